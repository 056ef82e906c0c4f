package batu84.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session check. LoginActivity writes "notLogin" false into the "check" preferences after a login,
 * and the login screen and logout write it true.
 */
public class LoginUtils {

    public static boolean isLoggedIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("check", Context.MODE_PRIVATE);
        return !PrefsUtils.getBoolean(prefs, "notLogin");
    }
}
