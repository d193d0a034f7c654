package unnamed;

import java.util.regex.Pattern;

/**
 * The password rule: 6 to 16 characters, letters, digits and ASCII punctuation, no spaces.
 */
public class InputValidator {
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7e]{6,16}");

    public static boolean validate(String input) {
        return input != null && PASSWORD.matcher(input).matches();
    }
}
