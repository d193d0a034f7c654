/*
 * Shared stateless touch listener that reports every event as consumed through the dialog's static
 * bridge, so touches on its view never reach parent views.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumer implements View.OnTouchListener {
    private static final TouchConsumer INSTANCE = new TouchConsumer();

    private TouchConsumer() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return MapNavigationDialog.dispatchTouch(view, motionEvent);
    }
}
