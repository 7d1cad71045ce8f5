/*
 * Base fragment whose onCreateView inflates getLayoutId, sets up an optional network-error banner,
 * then calls initViews and initData in that order. The banner requires showNetError to be true
 * before onCreateView runs and a view with id R.id.include_net. When the banner is found, a
 * connectivity receiver is registered on the host activity and toggles the banner as the
 * connection changes. onResume re-syncs the banner from NetworkUtils, and onDestroyView disposes
 * the subscription, dismisses the dialog and unregisters the receiver. The host activity must
 * extend BaseActivity, because onAttach casts it.
 */
package miriro.cn.miriro.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLinearLayout;

import miriro.cn.miriro.R;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.NetworkUtils;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    /**
     * Only the last Disposable assigned here is disposed in onDestroyView.
     */
    public Disposable subscription;

    public Dialog loadingDialog;

    protected BaseActivity baseActivity;
    private AutoLinearLayout netErrorLayout;
    private FragmentNetworkReceiver networkReceiver;
    public boolean showNetError = false;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);
        // Throws ClassCastException when the host activity does not extend BaseActivity.
        baseActivity = (BaseActivity) ctx;
    }


    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout params; the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initNetErrorView(view);
        initViews(view, savedInstanceState);
        // Runs after initViews, so initData can use the views the subclass set up there.
        initData();
        return view;
    }


    //网络连接失败界面
    private void initNetErrorView(View view) {
        if (showNetError) {

            try {
                // If the id is missing or has the wrong type, the exception is swallowed and
                // netErrorLayout stays null, so onResume and onDestroyView both skip the banner.
                netErrorLayout = view.findViewById(R.id.include_net);
                netErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                        startActivity(intent);
                    }
                });
                // Unlike the activity version, the banner is not hidden here; onResume gives it
                // its first visibility.
                registerNetworkReceiver();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner's visibility is set from the current connection on each resume, which also
        // sets it for the first time after onCreateView.
        if (netErrorLayout != null) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                netErrorLayout.setVisibility(View.GONE);
            } else {
                netErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // After dismiss the dialog reference is kept; the field is not cleared.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A non-null banner means registerNetworkReceiver ran, so the receiver is unregistered
        // through the same activity it was registered on. If onCreateView runs again on this
        // instance, a new receiver is created and registered.
        if (netErrorLayout != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }


    //网络状态变化监听
    private void registerNetworkReceiver() {
        networkReceiver = new FragmentNetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity rather than the fragment, so it keeps receiving broadcasts
        // until onDestroyView, even while the fragment is paused.
        getActivity().registerReceiver(networkReceiver, filter);
    }

    /**
     * Shows the banner unless the active network is non-null and CONNECTED. The branches below
     * only log and change no state.
     */
    public class FragmentNetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (netErrorLayout != null)
                    netErrorLayout.setVisibility(View.GONE);
            } else {
                if (netErrorLayout != null)
                    netErrorLayout.setVisibility(View.VISIBLE);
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
