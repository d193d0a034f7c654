/*
 * Small string checks: empty, blank and phone-number tests, phone masking and a dash for missing
 * values.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        if (StringUtils2.isEmpty(phoneNumber)) {
            return false;
        }
        boolean result;
        // matches needs the whole string to fit: 11 digits starting with 1.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(phoneNumber);
        result = matcher.matches();
        return result;
    }

    public static boolean isValidInput(String input) {
        return InputValidator.validate(input);
    }

    public static String maskPhone(String phone) {
        if (isPhoneNumber(phone)) {
            // Keeps the first three and last four digits, so 13800001234 becomes 138****1234; any
            // other input comes back unchanged.
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        } else {
            return phone;
        }
    }

    public static String nullToDash(String s) {
        String result = s;
        if (isEmpty(s)) {
            // Both null and "" become "--".
            result = "--";
        }
        return result.toString();
    }

    public static boolean isNotBlank(String s) {
        if (TextUtils.isEmpty(s)) return false;
        // Deletes all whitespace, so a string made only of whitespace counts as blank.
        if (Pattern.compile("\\s*|\n").matcher(s).replaceAll("").length() == 0) {
            return false;
        } else {
            return true;
        }
    }
}
