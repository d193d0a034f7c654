package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.util.Arrays;

/**
 * Serves the scripts and style sheets the app bundles under assets/web/ in place of fetching
 * them, matched by file name.
 */
public class JsAssetLoader {

    /**
     * @return the bundled file for a .js or .css url, or null when the app has no copy of it
     */
    public static WebResourceResponse interceptRequest(String url) throws IOException {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || !(name.endsWith(".js") || name.endsWith(".css"))) {
            return null;
        }
        AssetManager assets = AppContext.getContext().getAssets();
        if (!Arrays.asList(assets.list("web")).contains(name)) {
            return null;
        }
        return new WebResourceResponse(name.endsWith(".js") ? "application/javascript" : "text/css", "UTF-8",
                assets.open("web/" + name));
    }
}
