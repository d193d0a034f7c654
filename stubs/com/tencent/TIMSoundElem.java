// Stand-in for the Tencent IM SDK's TIMSoundElem (not served by any registry).
package com.tencent;

/**
 * A voice element: the recording's path and its length in seconds.
 */
public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
