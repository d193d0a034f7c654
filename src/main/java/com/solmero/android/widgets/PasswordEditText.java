/*
 * Password field built from a weighted MyEditText and a checkbox on its right; the checkbox's
 * checked state switches the text between plain and masked display. The attributes are passed to
 * the inner MyEditText, and the container only adds margins and the toggle. The checkbox listener
 * is set before the initial toggle, so the box starts checked and the password starts in plain
 * text.
 */
package com.solmero.android.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PasswordEditText extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private MyEditText etPasswd;
    private CheckBox checkBox;

    public PasswordEditText(Context context) {
        super(context);
        this.init(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    @TargetApi(21)
    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.initView(attrs);
    }

    private void initView(AttributeSet attrs) {

        // XML attributes go to the inner MyEditText, so hint, input type and its own custom
        // attributes apply there.
        etPasswd = new MyEditText(context, attrs);
        etPasswd.setBackgroundResource(android.R.color.transparent);

        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.drw_p), 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(etPasswd, params);

        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(android.R.color.transparent);
        checkBox.setBackgroundResource(R.drawable.drw_selector_password_visible);
        checkBox.setOnCheckedChangeListener(this);
        // The box starts unchecked, so this toggle checks it and fires onCheckedChanged once
        // during construction.
        checkBox.toggle();

        LayoutParams checkLp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.drw_passwordIconWidth), getResources().getDimensionPixelSize(R.dimen.drw_passwordIconHeight));
        checkLp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.drw_p), 0);
        checkLp.gravity = Gravity.CENTER_VERTICAL;
        addView(checkBox, checkLp);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        //显示密码明文
        etPasswd.getEditText()
                .setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod
                        .getInstance());
        // Moves the cursor back to the end of the text after the display mode changes.
        etPasswd.setSelection(etPasswd.getText().length());
    }

    public String getText() {
        // Surrounding whitespace is trimmed, so the returned value may be shorter than what was
        // typed.
        return etPasswd.getText().toString().trim();
    }

    public int dp2px(Context context, int dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5 px.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    public EditText getEditText() {
        return etPasswd.getEditText();
    }

    public void setPasswordVisibility(boolean visible) {
        // The listener fires only if the value changes, so passing the current state leaves the
        // display as it is.
        checkBox.setChecked(visible);
    }
}
