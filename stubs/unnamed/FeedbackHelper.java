// Stand-in for the customer feedback and help service (an outside SDK that no registry serves).
// It has no screens of its own here, so opening it does nothing.
package unnamed;

import android.content.Context;

/**
 * Opens the feedback, contact and help pages of the feedback service.
 */
public class FeedbackHelper {
    public static void open(Context context) {
    }

    public static void openContact(Context context) {
    }

    public static void openHelp(Context context) {
    }
}
