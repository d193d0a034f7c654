// Stand-in for the TIM demo module's VoiceSendingView (com.tencent.qcloud.ui; not served by any
// registry): the "recording" sign shown while a voice message is recorded.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnono.android.R;

/**
 * A microphone sign with a line of text (layout im_voice_sending).
 */
public class VoiceSendingView extends LinearLayout {
    private final TextView text;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_voice_sending, this);
        text = findViewById(R.id.im_voice_text);
    }

    public void showRecording() {
        text.setText(R.string.chat_voice_recording);
    }

    public void release() {
        text.setText("");
    }
}
