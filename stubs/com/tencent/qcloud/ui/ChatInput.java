// Stand-in for the TIM demo module's ChatInput (com.tencent.qcloud.ui; not served by any registry): the
// input panel of a chat screen, made of the app's own layout im_chat_input.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnono.android.R;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

/**
 * Text box with send, a hold-to-talk voice button, and a panel for image, photo, file and the
 * app's own R.id.btn_post button. It asks its ChatView to send; typing tells the ChatView too.
 */
public class ChatInput extends LinearLayout {

    /** What the panel shows: nothing extra, the keyboard, the voice button or the more panel. */
    public enum InputMode {
        NONE, TEXT, VOICE, MORE
    }

    private ChatView chatView;
    private final EditText input;
    private final View holdButton;
    private final View morePanel;
    private InputMode mode = InputMode.NONE;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.im_chat_input, this);
        input = findViewById(R.id.im_input);
        holdButton = findViewById(R.id.im_btn_hold);
        morePanel = findViewById(R.id.im_more_panel);
        findViewById(R.id.im_btn_send).setOnClickListener(v -> {
            if (input.getText().length() > 0) {
                chatView.sendText();
            }
        });
        findViewById(R.id.im_btn_more).setOnClickListener(v -> setInputMode(mode == InputMode.MORE ? InputMode.NONE : InputMode.MORE));
        findViewById(R.id.im_btn_voice).setOnClickListener(v -> setInputMode(mode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE));
        findViewById(R.id.im_btn_image).setOnClickListener(v -> chatView.sendImage());
        findViewById(R.id.im_btn_photo).setOnClickListener(v -> chatView.sendPhoto());
        findViewById(R.id.im_btn_file).setOnClickListener(v -> chatView.sendFile());
        holdButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    chatView.startSendVoice();
                    break;
                case MotionEvent.ACTION_UP:
                    chatView.endSendVoice();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    chatView.cancelSendVoice();
                    break;
                default:
                    break;
            }
            return true;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && chatView != null) {
                    chatView.sending();
                }
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setInputMode(InputMode mode) {
        this.mode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        holdButton.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        input.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        if (mode != InputMode.TEXT) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public Editable getText() {
        return input.getText();
    }

    public void setText(String text) {
        input.setText(text);
    }
}
