/*
 * Static holder for the token that InfoSuccess takes from the fingerprint info result.
 */
package unnamed;

public class TokenHolder {
    public static String token;

    public static void setToken(String fp) {
        token = fp;
    }
}
