// Stand-in for the Tencent IM SDK's TIMVideoElem (not served by any registry).
package com.tencent;

/**
 * A video element: the path of the video file.
 */
public class TIMVideoElem extends TIMElem {
    private String videoPath;

    public TIMVideoElem() {
        super(TIMElemType.Video);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
