package unnamed;

/**
 * The distribution channel the app was packaged for.
 */
public class ChannelInfo {
    private final String name;

    public ChannelInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
