/*
 * Shows a full-screen popup that offers to route to a latitude and longitude in the Baidu or Gaode
 * map app, listing only the apps that are installed. showDialog rebuilds the popup through
 * createDialog on each call and shows it centred on the activity's decor view. The listener
 * classes call back into the package-private handlers, which launch the chosen app by an intent
 * bound to its package where relevant and then call dismiss. The activity is held weakly, and the
 * create, show and open steps do nothing once it has been collected; the popup field is shared
 * state that createDialog replaces and dismiss reads.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.solnono.android.R;

import java.lang.ref.WeakReference;

public class MapNavigationDialog {
    /**
     * Weak, so a dialog kept after its activity finishes does not keep that activity alive;
     * getActivity returns null once it is collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Null until the first createDialog call, then replaced on each later call.
     */
    private PopupWindow popupWindow;

    public MapNavigationDialog(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return this.activityRef == null ? null : this.activityRef.get();
    }

    /**
     * Builds the popup but does not show it; lat and lng go into the Baidu and Gaode listeners as
     * given, without parsing.
     */
    public void createDialog(String lat, String lng) {
        Activity activity = getActivity();
        if (activity != null) {
            boolean baiduMapInstalled = isAppInstalled("com.baidu.BaiduMap");
            boolean gaodeInstalled = isAppInstalled("com.autonavi.minimap");
            // Inflated with no parent because the popup window, not an activity view, hosts the
            // layout.
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_call_map_dialog, null);
            LinearLayout root = (LinearLayout) contentView.findViewById(R.id.root_containner);
            LinearLayout panel = (LinearLayout) contentView.findViewById(R.id.ll_panel);
            TextView baiduTv = (TextView) contentView.findViewById(R.id.tv_baidu);
            TextView gaodeTv = (TextView) contentView.findViewById(R.id.tv_gaode);
            TextView cancelTv = (TextView) contentView.findViewById(R.id.tv_cancel);
            // An option is made visible only when its app is detected.
            if (baiduMapInstalled) {
                baiduTv.setVisibility(View.VISIBLE);
            }
            if (gaodeInstalled) {
                gaodeTv.setVisibility(View.VISIBLE);
            }
            this.popupWindow = new PopupWindow(contentView);
            // MATCH_PARENT on both sides, so the root container covers the screen and
            // catches taps outside the panel.
            this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background drawable is what lets outside touches and the back key dismiss
            // the popup on older platform versions; a transparent one keeps the layout's own look.
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupWindow.setAnimationStyle(R.style.callMapDialogAnim);
            panel.setOnTouchListener(TouchConsumer.getInstance());
            // Any click that reaches the root, meaning outside the panel, dismisses the popup.
            root.setOnClickListener(BackgroundClickListener.create(this));
            // These listeners are attached even when their text stays hidden; a hidden view
            // receives no clicks.
            baiduTv.setOnClickListener(BaiduClickListener.create(this, lat, lng));
            gaodeTv.setOnClickListener(GaodeClickListener.create(this, lat, lng));
            cancelTv.setOnClickListener(CancelClickListener.create(this));
        }
    }

    // Consumes touches on the panel so they do not reach the dismissing root container.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    final void onBackgroundClick(View v) {
        dismiss();
    }

    final void onBaiduClick(String lat, String lng, View v) {
        // The launch comes before dismiss, and a failed launch is only logged, so the popup still
        // closes.
        openBaiduMap(lat, lng);
        dismiss();
    }

    final void onGaodeClick(String lat, String lng, View v) {
        openGaodeMap(lat, lng);
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public void showDialog(String lat, String lng) {
        Activity activity = getActivity();
        if (activity != null) {
            // Built for each call, so the listeners take this call's coordinates.
            createDialog(lat, lng);
            PopupWindow popupWindow = this.popupWindow;
            // Anchored to the decor view with CENTER and zero offsets; with MATCH_PARENT size the
            // popup fills the window.
            View rootView = activity.getWindow().getDecorView();
            // This is true whenever the popup exists; routing through VdsAgent lets the analytics
            // SDK record the show.
            if (popupWindow instanceof PopupWindow) {
                VdsAgent.showAtLocation(popupWindow, rootView, Gravity.CENTER, 0, 0);
            } else {
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    }

    public void dismiss() {
        // Does nothing before the first createDialog or when the popup is already closed, so
        // handlers can call it more than once.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    // An app counts as installed when the package manager knows it.
    private boolean isAppInstalled(String appName) {
        try {
            // Flags 0 asks for no extra package details, since only existence matters; callers
            // must have checked that the activity is still present, or getActivity returns null
            // here.
            getActivity().getPackageManager().getPackageInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openBaiduMap(String lat, String lng) {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                String uri = "baidumap://map/direction?destination=" + lat + "," + lng + "&mode=driving";
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(uri));
                // Binding the intent to the Baidu package keeps other apps from handling the URI;
                // if that app is absent, startActivity throws and the catch below only logs the
                // message.
                intent.setPackage("com.baidu.BaiduMap");
                activity.startActivity(intent);
            } catch (Exception e) {
                AppLog.error("openError", e.getMessage());
            }
        }
    }

    private void openGaodeMap(String lat, String lng) {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                // Here lat becomes dlat and lng becomes dlon, for example dlat=31.2&dlon=121.5;
                // the dev and t parameters are passed as they stand.
                String uri = "androidamap://route?sourceApplication=sampleapp&dlat=" + lat + "&dlon=" + lng + "&dev=1&t=0";
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(uri));
                // Binding to the Gaode package works the same way as for Baidu: a missing app ends
                // in the logged exception below.
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
            } catch (Exception e) {
                AppLog.error("openError", e.getMessage());
            }
        }
    }

    /**
     * Static bridge that lets TouchConsumer reach the private consumeTouch.
     */
    static boolean dispatchTouch(View v, MotionEvent event) {
        return consumeTouch(v, event);
    }

    /**
     * Static bridge that lets CancelClickListener reach the private onCancelClick of the given
     * dialog.
     */
    static void dispatchCancelClick(MapNavigationDialog dialog, View v) {
        dialog.onCancelClick(v);
    }
}
