/*
 * Title bar view with optional left and right icon buttons and a center area that holds a title
 * text and an icon. initView inflates the layout into this view, paints the bar white, wires
 * clicks on the left, center and right containers to a single TitleClickListener, then applies XML
 * attributes, which make visible the parts they set. The public setters change icons, title,
 * visibility and color at run time. In edit mode the two constructors that take attributes skip
 * initView, so every child view field stays null.
 */
package com.pridalio.android.paycologin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.log.Logger;

public class TitleMenuView extends RelativeLayout {
    private static final String TAG = TitleMenuView.class.getSimpleName();

    /**
     * Tells the listener which of the three clickable areas was pressed.
     */
    public enum TitleEventType {LEFT, RIGHT, CENTER}

    public interface TitleClickListener {
        public void onTitleClicked(TitleEventType titleEventType);
    }

    private ImageView leftIcon;
    private RelativeLayout leftIconLayout;
    private ImageView rightIcon;
    private RelativeLayout rightIconLayout;
    private TextView centerTitleView;
    private ImageView centerIcon;
    private RelativeLayout titleBarLayout;

    /**
     * Read at click time, so a listener set after inflation still gets events; while it is null,
     * clicks do nothing.
     */
    private TitleClickListener listener;

    /**
     * Unlike the constructors below, this one calls initView even in edit mode, and with no
     * attributes.
     */
    public TitleMenuView(Context context) {
        super(context);
        initView(null);
    }

    public TitleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    public TitleMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(attrs);
        }
    }

    private void initView(AttributeSet attrs) {
        // With this view as root the layout is attached here and the root is returned, so view is
        // this view and the lookups search its children.
        View view = inflate(getContext(), R.layout.com_pridalio_android_paycologin_title_menu_view, this);

        leftIcon = (ImageView) view.findViewById(R.id.com_pridalio_android_paycologin_main_left_icon);
        leftIconLayout = (RelativeLayout) view.findViewById(R.id.com_pridalio_android_paycologin_titlebar_left_button_layout);

        rightIcon = (ImageView) view.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon);
        rightIconLayout = (RelativeLayout) view.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon_layout);

        centerTitleView = (TextView) view.findViewById(R.id.com_pridalio_android_paycologin_main_center_title);
        centerIcon = (ImageView) view.findViewById(R.id.com_pridalio_android_paycologin_main_center_icon);
        // Kept only as a local, since it is needed just to attach the center click listener.
        LinearLayout centerLayout = (LinearLayout) view.findViewById(R.id.com_pridalio_android_paycologin_main_center_layout);

        titleBarLayout = (RelativeLayout) view.findViewById(R.id.com_pridalio_android_paycologin_titlebar_layout);

        titleBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // Listeners sit on the container layouts, so a tap anywhere in a container counts, not
        // only a tap on its icon.
        leftIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.LEFT);
                }
            }
        });
        centerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.CENTER);
                }
            }
        });
        rightIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.RIGHT);
                }
            }
        });

        // Attributes are applied last because each branch writes to child fields set above.
        applyAttributeSet(attrs);
    }

    private void applyAttributeSet(AttributeSet attrs) {
        if (attrs != null) {
            try {
                // Any exception in this block is caught and logged, leaving parts not yet handled
                // as the layout defines them.
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.com_pridalio_android_paycologin_title_menu_view_style);

                int attrCount = typedArray.getIndexCount();
                // Only attributes actually present are visited, so a part stays as the layout
                // defines it unless its attribute is set.
                for (int i = 0; i < attrCount; i++) {
                    int attr = typedArray.getIndex(i);

                    if(attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon) {

                        // A missing resource yields 0, which setBackgroundResource treats as
                        // removing the background.
                        int icon = typedArray.getResourceId(attr, 0);
                        // The description is read by its own index, so it is applied only when the
                        // icon attribute is also present; without it getString returns null.
                        String description = typedArray.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon_description);

                        leftIconLayout.setVisibility(VISIBLE);
                        leftIcon.setVisibility(VISIBLE);
                        leftIcon.setContentDescription(description);
                        leftIcon.setBackgroundResource(icon);

                    } else if(attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon) {

                        int icon = typedArray.getResourceId(attr, 0);
                        String description = typedArray.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon_description);

                        rightIconLayout.setVisibility(VISIBLE);
                        rightIcon.setVisibility(VISIBLE);
                        rightIcon.setContentDescription(description);
                        rightIcon.setBackgroundResource(icon);

                    } else if(attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_title) {

                        String title = typedArray.getString(attr);
                        centerTitleView.setVisibility(VISIBLE);
                        centerTitleView.setText(title);

                    } else if(attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_icon) {

                        int icon = typedArray.getResourceId(attr, 0);
                        String description = typedArray.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_icon_description);
                        centerIcon.setVisibility(VISIBLE);
                        centerIcon.setContentDescription(description);
                        centerIcon.setBackgroundResource(icon);
                    }
                }

                typedArray.recycle();
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Skipped when initView did not run; sets the icon as the background, the same way the XML
     * path does, unlike setRightIcon.
     */
    public void setLeftIcon(int iconResourceId) {
        if(leftIcon != null) {
            leftIcon.setBackgroundResource(iconResourceId);
            leftIcon.setVisibility(View.VISIBLE);
            leftIconLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE takes the right container out of layout rather than only hiding it.
     */
    public void invisibleRightIconButton() {
        rightIconLayout.setVisibility(View.GONE);
    }

    public void visibleRightIconButton() {
        rightIconLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The click listener stays attached; only the container's clickability is turned off.
     */
    public void blockEventRightButton() {
        rightIconLayout.setClickable(false);
    }

    public void setRightIcon(int iconResourceId) {
        if(rightIcon != null) {
            // Sets the image source rather than the background, so a background set from XML stays
            // behind the new image.
            rightIcon.setImageResource(iconResourceId);
            rightIconLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void invisibleCenterTitle() {
        centerTitleView.setVisibility(View.GONE);
    }

    public void setCenterTitle(String title) {
        // A null title leaves the current text and visibility unchanged.
        if(centerTitleView != null && title != null) {
            centerTitleView.setText(title);
            centerTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setCenterIcon(int iconResourceId) {
        if(centerIcon != null) {
            centerIcon.setBackgroundResource(iconResourceId);
            centerIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overloads View's int version; the string goes through Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    public void setBackgroundColor(String backgroundColor) {
        titleBarLayout.setBackgroundColor(Color.parseColor(backgroundColor));
    }
}
