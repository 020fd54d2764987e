/*
 * Inflates a layout looked up by name at runtime into this RelativeLayout and passes taps on a
 * tagged wrapper LinearLayout to an optional OnAddClickListener. The listener is read at each tap,
 * so it may be set before or after inflation, and with none set a tap does nothing.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.util.IxrorioUiHelper;

public class IxrorioIDAddView extends RelativeLayout {
    @SuppressWarnings("unused")
    private static final String TAG = IxrorioIDAddView.class.getSimpleName();

    private TextView textView;

    private OnAddClickListener clickListener;

    /**
     * Unlike the two- and three-argument constructors, which skip inflation when isInEditMode is
     * true, this one always inflates.
     */
    public IxrorioIDAddView(Context context) {
        super(context);
        initView(null);
    }

    public IxrorioIDAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public IxrorioIDAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {
        int layoutId = IxrorioUiHelper.getResourceId(getContext(), "com_pridalio_android_ixrorio_add_id_view", "layout");
        View layout = inflate(getContext(), layoutId, this);

        // Both lookups go by view tag, not by id; if the inflated layout lacks the wrapper tag,
        // findViewWithTag returns null and setOnClickListener below throws during construction.
        LinearLayout wrapLayout = (LinearLayout) layout.findViewWithTag("com_pridalio_android_ixrorio_add_id_wrap");
        textView = (TextView) layout.findViewWithTag("com_pridalio_android_ixrorio_add_id_txt");

        wrapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAddClick();
                }
            }
        });
    }

    // Interfaces

    public interface OnAddClickListener {
        void onAddClick();
    }

    // Accessor

    public void setAddClickListener(OnAddClickListener listener) {
        // Passing null detaches the listener, after which taps are ignored.
        this.clickListener = listener;
    }
}
