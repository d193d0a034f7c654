package com.solnono.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnono.android.R;

/**
 * A settings row: an optional icon and a label on the left, a description, an optional icon and
 * an arrow on the right. The label, description and arrow can be set in XML.
 */
public class SettingsItem extends LinearLayout {
    private ImageView imgSetting;
    private TextView txtLabel;
    private TextView txtDescription;
    private ImageView imgIcon;
    private ImageView imgArrow;

    public SettingsItem(Context context) {
        this(context, null);
    }

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_settings_item, this, true);
        imgSetting = (ImageView) findViewById(R.id.imgSetting);
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        imgArrow = (ImageView) findViewById(R.id.imgArrow);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem);
        txtLabel.setText(ta.getString(R.styleable.SettingsItem_settingLabel));
        txtDescription.setText(ta.getString(R.styleable.SettingsItem_settingDescription));
        setShowArrow(ta.getBoolean(R.styleable.SettingsItem_settingShowArrow, true));
        ta.recycle();
    }

    public void setLabel(String label) {
        txtLabel.setText(label);
    }

    public void setDescription(String description) {
        txtDescription.setText(description);
    }

    public void setDescription(@StringRes int description) {
        txtDescription.setText(description);
    }

    /**
     * The icon on the right, before the arrow.
     */
    public void setImageIcon(@DrawableRes int icon) {
        imgIcon.setImageResource(icon);
        imgIcon.setVisibility(VISIBLE);
    }

    /**
     * The icon on the left, before the label.
     */
    public void setSettingIcon(@DrawableRes int icon) {
        imgSetting.setImageResource(icon);
        imgSetting.setVisibility(VISIBLE);
    }

    public void setShowArrow(boolean showArrow) {
        imgArrow.setVisibility(showArrow ? VISIBLE : GONE);
    }
}
