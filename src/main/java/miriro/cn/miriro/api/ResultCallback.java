/*
 * The contract through which CallbackObserver reports the subscription, the loading dialog, a
 * successful result and a failure.
 */
package miriro.cn.miriro.api;

import android.app.Dialog;

import io.reactivex.disposables.Disposable;

public interface ResultCallback<T> {

    void onSubscribe(Disposable d);

    void onShowDialog(Dialog loadingDialog);

    void onSuccess(T data);

    void onFailure(Throwable e);

}
