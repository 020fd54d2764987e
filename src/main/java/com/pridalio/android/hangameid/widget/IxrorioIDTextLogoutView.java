/*
 * Shows an ID string in a tagged TextView and reports taps on a tagged delete area through
 * OnCheckClickListener.onCheckClick. initView inflates a layout resolved by name and finds each
 * child by tag. The wrap layout is looked up but gets no listener, so only the delete area reacts
 * to taps. setIdText updates the text through IxrorioUiHelper.runOnUiThread instead of setting it
 * directly.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.util.IxrorioUiHelper;

public class IxrorioIDTextLogoutView extends RelativeLayout {
    @SuppressWarnings("unused")
    private static final String TAG = IxrorioIDTextLogoutView.class.getSimpleName();
    
    /**
     * Written only by setIdText.
     */
    private TextView idText;
    
    private OnCheckClickListener checkClickListener;
    
    /**
     * Tagged delete area whose taps are passed to checkClickListener.
     */
    private RelativeLayout deleteButton;

    /**
     * This constructor inflates whether or not the view is in edit mode.
     */
    public IxrorioIDTextLogoutView(Context context) {
        super(context);
        initView(null);
    }

    public IxrorioIDTextLogoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public IxrorioIDTextLogoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {
        int layoutId = IxrorioUiHelper.getResourceId(getContext(), "com_pridalio_android_ixrorio_logout_id_view", "layout");
        View layout = inflate(getContext(), layoutId, this);

        idText = (TextView) layout.findViewWithTag("com_pridalio_android_ixrorio_logout_id_txt");
        // The casts require the tagged views to be RelativeLayouts; any other type throws
        // ClassCastException during construction.
        deleteButton = (RelativeLayout) layout.findViewWithTag("com_pridalio_android_ixrorio_logout_id_delete_btn");
        RelativeLayout wrapLayout = (RelativeLayout) layout.findViewWithTag("com_pridalio_android_ixrorio_logout_id_wrap");

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkClickListener != null) {
                    checkClickListener.onCheckClick();
                }
            }
        });
    }

    // Interfaces

    public interface OnCheckClickListener {
        void onCheckClick();
    }

    // Accessor

    public void setCheckClickListener(OnCheckClickListener listener) {
        // Null clears the listener, so later taps on the delete area do nothing.
        this.checkClickListener = listener;
    }

    /**
     * Requires initView to have run: with the two- or three-argument constructors in edit mode,
     * idText stays null and the Runnable would throw.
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
