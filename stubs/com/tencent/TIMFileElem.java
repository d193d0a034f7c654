// Stand-in for the Tencent IM SDK's TIMFileElem (not served by any registry).
package com.tencent;

/**
 * A file element: the file's path and the name shown for it.
 */
public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
