// Stand-in for the Tencent IM SDK's TIMElem (not served by any registry).
package com.tencent;

/**
 * One element of a message; each subclass is one TIMElemType.
 */
public abstract class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
