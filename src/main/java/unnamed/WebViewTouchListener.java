package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solnono.android.widget.WebViewActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Delegates touches to the activity. Its return value decides whether the touch counts as
 * consumed.
 */
public final class WebViewTouchListener implements View.OnTouchListener {
    private final WebViewActivity activity;

    private WebViewTouchListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public static View.OnTouchListener create(WebViewActivity webViewActivity) {
        return new WebViewTouchListener(webViewActivity);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return WebViewActivity.onWebViewTouch(this.activity, view, motionEvent);
    }
}
