package unnamed;

/**
 * The IM session of this process: the TIM identifier and user sig of the last IM login.
 * AccountManager sets them after the login and clears the identifier at logout.
 */
public class ImSessionStore {

    private static final ImSessionStore instance = new ImSessionStore();

    private String identifier;
    private String userSig;

    private ImSessionStore() {
    }

    public static ImSessionStore getInstance() {
        return instance;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
