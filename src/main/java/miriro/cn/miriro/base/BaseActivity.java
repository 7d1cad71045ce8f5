/*
 * Base activity that subclasses extend by supplying a layout id and their own view setup. onCreate
 * colors the status bar on API 21 and above, registers itself as MyApplication's top activity,
 * inflates the layout, then optionally wires a network-error banner and a connectivity receiver
 * before calling initViews. The banner and receiver exist only when showNetError is true at that
 * moment and the layout contains R.id.include_net. While registered, the receiver shows the banner
 * when no network is connected and hides it once one is. onDestroy disposes the stored
 * subscription, dismisses the loading dialog and unregisters the receiver.
 */
package miriro.cn.miriro.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zhy.autolayout.AutoLinearLayout;

import miriro.cn.miriro.R;
import miriro.cn.miriro.utils.Logger;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only one Disposable is held, so only the last one assigned is disposed in onDestroy.
     */
    public Disposable subscription;
    public Dialog loadingDialog;

    /**
     * Refers to this same activity and is set in onCreate, so it is null before then.
     */
    public Context activityContext;

    private ActivityNetworkReceiver networkReceiver;
    private AutoLinearLayout netErrorLayout;
    /**
     * Read once inside onCreate, so a subclass must make it true before super.onCreate runs, for
     * example in a field initializer.
     */
    public boolean showNetError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ((BaseActivity) activityContext).getWindow().setStatusBarColor(ContextCompat.getColor(activityContext, R.color.blcak383838));
        }
        // MyApplication uses this stored activity as the context for its dialogs and for its
        // restart intent.
        MyApplication.setTopActivity(this);
        setContentView(getLayoutId());
        // The banner is looked up in the content view, so this must follow setContentView; the
        // receiver is registered only if this lookup stored a layout.
        initNetErrorView();
        registerNetworkReceiver();
        initViews();
    }

    // 网络连接失败界面
    private void initNetErrorView() {
        if (showNetError) {
            try {
                // If the id is missing or is not an AutoLinearLayout, the exception is caught and
                // netErrorLayout stays null, which also keeps the receiver from being registered.
                netErrorLayout = findViewById(R.id.include_net);
                netErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the banner opens the system data roaming settings screen.
                        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                        startActivity(intent);
                    }
                });
                // The banner starts hidden and becomes visible only when a connectivity broadcast
                // reports no connection.
                netErrorLayout.setVisibility(View.GONE);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // 网络状态变化监听
    private void registerNetworkReceiver() {
        // The receiver is created only when a banner exists, so a null networkReceiver in
        // onDestroy means there is nothing to unregister.
        if (netErrorLayout != null) {
            networkReceiver = new ActivityNetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
        // The dialog is dismissed and the field cleared only if it is currently showing; otherwise
        // the field is kept as it is.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * The banner is hidden only when the active network is non-null and CONNECTED; a null active
     * network, as with no connection at all, shows it. The second if chain below only logs, by
     * availability, failover and Wi-Fi type, and changes no state.
     */
    public class ActivityNetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                Logger.logWithDefaultTag(activeNetworkInfo.getState() + "");
                if (netErrorLayout != null)
                    netErrorLayout.setVisibility(View.GONE);
            } else {
                if (netErrorLayout != null)
                    netErrorLayout.setVisibility(View.VISIBLE);
                Logger.logWithDefaultTag("");
            }
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                if (!activeNetworkInfo.isFailover()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Logger.logWithDefaultTag("");
                    } else {
                        Logger.logWithDefaultTag("");
                    }
                } else {
                    Logger.logWithDefaultTag("");
                }
            } else {
                Logger.logWithDefaultTag("");
            }
        }
    }
}
