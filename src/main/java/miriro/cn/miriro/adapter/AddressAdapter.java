/*
 * Shows a user's saved addresses in a RecyclerView and lets each row be edited, deleted or set as
 * the default address. Click listeners are attached once per holder in onCreateItemViewHolder, and
 * they find their row through the position that onBindItemViewHolder stores in each view's tag.
 * defaultPosition tracks the row flagged is_default "1": binding updates it, and every action
 * recomputes it. Delete and set-default calls go to the server through ApiClient on the io
 * scheduler, and the local list changes only when the reply's code is 200. The context must be an
 * AddressManagement activity, which receives the subscription and loading dialog and is finished
 * in "order" mode.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Address;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.ui.activity.AddressManagement;
import miriro.cn.miriro.ui.activity.AddressModifyActivity;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 详情地址的数据适配器
 */

public class AddressAdapter extends BaseRecyclerAdapter<Address.Data.Cont> {
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    /**
     * Index of the current default row; setDefaultAddress uses it to clear the old flag, and
     * delete uses it to tell whether the removed row was the default.
     */
    private int defaultPosition;
    int clickedPosition;
    /**
     * One buffer reused for every bind; it is cleared at the start of each bind.
     */
    private StringBuffer addressText;
    /**
     * Compared with "order" in two places, so it must not be null.
     */
    private String source;

    public AddressAdapter(Context context, String source) {
        super(context);
        this.source=source;
        addressText = new StringBuffer();//拼接
        checkedIcon = ContextCompat.getDrawable(context, R.mipmap.checkbox);
        // setCompoundDrawables draws nothing unless bounds are set, so both icons get a 35-unit
        // square size here.
        checkedIcon.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentWidthSize(35));
        uncheckedIcon = ContextCompat.getDrawable(context, R.mipmap.uncheckbox);
        uncheckedIcon.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentWidthSize(35));
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder vh = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
        vh.setOnClickListener2(R.id.conl_address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag written in onBindItemViewHolder, because this
                // listener is created once per holder and serves every row the holder is later
                // bound to.
                clickedPosition = (int) v.getTag();
                defaultPosition = findDefaultPosition();
                if (source.equals("order")){
                // In "order" mode, tapping a non-default row makes it the default (and the success
                // handler finishes the screen), while tapping the current default just finishes.
                if (defaultPosition != clickedPosition) {
                    //设置为默认
                    setDefaultAddress(clickedPosition);
                } else {
                    ((AddressManagement) context).finish();
                }
                }

            }
        });
        vh.setOnClickListener2(R.id.tv_modify, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = (int) v.getTag();
                Logger.log("position == " + clickedPosition);
                Intent intent = new Intent(context, AddressModifyActivity.class);
                // The cast needs the address item to be Serializable; AddressModifyActivity
                // receives it under the "data" extra.
                intent.putExtra("data", (Serializable) data.get(clickedPosition));
                context.startActivity(intent);
            }
        });
        vh.setOnClickListener2(R.id.tv_default, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = (int) v.getTag();
                defaultPosition = findDefaultPosition();
                if (defaultPosition != clickedPosition) {
                    //设置为默认
                    setDefaultAddress(clickedPosition);
                }
            }
        });
        vh.setOnClickListener2(R.id.tv_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = (int) v.getTag();
                // defaultPosition is refreshed before the delete so onSuccess can tell whether the
                // removed row was the default.
                defaultPosition = findDefaultPosition();
                deleteAddress(clickedPosition);
            }
        });
        return vh;
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Tags are rewritten on every bind so recycled holders report their current row to the
        // shared listeners.
        holder.getView(R.id.tv_default).setTag(position);
        holder.getView(R.id.tv_modify).setTag(position);
        holder.getView(R.id.conl_address).setTag(position);
        holder.getView(R.id.tv_del).setTag(position);

        addressText.setLength(0);
        // The &#160; entities are non-breaking spaces that pad the two-character label, <br/>
        // starts new lines, and Html.fromHtml below renders it. The address parts are joined with
        // no separator.
        addressText.append("收&#160;&#160;货&#160;&#160;人：").append(data.get(position).getTrue_name())
                .append("<br/>联系方式：").append(data.get(position).getTel())
                .append("<br/>收货地址：").append(data.get(position).getProvince_name() +data.get(position).getCity_name()+
                data.get(position).getCountry_name()+data.get(position).getTown_name()+ data.get(position).getAddress());
        holder.setText2(R.id.tv_phone, Html.fromHtml(addressText.toString()));
        // Uses equals on the value itself, so a null is_default would throw here;
        // findDefaultPosition compares the other way round.
        if (data.get(position).getIs_default().equals("1")) {
            ((TextView) holder.getView(R.id.tv_default)).setCompoundDrawables(checkedIcon, null, null, null);
            // Binding also records the default row as a side effect.
            defaultPosition = position;
        }  else{
            ((TextView) holder.getView(R.id.tv_default)).setCompoundDrawables(uncheckedIcon, null, null, null);
        }
        return holder;
    }

    /**
     * Returns the first index flagged "1" and 0 when none is flagged or the list is empty; for
     * flags ["0","1","1"] it returns 1.
     */
    private int findDefaultPosition() {
        for (int i = 0; i < data.size(); i++) {
            if ("1".equals(data.get(i).getIs_default())) {
                return i;
            }
        }
        return 0;
    }

    private void deleteAddress(final int position) {
        // The user id comes from preferences and the address by its idx; the request runs on the
        // io scheduler and its callbacks on the main thread.
        ApiClient.getInstance().getApiService().deleteUserAddress(PreferenceUtils.getString2(context, PreferenceUtils.userIdKey),
                data.get(position).getIdx())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ((AddressManagement) context).subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog mLoadingDailog) {
                        ((AddressManagement) context).loadingDialog = mLoadingDailog;
                    }

                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if (baseEntity.getCode() == 200) {
                            // After removing the row, every later row changes position, so
                            // notifyItemRangeChanged rebinds them and rewrites their tags.
                            // Example: deleting position 1 of 4 leaves size 3 and rebinds rows 1
                            // and 2.
                            data.remove(position);
                            notifyItemRemoved(position);
                            // 更新数据数组成功时，notify***方法后最好调用此方法，在列表数据改变时更新数据源
                            notifyItemRangeChanged(position, data.size() - position);
                            // If the deleted row was the default, the new first row is flagged
                            // default only in local data; no server call is made for it here.
                            if (defaultPosition == position) {//点击的默认地址
                                if (data.size() > 0) {//是默认地址且不是最后一个
                                    data.get(0).setIs_default("1");//默认选择第一条后面的默认地址
                                    defaultPosition = 0;
                                    notifyItemChanged(defaultPosition);//更新新的默认的值
                                }

                            }
                        } else {
                            // Any code other than 200 leaves the list unchanged and shows the
                            // server message.
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                }, true));
    }

    private void setDefaultAddress(final int position) {
        // On success the old default row is cleared and the new one is set, and both rows are
        // notified so their checkbox icons redraw.
        ApiClient.getInstance().getApiService().setDefaultUserAddress(PreferenceUtils.getString2(context, PreferenceUtils.userIdKey),
                data.get(position).getIdx())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ((AddressManagement) context).subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog mLoadingDailog) {
                        ((AddressManagement) context).loadingDialog = mLoadingDailog;
                    }

                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if (baseEntity.getCode() == 200) {
                            // defaultPosition is the value the click listener computed just before
                            // this request.
                            data.get(defaultPosition).setIs_default("0");
                            notifyItemChanged(defaultPosition);
                            defaultPosition = position;
                            data.get(defaultPosition).setIs_default("1");
                            notifyItemChanged(defaultPosition);
                            // In "order" mode the screen closes once the new default is saved.
                            if (source.equals("order")){
                                //finish界面
                                ((AddressManagement) context).finish();
                            }
                        } else {
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                }, true));
    }


}
