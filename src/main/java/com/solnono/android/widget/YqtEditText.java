/*
 * A compound input field: a horizontal layout that wraps a real EditText between an optional left
 * icon and label and an optional right label and icon. A clear button sits after the text and is
 * shown only while the field is enabled, focused and non-empty. initViews builds the children in a
 * fixed order and reads the XML attributes once the default text colour is known; most public
 * setters pass straight through to the inner EditText. It also adds a custom failed drawable state
 * and an optional watcher that trims digits typed past a set number of decimal places.
 */
package com.solnono.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.StringUtils2;

public class YqtEditText extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    /**
     * The one extra state merged into the drawable state while failed is true.
     */
    private final static int[] STATE_FAILED_SET = {R.attr.state_failed};

    private String leftLabelText, rightLabelText;
    private Drawable leftIconDrawable, rightIconDrawable;
    private int leftLabelColor, rightLabelColor, defaultTextColor;

    private EditText editText;
    private TextView leftLabel;
    private TextView rightLabel;
    private ImageView clearIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Horizontal gap around the icons and labels, from the textPadding attribute; 0 when it is
     * absent or there are no attrs.
     */
    private int iconPadding;

    /**
     * With the default resetState it is true only during the refreshDrawableState call in
     * setFailed.
     */
    private boolean failed;

    public YqtEditText(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public YqtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public YqtEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    public void setHint(int hintId) {
        editText.setHint(hintId);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setSelection(int end) {
        editText.setSelection(end);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Resets right away, so the failed state lasts only until the next drawable-state refresh,
     * such as a focus or press change.
     */
    public void setFailed(boolean failed) {
        setFailed(failed, true);
    }

    /**
     * Only a real change refreshes. For example, setFailed(true, true) sets failed, rebuilds the
     * drawable state with the failed state included, and then clears the flag. A later
     * setFailed(true) therefore counts as a change again, while setFailed(true, false) keeps the
     * state until setFailed(false).
     */
    public void setFailed(boolean failed, boolean resetState) {
        if (this.failed != failed) {
            this.failed = failed;
            refreshDrawableState();

            if (resetState) {
                this.failed = false;
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if (failed) {
            // One extra slot is reserved for the single state merged below.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_FAILED_SET);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is handed to the inner EditText after the current message finishes. The return
        // value is the container's own focus result.
        post(new Runnable() {
            @Override public void run() {
                editText.requestFocus();
            }
        });

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    private void initViews(final Context context, AttributeSet attrs, int defStyle) {
        setGravity(Gravity.CENTER);

        // The same attrs go to the inner EditText, so XML hint, inputType, text colour and enabled
        // settings apply to the real field.
        editText = new EditText(context, attrs);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.addTextChangedListener(this);
        editText.setPadding(0, 0, 0, 0);
        editText.setOnFocusChangeListener(this);

        // Read from the inner field after its attrs are applied; it is the default for both label
        // colours.
        defaultTextColor = editText.getTextColors().getDefaultColor();
        leftLabelColor = rightLabelColor = defaultTextColor;

        // read after defaultTextColor is known, it is the fallback for the label colours
        readStyledAttributes(context, attrs);

        // Width 0 with weight 1 lets the EditText take whatever width the icons, labels and clear
        // button leave.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        params.gravity = Gravity.LEFT;
        params.setMargins(0, 0, 0, 0);

        clearIcon = new ImageView(context);
        clearIcon.setVisibility(GONE);
        clearIcon.setImageResource(R.drawable.drw_icon_delete);
        clearIcon.setPadding(iconPadding, 0, iconPadding, 0);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Emptying the text triggers afterTextChanged, which hides the clear button again
                // because the length is now 0.
                editText.setText("");
            }
        });
        LayoutParams clearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        //左右label跟图标初始化
        leftIcon = new ImageView(context);
        leftIcon.setPadding(0, 0, iconPadding, 0);

        rightIcon = new ImageView(context);
        rightIcon.setPadding(iconPadding, 0, 0, 0);

        leftLabel = new TextView(context);
        leftLabel.setGravity(Gravity.CENTER_VERTICAL);
        leftLabel.setTextColor(editText.getTextColors().getDefaultColor());
        leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        leftLabel.setPadding(0, 0, iconPadding, 0);

        rightLabel = new TextView(context);
        rightLabel.setGravity(Gravity.CENTER_VERTICAL);
        rightLabel.setTextColor(editText.getTextColors().getDefaultColor());
        rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        rightLabel.setPadding(iconPadding, 0, 0, 0);

        // Child order from left to right: left icon, left label, text, clear button, right label,
        // right icon.
        addView(leftIcon, getChildLayoutParams());
        addView(leftLabel, getChildLayoutParams());
        addView(editText, params);
        addView(clearIcon, clearParams);
        addView(rightLabel, getChildLayoutParams());
        addView(rightIcon, getChildLayoutParams());

        leftLabel.setTextColor(leftLabelColor);
        rightLabel.setTextColor(rightLabelColor);
        // A label or icon without XML content starts GONE; the public setters below make it
        // visible again.
        if (StringUtils2.isEmpty(leftLabelText)) {
            leftLabel.setVisibility(GONE);
        } else {
            leftLabel.setText(leftLabelText);
        }
        if (StringUtils2.isEmpty(rightLabelText)) {
            rightLabel.setVisibility(GONE);
        } else {
            rightLabel.setText(rightLabelText);
        }
        if (leftIconDrawable == null) {
            leftIcon.setVisibility(GONE);
        } else {
            leftIcon.setImageDrawable(leftIconDrawable);
        }
        if (rightIconDrawable == null) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon.setImageDrawable(rightIconDrawable);
        }

        // Copies the inner field's enabled state, which may come from XML, onto the container and
        // hides the clear button when it is disabled.
        setEnabled(editText.isEnabled());
    }

    private LayoutParams getChildLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    /**
     * Without attrs every field keeps its default: empty texts and icons, 0 padding and the
     * default text colour.
     */
    private void readStyledAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, com.solmero.android.widgets.R.styleable._MyEditText);
            if (array != null) {
                iconPadding = array.getDimensionPixelSize(R.styleable._MyEditText_textPadding, 0);
                leftLabelText = array.getString(R.styleable._MyEditText_leftLabel);
                rightLabelText = array.getString(R.styleable._MyEditText_rightLabel);
                leftIconDrawable = array.getDrawable(R.styleable._MyEditText_leftIcon);
                rightIconDrawable = array.getDrawable(R.styleable._MyEditText_rightIcon);
                leftLabelColor = array.getColor(R.styleable._MyEditText_leftLabelColor, defaultTextColor);
                rightLabelColor = array.getColor(R.styleable._MyEditText_rightLabelColor, defaultTextColor);
                array.recycle();
            }
        }
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(int resid) {
        editText.setText(resid);
    }

    /**
     * Clicks are routed to the inner EditText, which receives the touches, rather than to the
     * container.
     */
    @Override public void setOnClickListener(View.OnClickListener l) {
        editText.setOnClickListener(l);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setImeActionLabel(CharSequence label, int actionId) {
        editText.setImeActionLabel(label, actionId);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        editText.setOnEditorActionListener(l);
    }

    /**
     * The label setters only ever show a label; none of the shown methods hides one again.
     */
    public void setLeftLabel(CharSequence text) {
        leftLabel.setVisibility(VISIBLE);
        leftLabel.setText(text);
    }

    public void setLeftLabel(int resId) {
        leftLabel.setVisibility(VISIBLE);
        leftLabel.setText(resId);
    }

    public void setRightLabel(CharSequence text) {
        rightLabel.setVisibility(VISIBLE);
        rightLabel.setText(text);
    }

    public void setRightLabel(int resId) {
        rightLabel.setVisibility(VISIBLE);
        rightLabel.setText(resId);
    }

    public void setRightLabelEbable(boolean isEnabled) {
        rightLabel.setEnabled(isEnabled);
    }

    public void setLeftIcon(int resid) {
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setImageResource(resid);
    }

    public void setImgRightIcon(int resid) {
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setImageResource(resid);
    }

    public void setRightLabelClickListener(View.OnClickListener l) {
        rightLabel.setOnClickListener(l);
    }

    /**
     * The container and the inner field are kept enabled or disabled together; enabling does not
     * bring the clear button back until the text or focus changes.
     */
    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);

        if (!enabled) {
            clearIcon.setVisibility(GONE);
        }
    }

    public void setTextSize(int dimen) {
        // The int goes to TextView.setTextSize(float), which reads it as scaled pixels.
        editText.setTextSize(dimen);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
        // Same rule as onFocusChange, checked again on every edit.
        if (isEnabled() && editText.hasFocus() && s.length() > 0) {
            clearIcon.setVisibility(VISIBLE);
        } else {
            clearIcon.setVisibility(GONE);
        }
    }

    /**
     * Removing the old watcher first keeps at most one decimal limiter on the field; the class's
     * own clear-button watcher stays attached.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        if (decimalWatcher != null) {
            editText.removeTextChangedListener(decimalWatcher);
        }
        decimalWatcher = new DecimalTextWatcher(decimalPlaces);
        editText.addTextChangedListener(decimalWatcher);
    }

    class DecimalTextWatcher implements TextWatcher {

        private final int decimalPlaces;
        private final DecimalFormat formatter;

        /**
         * The pattern is "###########0." plus one 0 per place, so 2 places gives
         * "###########0.00". The separator is always a dot, as typed and parsed, whatever the
         * locale.
         */
        DecimalTextWatcher(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
            String formatStr = "###########0.";
            for (int i = 0; i < decimalPlaces; i++) {
                formatStr += "0";
            }
            formatter = new DecimalFormat(formatStr, DecimalFormatSymbols.getInstance(Locale.US));
        }

        @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        /**
         * With 2 places, typing "12.345" with the cursor at 6 gives fraction "345", one digit too
         * many. The string is cut to "12.34" and reformatted, and the cursor moves to 6 - (6 - 5)
         * = 5. The setText re-enters this method, but the new text is within the limit, so it
         * stops there. Input that Double cannot parse, such as ".", throws and is ignored, which
         * leaves the text as typed.
         */
        @Override public void afterTextChanged(Editable editable) {
            try {
                String str = editable.toString();
                if (!StringUtils2.isEmpty(str)) {
                    double d = Double.valueOf(str);
                    String[] strings = str.split("\\.");
                    if (strings.length > 1 && strings[1] != null && strings[1].length() > decimalPlaces) {
                        int position = editText.getSelectionEnd();
                        int tempLen = editText.length();
                        str = str.substring(0, str.length() - (strings[1].length() - decimalPlaces));
                        // setText会调用beforeTextChanged和onTextChanged
                        d = Double.valueOf(str);
                        editText.setText(formatter.format(d));
                        editText.setSelection(position - (tempLen - editText.length()));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private DecimalTextWatcher decimalWatcher;

    /**
     * The clear button follows focus: it shows on gaining focus with text present and hides when
     * focus leaves.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (isEnabled() && hasFocus && getText().length() > 0) {
            clearIcon.setVisibility(VISIBLE);
        } else {
            clearIcon.setVisibility(GONE);
        }
    }
}
