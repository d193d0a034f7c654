// Stand-in for the Tencent IM SDK's TIMImageElem (not served by any registry).
package com.tencent;

/**
 * An image element: the path of the image file and whether it is sent at original size. In the
 * in-process service every receiver reads the same file.
 */
public class TIMImageElem extends TIMElem {
    private String path;
    private boolean original;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isOriginal() {
        return original;
    }
}
