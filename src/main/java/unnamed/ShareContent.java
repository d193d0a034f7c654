package unnamed;

/**
 * What the share sheet shares: a link with its title, description and icon image URL.
 */
public class ShareContent {
    public String link;
    public String title;
    public String description;
    public String imageUrl;

    public ShareContent() {
    }

    public ShareContent(String link, String imageUrl, String title, String description) {
        this.link = link;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
    }
}
