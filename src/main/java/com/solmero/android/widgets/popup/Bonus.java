/*
 * Builds a popup with an optional title and content, centered under an anchor view and shown at a
 * fixed window position. The constructor reads the theme's bonusStyle and works out the popup
 * width and x/y offsets from the anchor's window location. It also prepares a spring that scales
 * the layout. showAsDropDown then shows the window and drives the spring toward 1 so the popup
 * grows in. Instances come only from the static showAsDropDown overloads.
 */
package com.solmero.android.widgets.popup;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmero.android.widgets.MaxWithMinLayout;
import com.solmero.android.widgets.R;
import com.growingio.android.sdk.agent.VdsAgent;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * <pre>
 *     A bonus popup, positioned on the anchor view with offset when calling showAsDropDown.
 * </pre>
 */
public class Bonus {

    private PopupWindow pop;
    private int xOff;
    private int yOff;
    private Spring spring;

    @TargetApi(23)
    private Bonus(View anchor, CharSequence title, CharSequence content, int edgeSpacing, int windowYOff, int width, int height) {
        Context ctx = anchor.getContext();
        Resources.Theme theme = ctx.getTheme();
        TypedValue v = new TypedValue();
        // The theme must define bonusStyle; its resource id later supplies the window animation
        // style.
        if (!theme.resolveAttribute(R.attr.bonusStyle, v, true)) {

            throw new IllegalStateException("The theme not has R.attr.bonusStyle");
        }
        final int styleResId = v.resourceId;
        final MaxWithMinLayout layout = (MaxWithMinLayout) LayoutInflater.from(ctx).inflate(R.layout.layout_bonus, null);
        // set the title view.
        if (null != title && title.length() > 0) {

            ((TextView) layout.findViewById(R.id.txtvBonusTitle)).setText(title);
        }
        // set the content view.
        if (null != content && content.length() > 0) {

            ((TextView) layout.findViewById(R.id.txtvBonusContent)).setText(content);
        }
        // calculate the real width of popup and it's x offset.
        int windowWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        int[] anchorXY = new int[2];
        anchor.getLocationInWindow(anchorXY); // the location of anchor on the window.
        int anchorWidth = anchor.getWidth(); // width of the anchor.
        int anchorHalfWidth = Math.round(anchorWidth / 2.0f);
        int anchorCenterLX = anchorXY[0] + anchorHalfWidth; // the x of the anchor center.
        // The popup is centered on the anchor, so its half-width is capped by the nearer screen
        // edge. In a window 1080 wide, an anchor at x 100 and 200 wide has its center at 200 and a
        // halfLimit of 200; an edgeSpacing of 16 then gives a width of 368 and an xOff of 16.
        int halfLimit = Math.min(anchorCenterLX, windowWidth - anchorCenterLX);
        int widthHalfLimit = halfLimit - edgeSpacing;
        // When edgeSpacing is at least halfLimit, the spacing is dropped and the popup reaches the
        // nearer edge.
        int popupWidth = widthHalfLimit > 0 ? widthHalfLimit * 2 : halfLimit * 2; //  The final width of the popup window.
        layout.setMaxWidth(popupWidth); // Update the max width.

        xOff = anchorCenterLX - popupWidth / 2;
        // the y offset of the popup.
        yOff = (anchorXY[1]) + anchor.getHeight() + windowYOff;

        pop = new PopupWindow(layout, popupWidth, height, true);
        pop.setBackgroundDrawable(new MockDrawable());

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        TypedArray pa = ctx.obtainStyledAttributes(styleResId, R.styleable.Bonus);
        // -1 marks an absent windowAnimationStyle, which leaves the popup's default animation.
        int windowAnimationsId = pa.getResourceId(R.styleable.Bonus_android_windowAnimationStyle, -1);
        if (-1 != windowAnimationsId) {

            pop.setAnimationStyle(windowAnimationsId);
        }
        pa.recycle();
        Spring sp = SpringSystem.create().createSpring();
        sp.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(24.0d, 6.0d));
        // Each spring update scales the layout evenly, so it grows from the spring's start value
        // toward 1 once show sets the end value.
        sp.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {

                float value = (float) spring.getCurrentValue();
                layout.setScaleX(value);
                layout.setScaleY(value);
            }
        });
        spring = sp;
    }

    public static void showAsDropDown(View anchor, int edgeSpacing, int windowYOff, @StringRes int title, @StringRes int content) {

        Resources resources = anchor.getResources();
        // Resolves both string resources and hands them to the text overload.
        showAsDropDown(anchor, edgeSpacing, windowYOff, resources.getString(title), resources.getString(content));
    }

    public static void showAsDropDown(View anchor, int edgeSpacing, int windowYOff, CharSequence title, CharSequence content) {

        Bonus bonus = new Bonus(anchor, title, content, edgeSpacing, windowYOff,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!((Object) bonus instanceof PopupWindow)) {
            bonus.showAsDropDown(anchor);
        } else {
            VdsAgent.showAsDropDown((PopupWindow) (Object) bonus, anchor);
        }
    }

    public void showAsDropDown(View anchor) {

        // show the popup window.
        PopupWindow window = pop;
        int rawX = xOff;
        int rawY = yOff;
        if (!(window instanceof PopupWindow)) {
            // Uses the offsets worked out from the anchor in the constructor, measured from the
            // top-left of the window.
            window.showAtLocation(anchor, Gravity.TOP|Gravity.LEFT, rawX, rawY);
        } else {
            VdsAgent.showAtLocation(window, anchor, Gravity.TOP|Gravity.LEFT, rawX, rawY);
        }

        // Setting the end value after the window is shown starts the scale animation on the
        // visible layout.
        spring.setEndValue(1.0);
    }

    /**
     * Background for the popup that draws nothing and reports itself as translucent.
     */
    static class MockDrawable extends Drawable {

        private MockDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }


}
