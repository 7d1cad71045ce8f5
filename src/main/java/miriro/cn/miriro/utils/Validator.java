package miriro.cn.miriro.utils;

import java.util.regex.Pattern;

public class Validator {

    /** name@domain.tld: letters, digits and . _ % + - before the @, at least one dot after it. */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
