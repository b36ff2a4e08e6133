/*
 * Returns localized strings from one bundle loaded at class initialization, unescaping Java escape
 * sequences in each value.
 */
package vn.edu.solbebex.robot.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;

public final class Messages {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("message_vi_VN");

    public static String localize(String key) {
        try {
            return StringEscapeUtils.unescapeJava(bundle.getString(key));
        } catch (MissingResourceException mre) {
            // A missing key shows as "!key!" instead of throwing.
            return '!' + key + '!';
        }
    }
}
