/*
 * Delivers each message to a Handler.Callback that is reachable only through a WeakReference.
 */
package miriro.cn.miriro.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用持有回调，防止 handler 内存泄露
 */

public class WeakHandler extends Handler {

    private WeakReference<Callback> callbackRef;

    public WeakHandler(Callback callback) {
        callbackRef = new WeakReference<Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the callback has been collected, messages are dropped without any effect.
        if(callbackRef != null && callbackRef.get() != null)
            callbackRef.get().handleMessage(msg);
    }

}
