/*
 * A title bar view that inflates its layout into itself and turns taps on its left and right
 * buttons into one click callback. Both buttons go through notifyClick to the single stored
 * listener, and setTitleClickListener adapts the older Position listener to it.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.R;

/**
 * The title bar of the ID screens: a left (back) button, the title and a right (close) button.
 */
public class TitleMenuView extends LinearLayout {
    /**
     * Which title button was tapped.
     */
    public enum ClickType {
        LEFT,
        RIGHT
    }

    /**
     * The older name of {@link ClickType}, which LogoutActivity uses.
     */
    public enum Position {
        /**
         * Position must keep the same constant names as ClickType, since clicks are mapped by
         * name.
         */
        LEFT,
        RIGHT
    }

    public interface OnTitleMenuClickListener {
        void onTitleClick(ClickType clickType);
    }

    public interface OnTitleClickListener {
        void onTitleClick(Position position);
    }

    /**
     * Kept as a field because setLeftIconVisibility changes it; the right button is only wired up.
     */
    private TextView leftButton;
    private TextView centerTitle;
    /**
     * One listener at a time; either setter replaces the previous one.
     */
    private OnTitleMenuClickListener clickListener;

    public TitleMenuView(Context context) {
        super(context);
        initView();
    }

    public TitleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout's views as children, so the lookups below find
        // them.
        inflate(getContext(), R.layout.com_pridalio_android_ixrorio_title_menu_view, this);
        leftButton = findViewById(R.id.com_pridalio_android_ixrorio_title_left);
        centerTitle = findViewById(R.id.com_pridalio_android_ixrorio_title_center);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick(ClickType.LEFT);
            }
        });
        findViewById(R.id.com_pridalio_android_ixrorio_title_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick(ClickType.RIGHT);
            }
        });
    }

    private void notifyClick(ClickType clickType) {
        // Taps before a listener is set are ignored.
        if (clickListener != null) {
            clickListener.onTitleClick(clickType);
        }
    }

    public void setCenterTitle(String title) {
        centerTitle.setText(title);
    }

    public void setLeftIconVisibility(boolean visible) {
        // INVISIBLE keeps the button's space, so the title does not shift when it hides.
        leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnTitleClickListener(OnTitleMenuClickListener listener) {
        clickListener = listener;
    }

    public void setTitleClickListener(final OnTitleClickListener listener) {
        setOnTitleClickListener(new OnTitleMenuClickListener() {
            @Override
            public void onTitleClick(ClickType clickType) {
                // Maps by name: LEFT becomes Position.LEFT. A ClickType without a matching
                // Position would throw IllegalArgumentException here.
                listener.onTitleClick(Position.valueOf(clickType.name()));
            }
        });
    }
}
