/*
 * Builds a one-button widget. initView inflates a layout resolved by name, finds the Button by
 * tag, sends its clicks to an optional OnButtonClickListener, and then lets applyAttributes read
 * the label from XML. Both label writes, from XML and from setText, go through
 * IxrorioUiHelper.runOnUiThread, so the visible text is whichever write runs last. A failure while
 * reading attributes is caught and logged, and the button keeps its layout's default text.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pridalio.android.hangameid.R;
import com.pridalio.android.hangameid.auth.IxrorioLogger;
import com.pridalio.android.hangameid.util.IxrorioUiHelper;

/**
 * Wraps one Button from a layout resolved by name. Its label comes from the ixrorio_text XML
 * attribute or from setText.
 */
public class IxrorioIDButtonView extends RelativeLayout {
    /**
     * Log tag used when applyAttributes catches an exception.
     */
    private static final String TAG = IxrorioIDButtonView.class.getSimpleName();

    private Button button;

    private OnButtonClickListener buttonClickListener;

    public IxrorioIDButtonView(Context context) {
        super(context);
        initView(null);
    }

    public IxrorioIDButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            initView(attrs);
        }
    }

    public IxrorioIDButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) {
            initView(attrs);
        }
    }

    /**
     * The button must be assigned before applyAttributes runs, because the Runnable that
     * applyAttributes schedules calls button.setText.
     */
    private void initView(AttributeSet attrs) {
        Context context = getContext();
        int layoutId = IxrorioUiHelper.getResourceId(context, "com_pridalio_android_ixrorio_button_view", "layout");

        View layout = inflate(context, layoutId, this);
        button = (Button) layout.findViewWithTag("com_pridalio_android_ixrorio_btn");

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick();
                }
            }
        });

        // When the one-argument constructor passes null, applyAttributes returns without reading
        // anything.
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            try {
                int[] styleable = R.styleable.com_pridalio_android_ixrorio_button_view_style;
                int textAttr = R.styleable.com_pridalio_android_ixrorio_button_view_style_ixrorio_text;
                // getIndexCount counts only the attributes from this styleable set that attrs
                // actually holds. If the XML sets only ixrorio_text, count is 1 and getIndex(0)
                // equals textAttr; if it sets none of them, count is 0 and the label stays
                // unchanged.
                TypedArray arr = getContext().obtainStyledAttributes(attrs, styleable);
                int count = arr.getIndexCount();

                // Only ixrorio_text is read. Any other attribute in the styleable set is ignored.
                for(int i = 0; i < count; i++) {
                    int attr = arr.getIndex(i);
                    if(attr == textAttr) {
                        // Declared final so the anonymous Runnable below can capture it.
                        final String text = arr.getString(attr);
    
                        IxrorioUiHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                button.setText(text);
                            }
                        });
                    }
                }

                // Releases the TypedArray once the loop is done, and arr must not be read after
                // this.
                arr.recycle();
            } catch (Exception e) {
            	// Any exception while reading attributes, such as a missing styleable, is printed
            	// and logged at debug level instead of aborting construction.
            	e.printStackTrace();
            	IxrorioLogger.d(TAG, e.getMessage());
            }
        }
    }

    // Interfaces

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    // Accessor

    public void setButtonClickListener(OnButtonClickListener listener) {
        // The listener is read at click time, and null turns clicks into no-ops.
        this.buttonClickListener = listener;
    }

    /**
     * Once it runs, this replaces any label taken from the ixrorio_text attribute.
     */
    public void setText(final String text) {
        IxrorioUiHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText(text);
            }
        });
    }
}
