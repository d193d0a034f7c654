package unnamed;

/**
 * A row of a profile-summary list (GroupAdapter) that does something when tapped.
 */
public interface ClickableItem {
    String getName();

    String getAvatarUrl();

    String getDescription();

    void onClick(android.content.Context context);
}
