/*
 * Routes touch events on a view to WebViewActivity.onWebViewTouch for one activity, captured when
 * create builds the listener.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solnono.android.widget.WebViewActivity;


public final class WebViewTouchListener implements View.OnTouchListener {
    private final WebViewActivity activity;

    private WebViewTouchListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public static View.OnTouchListener create(WebViewActivity webViewActivity) {
        return new WebViewTouchListener(webViewActivity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The activity's return value decides the outcome: true consumes the event, so the view's
        // own touch handling does not run.
        return WebViewActivity.onWebViewTouch(this.activity, view, motionEvent);
    }
}
