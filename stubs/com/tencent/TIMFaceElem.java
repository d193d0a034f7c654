// Stand-in for the Tencent IM SDK's TIMFaceElem (not served by any registry).
package com.tencent;

/**
 * An emoticon element, identified by its index (the app draws assets/emoticon/<index>.gif).
 */
public class TIMFaceElem extends TIMElem {
    private int index;

    public TIMFaceElem() {
        super(TIMElemType.Face);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
