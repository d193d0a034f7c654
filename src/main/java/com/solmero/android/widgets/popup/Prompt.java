package com.solmero.android.widgets.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.widgets.R;
import com.growingio.android.sdk.agent.VdsAgent;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 *
 * <pre>
 *     A lovely little prompt dialog to show something tersely you need to know when you should not pay attention to it.
 *
 * </pre>
 *
 * @see Prompts
 */
public abstract class Prompt {

    /**
     * Holds a prompt's data. previous and next link prompts into a doubly linked list.
     */
    private Options options;
    private Drawable icon;
    private CharSequence message;
    private Context context;
    private OnPromptDismissListener listener;
    private OnDialogHideListener onDialogHideListener;
    private boolean isDestroyed;
    private Prompts.PromptManager manager;

    /**
     * Prev node in list.
     */
    Prompt previous;

    /**
     * Next node in list.
     */
    Prompt next;

    /**
     * The construction of the prompt.
     *
     * @param context The context.
     * @param icon    The icon shows on the top of the prompt dialog.
     * @param message The showed message.
     * @param options The options of customize.
     */
    public Prompt(Context context, Drawable icon, CharSequence message, Options options) {

        this.context = context;
        this.options = options;
        this.icon = icon;
        this.message = message;
    }

    /**
     * Creates the default dialog-backed implementation.
     */
    static Prompt instanceDefault(Context context, Drawable icon, CharSequence message, Options options) {

        return new PromptImpl(context, icon, message, options);
    }

    Options getOptions() {

        return options;
    }

    protected OnPromptDismissListener getOnPromptDismissListener() {

        return listener;
    }

    void setOnPromptDismissListener(OnPromptDismissListener listener) {

        this.listener = listener;
    }

    protected Drawable getIcon() {

        return icon;
    }

    protected CharSequence getMessage() {

        return message;
    }

    public Context getContext() {

        return context;
    }

    /**
     * pretend the prompt was no longer available, you should be managed by other mechanism
     * to make sure not to use the instance of the prompt after called this method.
     */
    protected void destroy() {

        // Clears every reference, after which all getters return null and the prompt must not be
        // shown again. previous and next are left unchanged.
        isDestroyed = true;
        context = null;
        listener = null;
        options = null;
        icon = null;
        message = null;
        manager = null;
        onDialogHideListener = null;
    }

    protected boolean isDestroyed() {

        return isDestroyed;
    }

    Prompts.PromptManager getManager() {

        return manager;
    }

    void setManager(Prompts.PromptManager manager) {

        this.manager = manager;
    }

    protected OnDialogHideListener getOnDialogHideListener() {
        return onDialogHideListener;
    }

    public void setOnDialogHideListener(OnDialogHideListener onDialogHideListener) {
        this.onDialogHideListener = onDialogHideListener;
    }

    /**
     * Show the prompt.
     */
    public abstract void show();

    /**
     * Hide the prompt.
     */
    public abstract void hide();

    /**
     * return the showing states of the prompt dialog.
     *
     * @return true if the prompt dialog is show.
     */
    public abstract boolean isShowing();

    /**
     * All options to customize for cloning/copying.
     */
    public static final class Options implements Cloneable {

        Options() {
            // no others
        }

        @StyleRes
        public int styleResId;
        public long duration;
        public boolean immediately;
        public Prompt prompt;

        /**
         * The copy is shallow, so the prompt field refers to the same object in both copies.
         */
        @Override
        public Options clone() {
            try {
                // Options implements Cloneable, so this call cannot throw.
                return (Options) super.clone();
            } catch (CloneNotSupportedException e) {
                // Impossible!!!.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A callback interface that used to notify listeners that the prompt was dismiss.
     */
    public interface OnPromptDismissListener {

        /**
         * Called when the promptdialog has been dismissed.
         *
         * @param prompt The prompt that was dismissed will be passed into the method.
         */
        void onPromptDismiss(Prompt prompt);
    }

    /**
     * A callback interface that used to notify listeners that the prompt was hide over.
     */
    public interface OnDialogHideListener {

        /**
         * Called when the promptdialog has been dismissed.
         */
        void onHideOver();
    }

    /**
     * Dialog-backed prompt that registers itself as the dialog's dismiss listener.
     */
    static class PromptImpl extends Prompt implements DialogInterface.OnDismissListener {

        private final Dialog dialog;
        private Spring spring;

        public PromptImpl(Context context, Drawable icon, CharSequence message, Options options) {
            super(context, icon, message, options);

            // inflate the prompt layout.
            final View promptView = LayoutInflater.from(context).inflate(R.layout.layout_prompt, null);
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(promptView);

            // set the message to the prompt
            TextView textView = promptView.findViewById(R.id.txtvPromptMessage);
            textView.setText(message);
            // set the top icon.
            ImageView topIcon = promptView.findViewById(R.id.imgvPromptTopIcon);
            // The icon view is made visible only when an icon is given; otherwise it keeps the
            // layout's visibility.
            if (null != icon) {
                topIcon.setVisibility(View.VISIBLE);
                topIcon.setImageDrawable(icon);
            }

            // The window style is read when the prompt is built, so later changes to options have
            // no effect.
            int windowStyle = options.styleResId;

            Window window = dialog.getWindow();

            // Colour 0 is transparent, so only the prompt view shows.
            window.getDecorView().setBackgroundColor(0);

            WindowManager.LayoutParams lp = window.getAttributes();
            // A style id of 0 or below skips styling and leaves the default window animations.
            if (windowStyle > 0) {
                applyStyle(context, windowStyle, lp);
            }
            // Translucent pixel format, so the transparent background blends over the content
            // behind it.
            lp.format = PixelFormat.TRANSLUCENT;
            // Assignment replaces every existing flag. Touches pass through to the window behind
            // and the dialog takes no focus, so it cannot be tapped. The screen stays on while it
            // shows.
            lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.packageName = context.getPackageName();
            Spring sp = SpringSystem.create().createSpring();
            sp.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(24.0d, 5.0d));
            sp.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {

                    float value = (float) spring.getCurrentValue();
                    promptView.setScaleX(value);
                    promptView.setScaleY(value);
                }
            });
            spring = sp;
            this.dialog = dialog;
        }

        private void applyStyle(Context context, int windowStyle, WindowManager.LayoutParams lp) {

            TypedArray a = null;
            try {
                a = context.obtainStyledAttributes(windowStyle, R.styleable.Prompt);
                // -1 when the style lacks windowAnimationStyle.
                lp.windowAnimations = a.getResourceId(R.styleable.Prompt_android_windowAnimationStyle, -1);
            } finally {
                // Recycled in finally, even if the lookup throws.
                if (null != a) {
                    a.recycle();
                }
            }
        }

        @Override
        public void show() {
            // The listener is set on every show, so hide or any other dismissal reaches onDismiss.
            this.dialog.setOnDismissListener(this);
            Dialog dialog = this.dialog;
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
            spring.setEndValue(1.0d);
        }

        @Override
        public void hide() {
            spring.destroy();
            this.dialog.dismiss();
        }

        @Override
        public boolean isShowing() {
            return this.dialog.isShowing();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The hide listener is notified before the dismiss listener.
            OnDialogHideListener dialogHideListener = getOnDialogHideListener();
            if (dialogHideListener != null) {
                dialogHideListener.onHideOver();
            }
            OnPromptDismissListener dismissListener = getOnPromptDismissListener();
            if (dismissListener != null) {
                dismissListener.onPromptDismiss(this);
            }
        }
    }
}
