/*
 * Shows an ID and reports two tap targets to a single OnIdClickListener. A tap on the ID text
 * sends ClickTarget.ID, and a tap on the delete area sends ClickTarget.DELETE. initView inflates a
 * layout resolved by name and finds both views by tag. setIdText updates the text through
 * IxrorioUiHelper.runOnUiThread. The listener is read at each tap, so without one a tap does
 * nothing.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.util.IxrorioUiHelper;

public class IxrorioIDTextView extends RelativeLayout {
    @SuppressWarnings("unused")
    private static final String TAG = IxrorioIDTextView.class.getSimpleName();

    private TextView idText;
    /**
     * One listener serves both tap targets, and the ClickTarget argument tells it which view was
     * tapped.
     */
    private OnIdClickListener idClickListener;
    private RelativeLayout deleteButton;

    /**
     * This constructor inflates even in edit mode, while the other two skip inflation there.
     */
    public IxrorioIDTextView(Context context) {
        super(context);
        initView(null);
    }

    public IxrorioIDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public IxrorioIDTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {
        int layoutId = IxrorioUiHelper.getResourceId(getContext(), "com_pridalio_android_ixrorio_id_view", "layout");
        View layout = inflate(getContext(), layoutId, this);

        idText = (TextView) layout.findViewWithTag("com_pridalio_android_ixrorio_id_txt");
        deleteButton = (RelativeLayout) layout.findViewWithTag("com_pridalio_android_ixrorio_id_delete_btn");

        // Here the ID text itself is clickable, not only the delete area.
        idText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idClickListener != null) {
                    idClickListener.onIdClick(IxrorioIDTextView.ClickTarget.ID);
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idClickListener != null) {
                    idClickListener.onIdClick(IxrorioIDTextView.ClickTarget.DELETE);
                }
            }
        });
    }

    // Enums

    public enum ClickTarget {
        /**
         * Sent when the ID text is tapped.
         */
        ID,
        /**
         * Sent when the delete area is tapped.
         */
        DELETE;
    }

    // Interfaces

    public interface OnIdClickListener {
        void onIdClick(ClickTarget target);
    }

    // Accessor

    public void setIdClickListener(OnIdClickListener listener) {
        this.idClickListener = listener;
    }

    /**
     * The id is captured as final for the Runnable, and idText must already be set by initView or
     * run() throws.
     */
    public void setIdText(final String id) {
        IxrorioUiHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                idText.setText(id);
            }
        });
    }
}
