/*
 * Returns Glide's request manager for a context or a support fragment, cast to
 * GlideRequestManager. The cast throws ClassCastException unless Glide is set up to create that
 * class.
 */
package miriro.cn.miriro.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import android.support.v4.app.Fragment;

/**
 * @explain 创建RequestManager
 */

public final class GlideUtils {
    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager getRequestManager(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }
}
