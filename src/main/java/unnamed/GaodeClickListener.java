/*
 * Click listener that holds one dialog and the destination coordinates given at creation; each
 * click is reported to the analytics agent, then forwarded with those coordinates to the dialog,
 * which opens the route in the Gaode map app and closes the popup.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class GaodeClickListener implements View.OnClickListener {
    private final MapNavigationDialog dialog;
    private final String lat;
    private final String lng;

    private GaodeClickListener(MapNavigationDialog mapNavigationDialog, String lat, String lng) {
        this.dialog = mapNavigationDialog;
        this.lat = lat;
        this.lng = lng;
    }

    public static View.OnClickListener create(MapNavigationDialog mapNavigationDialog, String lat, String lng) {
        return new GaodeClickListener(mapNavigationDialog, lat, lng);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        this.dialog.onGaodeClick(this.lat, this.lng, view);
    }
}
