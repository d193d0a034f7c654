package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands tel:, sms: and mailto: links to the phone's dialer, messaging or mail app.
 */
public class IntentLauncher {

    public static void launch(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String action = "tel".equalsIgnoreCase(uri.getScheme()) ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO;
        activity.startActivity(new Intent(action, uri));
    }
}
