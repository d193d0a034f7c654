package com.solmero.android.widgets.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows prompts one after another: each stays for its duration, then the next in line shows; an
 * immediate prompt replaces the one on screen.
 */
public final class Prompts {

    private static final PromptManager MANAGER = new PromptManager();

    private Prompts() {
    }

    public static Prompt show(Context context, Drawable icon, CharSequence message, long duration, boolean immediately) {
        Prompt.Options options = new Prompt.Options();
        options.duration = duration;
        options.immediately = immediately;
        Prompt prompt = Prompt.instanceDefault(context, icon, message, options);
        options.prompt = prompt;
        MANAGER.enqueue(prompt);
        return prompt;
    }

    /**
     * The queue of prompts, linked through Prompt.previous/next; the head is the one showing.
     */
    static final class PromptManager implements Prompt.OnPromptDismissListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Prompt head;
        private Prompt tail;

        void enqueue(Prompt prompt) {
            prompt.setManager(this);
            prompt.setOnPromptDismissListener(this);
            if (head == null) {
                head = tail = prompt;
                showHead();
            } else if (prompt.getOptions().immediately) {
                prompt.next = head.next;
                if (prompt.next != null) {
                    prompt.next.previous = prompt;
                } else {
                    tail = prompt;
                }
                head.next = prompt;
                prompt.previous = head;
                head.hide();
            } else {
                tail.next = prompt;
                prompt.previous = tail;
                tail = prompt;
            }
        }

        private void showHead() {
            final Prompt showing = head;
            showing.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showing.isShowing()) {
                        showing.hide();
                    }
                }
            }, showing.getOptions().duration);
        }

        @Override
        public void onPromptDismiss(Prompt prompt) {
            head = prompt.next;
            if (head == null) {
                tail = null;
            } else {
                head.previous = null;
            }
            prompt.next = null;
            prompt.destroy();
            if (head != null) {
                showHead();
            }
        }
    }
}
