/*
 * Lists zero-price orders and lets the user attach each one to a main order. Rows already attached
 * (is_addorder "1") show the main order number and a status; other rows show an add button.
 * Tapping it fetches the user's main orders and shows a dialog, built once on first use, that
 * lists them through a MainOrderAdapter. Submitting the chosen order posts the attach request; on
 * success the row is marked attached locally and redrawn. attachPosition and mainOrderData carry
 * the current row and order list to the dialog's submit listener.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.ZeroMainOrderInfo;
import miriro.cn.miriro.bean.ZeroOrder;
import miriro.cn.miriro.ui.activity.ZeroOrderActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;

public class ZeroOrderAdapter extends BaseRecyclerAdapter<ZeroOrder.Data.FreeList> {
    /**
     * Built on the first showAttachDialog call and reused after that.
     */
    private Dialog dialog;
    /**
     * Null until the dialog is first built, and created together with it.
     */
    private MainOrderAdapter mainOrderAdapter;
    private StringBuffer buffer;
    // 当前弹窗对应的条目位置及主订单数据
    private int attachPosition;
    /**
     * Kept in fields because the submit listener is created only once and so cannot capture each
     * call's arguments.
     */
    private ZeroMainOrderInfo.Data mainOrderData;

    public ZeroOrderAdapter(Context ctx) {
        super(ctx);
        mainOrderAdapter = null;
        buffer = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zero_order, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        // The status view is visible only for attached rows, so the status text set below shows
        // only there.
        if(data.get(position).getIs_addorder().equals("1")) {
            buffer.setLength(0);
            buffer.append("主订单编号：").append(data.get(position).getOrder_num());
            holder.setVisibility2(R.id.tv_order_no1, View.VISIBLE);
            holder.setText2(R.id.tv_order_no1, buffer.toString());
            holder.setVisibility2(R.id.tv_add, View.GONE);
            holder.setVisibility2(R.id.tv_tips, View.GONE);
            holder.setVisibility2(R.id.tv_type, View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.tv_order_no1, View.GONE);
            holder.setVisibility2(R.id.tv_tips, View.VISIBLE);
            holder.setVisibility2(R.id.tv_add, View.VISIBLE);
            holder.setVisibility2(R.id.tv_type, View.GONE);
        }

        buffer.setLength(0);
        buffer.append("订  单 编 号：").append(data.get(position).getFree_order_num());
        holder.setText2(R.id.tv_order_no2, buffer);

        // is_ok "1" takes precedence, so a completed order reads as completed even if is_send is
        // also "1". Otherwise is_send "1" means awaiting receipt and any other value means
        // awaiting shipment.
        if(data.get(position).getIs_ok().equals("1"))
            holder.setText2(R.id.tv_type, "已完成");
        else if(data.get(position).getIs_send().equals("1"))
            holder.setText2(R.id.tv_type, "待收货");
        else
            holder.setText2(R.id.tv_type, "待发货");

        ImageLoader2.loadImage(context, data.get(position).getGoods_image_index(), (ImageView)holder.getView(R.id.img_good));
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        holder.setText2(R.id.tv_specifications, data.get(position).getGoods_spec_name());
        buffer.setLength(0);
        // The count of 1 and the total of ￥0.00 are fixed text in every row; Html.fromHtml turns
        // the font tags into colored spans.
        buffer.append("共<font color=\"#ff467a\">1</font>件商品，合计：<font color=\"#ff467a\">￥0.00</font>");
        holder.setText2(R.id.tv_order_num, Html.fromHtml(buffer.toString()));

        // The listener captures this bind's position, which is passed through the fetch to the
        // dialog.
        holder.setOnClickListener2(R.id.tv_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMainOrders(position);
            }
        });

        return holder;
    }

    // 获取主订单列表
    private void fetchMainOrders(final int position) {
        // Requests main orders for the user id stored under userIdKey. Work runs on io and results
        // arrive on the main thread, so the dialog can be shown from onSuccess.
        ApiClient.getInstance()
                .getApiService()
                .getMainOrders(PreferenceUtils.getString(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<ZeroMainOrderInfo>() {
                    @Override
                    public void onSuccess(ZeroMainOrderInfo zeroMainOrderInfo) {
                        // Only code 200 opens the dialog; other codes show the server message
                        // instead.
                        if(zeroMainOrderInfo.getCode() == 200) {
                            showAttachDialog(position, zeroMainOrderInfo.getData());
                        } else {
                            ToastUtils.showToast(zeroMainOrderInfo.getMessage());
                        }
                    }

                    // A failure leaves the list and dialog untouched; the empty callbacks below
                    // store neither the disposable nor a loading dialog.
                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, true));
    }

    /**
     * The parameter named data shadows the adapter's list field, so inside this method data means
     * the main-order payload.
     */
    private void showAttachDialog(final int position, final ZeroMainOrderInfo.Data data) {
        // Updated on every call before the reused dialog is shown, so submit acts on the latest
        // row and order list.
        attachPosition = position;
        mainOrderData = data;
        if(dialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_main_order, null);
            dialog = new Dialog(context, R.style.ShareDialog);
            dialog.setContentView(dialogView);
            // Touches outside the dialog do not cancel it; the cancel icon and a successful attach
            // dismiss it.
            dialog.setCanceledOnTouchOutside(false);

            ((TextView)dialogView.findViewById(R.id.tv_submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing chosen (-1) the user is asked to pick a main order first;
                    // otherwise the selected index is looked up in mainOrderData's order list.
                    if(mainOrderAdapter.getSelectedPosition() == -1) {
                        ToastUtils.showToast("请先选择要附加的主订单");
                    } else {
                        attachOrder(attachPosition, mainOrderData.getOrder_list().get(mainOrderAdapter.getSelectedPosition()));
                    }
                }
            });

            ((ImageView)dialogView.findViewById(R.id.img_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            RecyclerView rcv = (RecyclerView)dialogView.findViewById(R.id.rcv);
            rcv.setLayoutManager(new LinearLayoutManager(context));
            mainOrderAdapter = new MainOrderAdapter(context);
            rcv.setAdapter(mainOrderAdapter);
        }

        // Refills the picker with the fresh list; setOrders appends flags and keeps the earlier
        // selection index.
        mainOrderAdapter.setOrders(data.getOrder_list());
        dialog.show();

        // Context must be a ZeroOrderActivity for this cast.
        Display d = ((ZeroOrderActivity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is set after show to 80% of the display width; e.g. a display 1080 pixels wide
        // gives 864.
        layoutParams.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Sends the row's xid, the chosen order's oxid and the stored user id.
     */
    private void attachOrder(final int position, ZeroMainOrderInfo.Data.OrderList orderList) {
        ApiClient.getInstance()
                .getApiService()
                .attachMainOrder(data.get(position).getXid(), orderList.getOxid(), PreferenceUtils.getString(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        // On 200 the dialog closes and the row is updated locally instead of
                        // reloaded: is_addorder becomes "1" and order_num is copied from the
                        // chosen order, so the rebind shows the attached layout.
                        if(baseEntity.getCode() == 200) {
                            dialog.dismiss();
                            data.get(position).setIs_addorder("1");
                            data.get(position).setOrder_num(orderList.getOrder_num());
                            notifyItemChanged(position);
                        } else {
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, true));
    }
}
