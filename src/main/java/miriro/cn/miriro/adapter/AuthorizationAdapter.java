/*
 * Renders a list of authorized member accounts. Each row shows username, level, nickname, first
 * referrer, operation status, creation time and a login-lock state with a toggle button. Tapping
 * the button passes the row position, stored as the view tag during binding, to confirmToggleLock,
 * which shows a reusable confirm dialog. Confirming calls disableAccount or enableAccount
 * depending on the row's is_lock value. Both request methods send the logged-in username and the
 * row's mid through ApiClient, then merge the returned ImpowerInfo items back into data by
 * matching idx and redraw only those rows.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.AuthorizationList;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;

public class AuthorizationAdapter extends BaseRecyclerAdapter<AuthorizationList.Data.ImpowerInfo> implements View.OnClickListener {
    /**
     * Scratch buffer shared by every field of every bind; each field clears it with setLength(0),
     * appends its label and value, then hands it to the holder, so that order must be kept.
     */
    private StringBuffer buffer;
    /**
     * Created on the first tap and reused afterwards; its buttons are registered again on each
     * confirmToggleLock call.
     */
    private CustomDialog tipDialog;
    /**
     * Set from the row's is_lock on each tap; if that value is neither "1" nor "0", the message
     * from the previous tap (null before any) is kept.
     */
    private String tipMessage;

    public AuthorizationAdapter(Context ctx) {
        super(ctx);
        buffer = new StringBuffer();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the adapter position set in onBindItemViewHolder, so it reflects the
        // position at the last bind of that row.
        confirmToggleLock((int)v.getTag());
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_authorization, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        // Clear before each label because the same buffer carries every field of the row.
        buffer.setLength(0);
        buffer.append("用户名:")
                .append(data.get(position).getUsername());
        holder.setText2(R.id.tv_name, buffer);

        buffer.setLength(0);
        buffer.append("用户等级:")
                .append(data.get(position).getLevel_name());
        holder.setText2(R.id.tv_grade, buffer);

        buffer.setLength(0);
        buffer.append("昵称:")
                .append(data.get(position).getNickname());
        holder.setText2(R.id.tv_nickname, buffer);

        buffer.setLength(0);
        buffer.append("第一推荐人:")
                .append(data.get(position).getFirst_recommend());
        holder.setText2(R.id.tv_referee, buffer);

        // The buffer emptied here is filled by the status branch further down, not by the
        // visibility check in between.
        buffer.setLength(0);
        // Posttime is parsed as a double; rows with a value above 1562515200 hide the lock toggle
        // and all others show it. A non-numeric posttime throws NumberFormatException here.
        if(Double.valueOf(data.get(position).getPosttime()) > 1562515200) {
            holder.setVisibility2(R.id.tv_suodin, View.GONE);
        } else {
            holder.setVisibility2(R.id.tv_suodin, View.VISIBLE);
        }

            // Status "1" gives the authorization label; any other value, including an empty
            // string, gives the upgrade label. A null status throws.
            if(data.get(position).getStatus().equals("1"))
                buffer.append("操作状态:授权");
            else
                buffer.append("操作状态:升级");
        holder.setText2(R.id.tv_stype, buffer);

        buffer.setLength(0);
        buffer.append("创建时间:")
                .append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time, buffer);

        // is_lock "1" means login is blocked, so the button offers re-enabling on a green
        // background; any other value shows the block button on the normal background.
        if(data.get(position).getIs_lock().equals("1")) {
            holder.setText2(R.id.tv_suodin, "开启");
            holder.getView(R.id.tv_suodin).setBackgroundResource(R.drawable.bg_btn_green);
            holder.setText2(R.id.tv_type, "账号状态：禁止登录");
        } else {
            holder.getView(R.id.tv_suodin).setBackgroundResource(R.drawable.bg_btn_normal);
            holder.setText2(R.id.tv_suodin, "禁止");
            holder.setText2(R.id.tv_type, "账号状态：允许登录");
        }

        // One listener, the adapter itself, serves all rows; the row is identified only through
        // the tag set next.
        holder.getView(R.id.tv_suodin).setOnClickListener(this);
        holder.getView(R.id.tv_suodin).setTag(position);

        return holder;
    }

    /**
     * 弹窗确认后切换账号的登录锁定状态
     * @param position 位置
     */
    private void confirmToggleLock(final int position) {
        // Created lazily on the adapter's context.
        if(tipDialog == null)
            tipDialog = new CustomDialog(context);

        if(data.get(position).getIs_lock().equals("1"))
            tipMessage = "是否开启账号？";
        else if(data.get(position).getIs_lock().equals("0"))
            tipMessage = "您即将禁止该会员账号登录样例平台，确认继续操作吗？";

        // The listeners capture this call's position and replace those from earlier taps, since
        // the dialog instance is shared.
        tipDialog.setTitle("提示")
                .setMessage(tipMessage)
                .setRightButton("确定", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        // The confirm dialog is closed before the request is sent.
                        tipDialog.dismiss();

                        // is_lock is read again at click time: locked rows ("1") go to
                        // disableAccount and unlocked rows ("0") to enableAccount.
                        if(data.get(position).getIs_lock().equals("1")) {
                            disableAccount(position);
                        } else if(data.get(position).getIs_lock().equals("0")) {
                            enableAccount(position);
                        }
                    }
                })
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        tipDialog.dismiss();
                    }
                }).show();
    }

    // 禁用账号
    private void enableAccount(final int position) {
        // Sends getEnableAccount with the stored login username and the row's mid; the object
        // under loginKey must be a Login.Data or the cast fails. Work runs on the io scheduler and
        // results arrive on the main thread, so onSuccess may change data and notify the adapter
        // directly.
        ApiClient.getInstance()
                .getApiService()
                .getEnableAccount(((Login.Data)PreferenceUtils.getObject(context, PreferenceUtils.loginKey)).getUsername(),
                        data.get(position).getMid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<AuthorizationList>() {
                    @Override
                    public void onSuccess(AuthorizationList authorizationList) {
                        // The server message is shown for every response, success or not.
                        ToastUtils.showToast(authorizationList.getMessage());
                        if(authorizationList.getCode() == 200) {
                            // Each returned item replaces every row with an equal idx, and that
                            // row is redrawn; e.g. one returned item whose idx matches row 3
                            // replaces only data[3]. Rows absent from the response stay as they
                            // were, and a non-200 code changes nothing.
                            for (int i = 0; i < authorizationList.getData().getImpower_info().size(); i++) {
                                for (int j = 0; j < data.size(); j++) {
                                    if(authorizationList.getData().getImpower_info().get(i).getIdx()
                                            .equals(data.get(j).getIdx())) {
                                        data.set(j, authorizationList.getData().getImpower_info().get(i));
                                        notifyItemChanged(j);
                                    }
                                }
                            }
                        }
                    }

                    // Failures leave the list unchanged.
                    @Override
                    public void onFailure(Throwable e) {

                    }

                    // The disposable is handed to the host activity, so context must be a
                    // BaseActivity or this cast throws.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ((BaseActivity)context).subscription = disposable;
                    }

                    // The host activity keeps the loading dialog reference that the observer
                    // reports.
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        ((BaseActivity)context).loadingDialog = dialog;
                    }
                }, true));
    }

    // 启用账号
    private void disableAccount(final int position) {
        // Same flow as enableAccount but calls getDisableAccount; the response is merged by idx in
        // the same way.
        ApiClient.getInstance()
                .getApiService()
                .getDisableAccount(((Login.Data)PreferenceUtils.getObject(context, PreferenceUtils.loginKey)).getUsername(),
                        data.get(position).getMid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<AuthorizationList>() {
                    @Override
                    public void onSuccess(AuthorizationList authorizationList) {
                        ToastUtils.showToast(authorizationList.getMessage());
                        if(authorizationList.getCode() == 200) {
                            for (int i = 0; i < authorizationList.getData().getImpower_info().size(); i++) {
                                for (int j = 0; j < data.size(); j++) {
                                    if(authorizationList.getData().getImpower_info().get(i).getIdx()
                                            .equals(data.get(j).getIdx())) {
                                        data.set(j, authorizationList.getData().getImpower_info().get(i));
                                        notifyItemChanged(j);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ((BaseActivity)context).subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        ((BaseActivity)context).loadingDialog = dialog;
                    }
                }, true));
    }
}
