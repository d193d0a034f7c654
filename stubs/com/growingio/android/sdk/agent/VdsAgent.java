// Stand-in for the GrowingIO analytics agent (not served by any registry). The tracking hooks
// record nothing; the show/set calls do the real call, since the app's code calls only them.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;

public class VdsAgent {
    /**
     * This body is empty, so a click is dropped here; GrowingIO's agent instead records it as an
     * analytics event.
     */
    public static void onClick(Object source, View view) {
    }

    public static void onClick(Object source, DialogInterface dialog, int which) {
    }

    public static void onCheckedChanged(Object source, CompoundButton button, boolean checked) {
    }

    public static void onItemClick(Object source, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onOptionsItemSelected(Object source, MenuItem item) {
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onNewIntent(Object source, Intent intent) {
    }

    public static void onFragmentResume(Fragment fragment) {
    }

    public static void onFragmentPause(Fragment fragment) {
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean visible) {
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showAtLocation(PopupWindow window, View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public static void showAsDropDown(PopupWindow window, View anchor) {
        window.showAsDropDown(anchor);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}
