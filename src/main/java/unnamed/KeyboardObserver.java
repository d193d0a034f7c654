package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the height the window keeps visible.
 */
public class KeyboardObserver {

    /**
     * Reports changes only: shown once the visible part shrinks by more than a quarter of the
     * window, hidden once it grows back.
     */
    public static void attach(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                boolean keyboard = root.getHeight() - visible.bottom > root.getHeight() / 4;
                if (keyboard != shown) {
                    shown = keyboard;
                    if (keyboard) {
                        listener.onKeyboardShown(visible.bottom);
                    } else {
                        listener.onKeyboardHidden(visible.bottom);
                    }
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown(int bottom);

        void onKeyboardHidden(int bottom);
    }
}
