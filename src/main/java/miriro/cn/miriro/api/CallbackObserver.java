/*
 * Adapts an RxJava Observer to the app's ResultCallback and adds a loading dialog and uniform
 * error toasts. The constructor creates a dialog for the current top activity and, when asked,
 * shows it and passes it to the callback. onSubscribe, onNext and onError forward to the callback
 * when one was given. Errors are sorted by type into a toast, or into an app-level handler for
 * ApiException, before onFailure is called. The dialog is dismissed on error or completion.
 */
package miriro.cn.miriro.api;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.ToastUtils;

public class CallbackObserver<T> implements Observer<T> {

    private ResultCallback<T> callback;
    private boolean showDialog;
    WeakReference<Context> context;
    private Dialog dialog;

    /**
     * @param callback   请求结果回调
     * @param showDialog 是否显示加载框
     */
    public CallbackObserver(ResultCallback<T> callback, boolean showDialog) {
        this.callback = callback;
        this.showDialog = showDialog;
        // Holds the top activity weakly at construction time. The observer should be created while
        // the intended activity is in front, and it does not keep that activity alive.
        this.context = new WeakReference<>(MyApplication.getTopActivity());
        // The dialog is created even when showDialog is false. In that case it is never shown, so
        // the later dismiss checks do nothing.
        dialog = LoadingDialogHelper.createLoadingDialog(context.get());

        if (null != dialog && showDialog) {
            // show can throw if the activity's window is gone. The exception is only printed, and
            // the request still proceeds.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != callback) {
                callback.onShowDialog(dialog);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (null != this.callback) {
            this.callback.onSubscribe(d);
        }
    }

    /**
     * Each emitted item goes to onSuccess. The dialog stays up until onComplete or onError.
     */
    @Override
    public void onNext(T result) {
        if (null != this.callback) {
            this.callback.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Timeouts and dropped connections each get their own network-status toast before the
        // callback's onFailure runs.
        if (e instanceof SocketTimeoutException) {//连接超时
            ToastUtils.showToast("连接超时，请检查您的网络状态");
            if (null != this.callback) {
                this.callback.onFailure(e);
            }
        } else if (e instanceof ConnectException) {//网络中断
            ToastUtils.showToast("网络中断，请检查您的网络状态");
            if (null != this.callback) {
                this.callback.onFailure(e);
            }
        } else if (e instanceof ApiException) {
            // ApiException gets no toast here. MyApplication decides how to react, for example to
            // a code rejected by ResponseBodyConverter.
            MyApplication.handleApiException((ApiException) e);
            if (null != this.callback) {
                this.callback.onFailure(e);
            }
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            ToastUtils.showToast("解析错误");
            Logger.logWithDefaultTag(e.getMessage());
            if (null != this.callback) {
                this.callback.onFailure(e);
            }
        } else {
            ToastUtils.showToast("网络错误");
            if (null != this.callback) {
                this.callback.onFailure(e);
            }
        }

        // The dialog is dismissed only after the callback has handled the failure.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onComplete() {
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
