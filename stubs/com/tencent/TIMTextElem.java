// Stand-in for the Tencent IM SDK's TIMTextElem (not served by any registry).
package com.tencent;

/**
 * A text element; its text is "" until set.
 */
public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        super(TIMElemType.Text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
