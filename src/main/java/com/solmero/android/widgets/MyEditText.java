/*
 * Composite input row that lays out, left to right, an optional icon and label, a weighted inner
 * AppCompatEditText, a clear button, and an optional label and icon, and forwards text, IME and
 * listener calls to the inner field. Construction reads the custom attributes first, then builds
 * and adds the children, hiding any label or icon that the attributes leave out. The container
 * registers itself as the inner field's text watcher and focus listener, so the clear button shows
 * only while the field is enabled, focused and non-empty. Its drawable state follows the inner
 * field's focus, press and enabled state, plus a custom failed state. setDecimalPlaces adds a
 * second watcher that trims extra fraction digits.
 */
package com.solmero.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.StringUtils2;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MyEditText extends LinearLayoutCompat implements TextWatcher, View.OnFocusChangeListener {
    // Custom drawable state merged in onCreateDrawableState while isFailed is set, so a background
    // selector can give a failed field its own look.
    private static final int[] STATE_FAILED = {R.attr.state_failed};
    private boolean isFailed;
    private AppCompatEditText editText;
    private AppCompatTextView txtLeftLabel;
    private AppCompatTextView txtRightLabel;
    private AppCompatImageView imgLeftIcon, imgRightIcon, imgClear;
    // Default colour of the inner field's text, read in init and used as the fallback for both
    // label colours.
    private int textColor;
    private int leftLabelColor;
    private int rightLabelColor;
    private String leftLabel;
    private String rightLabel;
    private Drawable rightIcon, leftIcon;
    // Pixel gap between the inner field and the side children, taken from the textPadding
    // attribute; it is 0 when the attribute is absent.
    private int textPadding;

    // Current fraction-limiting watcher, kept so that setDecimalPlaces can remove it before adding
    // a new one.
    private DecimalWatcher decimalWatcher;

    public MyEditText(Context context) {
        super(context);
        // The one-argument form passes no attributes, so decodeAttribute leaves every label, icon
        // and padding unset.
        init(context, null, 0);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.editTextStyle);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setHint(@StringRes int resid) {
        editText.setHint(resid);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setSelection(int pos) {
        editText.setSelection(pos);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public EditText getEditText() {
        return editText;
    }

    // Reads the flag, which setFailed(failed) resets to false right after its refresh.
    public boolean isFailed() {
        return isFailed;
    }

    public void setFailed(boolean failed) {
        setFailed(failed, true);
    }

    // With refreshDrawableState true, the flag is set only long enough for refreshDrawableState to
    // merge the failed state, and is then cleared. isFailed() then reports false, while the
    // drawable keeps the failed look until the next refresh. With false, the flag stays set.
    // Nothing happens when the value already matches.
    public void setFailed(boolean failed, boolean refreshDrawableState) {
        if (this.isFailed != failed) {
            this.isFailed = failed;
            refreshDrawableState();
            if (refreshDrawableState) {
                this.isFailed = false;
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates needs room for the single
        // STATE_FAILED entry. The editText null checks cover calls made by the parent constructor
        // before init has built the field.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (editText != null && editText.isFocused()) {
            // invertState flips the sign of matching entries. When the inner field has focus, a
            // negated focused entry becomes positive; otherwise the container's own focused entry
            // is negated. The state therefore follows the inner field rather than the container.
            invertState(drawableState, -android.R.attr.state_focused);
        } else {
            invertState(drawableState, android.R.attr.state_focused);
        }

        if (editText != null && editText.isPressed()) {
            invertState(drawableState, -android.R.attr.state_pressed);
        } else {
            invertState(drawableState, android.R.attr.state_pressed);
        }

        // The enabled entry is handled the other way round: a disabled inner field turns enabled
        // into its negation, and an enabled one turns a negated entry positive.
        if (editText != null && !editText.isEnabled()) {
            invertState(drawableState, android.R.attr.state_enabled);
        } else {
            invertState(drawableState, -android.R.attr.state_enabled);
        }

        if (isFailed) {
            mergeDrawableStates(drawableState, STATE_FAILED);
        }

        return drawableState;
    }

    // Changes the array in place: every entry equal to stateToInvert is replaced by its negation,
    // and a null array is ignored.
    private void invertState(int[] states, int stateToInvert) {
        if (states != null) {
            for (int i = 0; i < states.length; i++) {
                if (states[i] == stateToInvert) {
                    states[i] = -stateToInvert;
                }
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is handed to the inner field on a later pass of the UI message queue, after the
        // container's own request has returned its result.
        post(() -> editText.requestFocus());
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setGravity(Gravity.CENTER);

        // The inner field gets the same attributes, so XML settings such as hint or input type
        // apply to it.
        editText = new AppCompatEditText(context, attrs);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Registering the container as watcher and focus listener drives the clear button through
        // afterTextChanged and onFocusChange.
        editText.addTextChangedListener(this);
        // Zero padding lines the text up with the side children, whose spacing comes from
        // textPadding instead.
        editText.setPadding(0, 0, 0, 0);
        editText.setOnFocusChangeListener(this);
        textColor = editText.getTextColors().getDefaultColor();
        // Runs once textColor, the label colours' fallback, is known and before the children are
        // built, because textPadding, the labels and the icons read here are used below. With no
        // attrs, padding is 0, the labels take the text colour and no labels or icons are shown.
        leftLabelColor = rightLabelColor = textColor;
        decodeAttribute(context, attrs);
        // Width 0 with weight 1 lets the field take whatever width the other children leave.
        LinearLayoutCompat.LayoutParams editLp = new LinearLayoutCompat.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1);
        editLp.gravity = Gravity.CENTER_VERTICAL;
        editLp.setMargins(0, 0, 0, 0);

        imgClear = new AppCompatImageView(context);
        imgClear.setVisibility(GONE);
        // Hidden until afterTextChanged or onFocusChange finds an enabled, focused, non-empty
        // field.
        imgClear.setImageResource(R.drawable.drw_icon_delete);
        imgClear.setPadding(textPadding, 0, textPadding, 0);
        imgClear.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the text runs afterTextChanged, which hides this button again because
                // the length is now 0.
                editText.setText("");
            }
        });

        LinearLayoutCompat.LayoutParams clearLp = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        imgLeftIcon = new AppCompatImageView(context);
        imgLeftIcon.setPadding(0, 0, textPadding, 0);

        imgRightIcon = new AppCompatImageView(context);
        imgRightIcon.setPadding(textPadding, 0, 0, 0);

        txtLeftLabel = new AppCompatTextView(context);
        txtLeftLabel.setGravity(Gravity.CENTER_VERTICAL);
        // This colour is only provisional; after the views are added, the label colours from the
        // attributes replace it.
        txtLeftLabel.setTextColor(editText.getTextColors().getDefaultColor());
        // The size is copied in pixels so the labels match the field's text size exactly.
        txtLeftLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        txtLeftLabel.setPadding(0, 0, textPadding, 0);

        txtRightLabel = new AppCompatTextView(context);
        txtRightLabel.setGravity(Gravity.CENTER_VERTICAL);
        txtRightLabel.setTextColor(editText.getTextColors().getDefaultColor());
        txtRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        txtRightLabel.setPadding(textPadding, 0, 0, 0);

        // Children are added in visual order: left icon, left label, field, clear button, right
        // label, right icon.
        addView(imgLeftIcon, getChildLayoutParams());
        addView(txtLeftLabel, getChildLayoutParams());
        addView(editText, editLp);
        addView(imgClear, clearLp);
        addView(txtRightLabel, getChildLayoutParams());
        addView(imgRightIcon, getChildLayoutParams());

        txtLeftLabel.setTextColor(leftLabelColor);
        txtRightLabel.setTextColor(rightLabelColor);

        // Labels and icons without an attribute value are set to GONE so they take no space. The
        // label and icon setters below make them visible again.
        if (StringUtils2.isEmpty(leftLabel)) {
            txtLeftLabel.setVisibility(GONE);
        } else {
            txtLeftLabel.setText(leftLabel);
        }

        if (StringUtils2.isEmpty(rightLabel)) {
            txtRightLabel.setVisibility(GONE);
        } else {
            txtRightLabel.setText(rightLabel);
        }

        if (leftIcon == null) {
            imgLeftIcon.setVisibility(GONE);
        } else {
            imgLeftIcon.setImageDrawable(leftIcon);
        }

        if (rightIcon == null) {
            imgRightIcon.setVisibility(GONE);
        } else {
            imgRightIcon.setImageDrawable(rightIcon);
        }
    }

    // Builds new wrap-content params, vertically centred, for each side child.
    private LinearLayoutCompat.LayoutParams getChildLayoutParams() {
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    private void decodeAttribute(Context context, AttributeSet attr) {
        TypedArray ta;
        // Without attributes nothing is read, so the fields keep 0, null and the text colour that
        // init set.
        if (attr != null && (ta = context.obtainStyledAttributes(attr, R.styleable._MyEditText)) != null) {
            textPadding = ta.getDimensionPixelSize(R.styleable._MyEditText_textPadding, 0);

            leftLabel = ta.getString(R.styleable._MyEditText_leftLabel);
            rightLabel = ta.getString(R.styleable._MyEditText_rightLabel);

            leftIcon = ta.getDrawable(R.styleable._MyEditText_leftIcon);
            rightIcon = ta.getDrawable(R.styleable._MyEditText_rightIcon);

            // When the attribute is missing, the colours fall back to textColor, which init has
            // already read.
            leftLabelColor = ta.getColor(R.styleable._MyEditText_leftLabelColor, textColor);
            rightLabelColor = ta.getColor(R.styleable._MyEditText_rightLabelColor, textColor);

            // Recycling returns the TypedArray to the framework pool, so it must not be read after
            // this.
            ta.recycle();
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

    // Clicks on the inner field reach the listener; the container itself does not get it.
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        editText.setOnClickListener(l);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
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

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    // Each label and icon setter also makes its view visible, undoing the GONE that init set when
    // no attribute gave a value.
    public void setLeftLabel(CharSequence text) {
        txtLeftLabel.setVisibility(VISIBLE);
        txtLeftLabel.setText(text);
    }

    public void setLeftLabel(int resid) {
        txtLeftLabel.setVisibility(VISIBLE);
        txtLeftLabel.setText(resid);
    }

    public void setRightLabel(CharSequence text) {
        txtRightLabel.setVisibility(VISIBLE);
        txtRightLabel.setText(text);
    }

    public void setRightLabel(int resid) {
        txtRightLabel.setVisibility(VISIBLE);
        txtRightLabel.setText(resid);
    }

    public void setRightLabelEbable(boolean enable) {
        txtRightLabel.setEnabled(enable);
    }

    public void setLeftIcon(int resid) {
        imgLeftIcon.setVisibility(VISIBLE);
        imgLeftIcon.setImageResource(resid);
    }

    public void setImgRightIcon(int resid) {
        imgRightIcon.setVisibility(VISIBLE);
        imgRightIcon.setImageResource(resid);
    }

    public void setRightLabelClickListener(View.OnClickListener l) {
        txtRightLabel.setOnClickListener(l);
    }

    // Uses GONE rather than INVISIBLE, so a hidden label takes no width and the field widens.
    public void showRightLabel(boolean show) {
        txtRightLabel.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean isEnabled() {
        // Reports the inner field's state. Before init has created the field, during the parent
        // constructor, it falls back to the container's own state.
        return editText != null ? editText.isEnabled() : super.isEnabled();
    }

    @Override
    public void setEnabled(boolean isEnable) {
        super.setEnabled(isEnable);
        editText.setEnabled(isEnable);
        // Disabling hides the clear button. Enabling does not show it again until the text or the
        // focus changes.
        if (!isEnable) {
            imgClear.setVisibility(GONE);
        }
    }

    // Passed straight to EditText.setTextSize, which treats the value as scaled pixels.
    public void setTextSize(int size) {
        editText.setTextSize(size);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Same rule as onFocusChange: the button is visible only when the field is enabled,
        // focused and non-empty.
        if (isEnabled() && editText.hasFocus() && s.length() > 0) {
            imgClear.setVisibility(VISIBLE);
        } else {
            imgClear.setVisibility(GONE);
        }
    }

    public void setDecimalPlaces(int decimalPlaces) {
        // Only one decimal watcher stays registered; the container's own watcher stays in place.
        if (decimalWatcher != null) {
            editText.removeTextChangedListener(decimalWatcher);
        }

        decimalWatcher = new DecimalWatcher(decimalPlaces);
        editText.addTextChangedListener(decimalWatcher);
    }

    // Limits the digits after the dot to decimalPlaces by cutting extra trailing digits and
    // reformatting the number.
    class DecimalWatcher implements TextWatcher {
        private final int decimalPlaces;
        private final DecimalFormat formatter;

        DecimalWatcher(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
            // The pattern is integer digits, a dot and one zero per place. For example, 2 places
            // give "###########0.00", with no grouping separator and a dot whatever the locale.
            String pattern = "###########0.";
            for (int i = 0; i < decimalPlaces; i++) {
                pattern += "0";
            }

            formatter = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any exception, such as a parse failure, is caught and dropped without rethrowing.
            try {
                String str = s.toString();
                if (StringUtils2.isEmpty(str)) {
                    return;
                }

                String[] decimalPart = str.split("\\.");
                // Returns when there is no dot-separated fraction or the fraction is already short
                // enough; with 2 places, for example, "12.3" and "12.34" stay unchanged.
                if (decimalPart.length <= 1 || decimalPart[1] == null || decimalPart[1].length() <= decimalPlaces) {
                    return;
                }

                int selectIndex = editText.getSelectionEnd();
                int length = editText.length();

                // Drops the surplus digits from the end instead of rounding: with 2 places,
                // "12.345" has one extra digit, so "12.34" is parsed and then formatted back as
                // "12.34".
                double input = Double.valueOf(str.substring(0, str.length() - (decimalPart[1].length() - decimalPlaces)));

                String text = formatter.format(input);
                // setText runs this watcher again, but the new text already has decimalPlaces
                // fraction digits, so the second pass returns early.
                editText.setText(text);

                // Shifts the cursor left by the number of characters removed: with the cursor at
                // the end of "12.345", index 6 minus (6 - 5) gives 5.
                int newPlace = selectIndex - (length - editText.length());
                editText.setSelection(newPlace);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // getText() reads the inner field, so this applies the same rule as afterTextChanged when
        // focus moves.
        if (isEnabled() && hasFocus && getText().length() > 0) {
            imgClear.setVisibility(VISIBLE);
        } else {
            imgClear.setVisibility(GONE);
        }
    }
}
