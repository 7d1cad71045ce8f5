package miriro.cn.miriro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's saved state in one SharedPreferences file: login flag, logged-in user (a
 * serialized Login.Data), user id and a few flags the screens keep between runs.
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "app_prefs";

    /** boolean: a user is logged in. */
    public static final String isLoginKey = "is_login";
    /** Object: the logged-in user's Login.Data. */
    public static final String loginKey = "login";
    /** String: the logged-in user's member id, "" after logout. */
    public static final String userIdKey = "user_id";
    /** String: the phone number last registered, offered on the login screen. */
    public static final String registerPhoneKey = "register_phone";
    /** String: "1" when the user belongs to the V99 program. */
    public static final String isVnnKey = "is_vnn";
    /** String: the user's number of agent shares. */
    public static final String agentNumKey = "agent_num";
    /** Object: the Double-11 activity flag of the home page. */
    public static final String isActivity11Key = "is_activity11";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The stored boolean, false when none is stored. */
    public static boolean getBoolean2(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored string, null when none is stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** The stored string, "" when none is stored. */
    public static String getString2(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Stores a Serializable object as Base64 of its Java serialization; null removes the key.
     */
    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) object);
            out.close();
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The object stored by putObject, or null when none is stored or it no longer reads back. */
    public static Object getObject(Context context, String key) {
        String text = prefs(context).getString(key, null);
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
