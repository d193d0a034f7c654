package unnamed;

import android.app.Activity;

import com.solnono.android.net.URLChooser;
import com.solnono.android.widget.WebViewActivity;

/**
 * Opens the web page of a recommended item by its type: 1 a thread of the current city's group, 2 a
 * school, 3 a campaign. Other types open nothing.
 */
public class WebNavigator {

    public static void openPage(Activity activity, int itemType, long itemId) {
        String path;
        switch (itemType) {
            case 1:
                path = "/education/post/" + CityConfig.groupId + "/" + itemId;
                break;
            case 2:
                path = "/education/schoolDetail/" + itemId;
                break;
            case 3:
                path = "/education/campaign/" + itemId;
                break;
            default:
                return;
        }
        WebViewActivity.startAdaptiveTitle(activity, URLChooser.getWebUrl() + path, "");
    }
}
