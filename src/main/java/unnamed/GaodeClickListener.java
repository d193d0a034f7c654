package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Keeps the coordinates given at creation, reports the click to VdsAgent, then opens
 * openGaodeMap's route and dismisses.
 */
final class GaodeClickListener implements View.OnClickListener {
    private final MapNavigationDialog arg$1;
    private final String arg$2;
    private final String arg$3;

    private GaodeClickListener(MapNavigationDialog mapNavigationDialog, String str, String str2) {
        this.arg$1 = mapNavigationDialog;
        this.arg$2 = str;
        this.arg$3 = str2;
    }

    public static View.OnClickListener create(MapNavigationDialog mapNavigationDialog, String str, String str2) {
        return new GaodeClickListener(mapNavigationDialog, str, str2);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        this.arg$1.onGaodeClick(this.arg$2, this.arg$3, view);
    }
}
