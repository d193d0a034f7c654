package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.android.ui.child.CampaignCalenderActivity;
import com.solnono.android.ui.child.CampaignNestedReplyActivity;
import com.solnono.android.ui.child.CampaignReplyActivity;
import com.solnono.android.ui.child.SchoolCommentActivity;
import com.solnono.android.ui.child.SchoolNestedCommentActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the native screen a web page names with
 * {@code solnono://{"action":"newNativeView","param":{"pageName":...,"schoolId":...,"replyId":...,"title":...}}}.
 */
public class SchemeHandler {
    /**
     * Maps pageName values to activity classes; a name not in it makes handle return false.
     */
    private static final Map<String, Class<? extends Activity>> PAGES = new HashMap<>();

    static {
        PAGES.put("campaignCalender", CampaignCalenderActivity.class);
        PAGES.put("campaignReply", CampaignReplyActivity.class);
        PAGES.put("campaignNestedReply", CampaignNestedReplyActivity.class);
        PAGES.put("schoolComment", SchoolCommentActivity.class);
        PAGES.put("schoolNestedComment", SchoolNestedCommentActivity.class);
    }

    /**
     * @return true when the url named a known screen and it was started
     */
    public static boolean handle(Activity activity, String url, String scheme) {
        try {
            // Decoding comes first, so percent-encoded braces and quotes become JSON, e.g. "%7B"
            // becomes "{". replace removes every occurrence of the prefix, not only a leading one.
            String json = URLDecoder.decode(url, "UTF-8").replace(scheme + "://", "");
            JsonNode node = new ObjectMapper().readTree(json);
            JsonNode param = node.path("param");
            // path returns a missing node instead of null, so an absent pageName gives an empty
            // name and the lookup simply misses.
            Class<? extends Activity> page = PAGES.get(param.path("pageName").asText());
            if (!"newNativeView".equals(node.path("action").asText()) || page == null) {
                return false;
            }
            Intent intent = new Intent(activity, page);
            // get, unlike path, returns null for an absent key, so putExtra skips that extra; a
            // number value becomes its text, e.g. 12 gives "12".
            putExtra(intent, "extra_school_id", param.get("schoolId"));
            putExtra(intent, "extra_reply_id", param.get("replyId"));
            putExtra(intent, "extra_title", param.get("title"));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    private static void putExtra(Intent intent, String name, JsonNode value) {
        if (value != null) {
            intent.putExtra(name, value.asText());
        }
    }
}
