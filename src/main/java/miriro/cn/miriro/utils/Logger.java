package miriro.cn.miriro.utils;

import android.util.Log;

/**
 * Debug logging. log() tags each line with the simple name of the class that called it;
 * logWithDefaultTag() uses one fixed tag; logLong() splits text longer than logcat's line limit.
 */
public class Logger {

    private static final String DEFAULT_TAG = "miriro";
    /** logcat cuts a single message at about 4 KB. */
    private static final int MAX_LENGTH = 3000;

    public static void log(String msg) {
        Log.d(callerTag(), String.valueOf(msg));
    }

    public static void logWithDefaultTag(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void logLong(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] is callerTag, [1] is log, [2] is the caller.
        if (stack.length > 2) {
            String className = stack[2].getClassName();
            String simpleName = className.substring(className.lastIndexOf('.') + 1);
            int inner = simpleName.indexOf('$');
            return inner > 0 ? simpleName.substring(0, inner) : simpleName;
        }
        return DEFAULT_TAG;
    }
}
