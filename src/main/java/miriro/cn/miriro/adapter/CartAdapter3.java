/*
 * Shows distribution-cart items in a list where each row can be selected, have its quantity
 * changed with the minus/plus buttons or by typing, or be deleted after a confirmation dialog. A
 * selectionStates list runs parallel to data, holding 1 for selected, 0 for unselected and 2 for
 * invalid. setCartItems must fill it before rows bind, because binding reads it by position.
 * Quantity edits and deletions go to the server through ApiClient on an io thread, and the results
 * are applied on the main thread. The updating flag and focusedPosition are shared by the text
 * watcher, the buttons and the touch listener, and they decide which edits are sent.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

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
import miriro.cn.miriro.bean.DistributionCart;
import miriro.cn.miriro.bean.EditCartNum;
import miriro.cn.miriro.ui.activity.DistributionCartActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;

public class CartAdapter3 extends BaseRecyclerAdapter implements View.OnClickListener,
        View.OnTouchListener,CompoundButton.OnCheckedChangeListener{

    private String remark;
    /**
     * Position of the amount field last touched (set on ACTION_UP), or -1 for none; amountWatcher
     * only sends typed values while this is not -1.
     */
    private int focusedPosition=-1;

    /**
     * Created on first use and then reused; confirmDelete resets its buttons on every call, so the
     * confirm action deletes the position passed that time.
     */
    private CustomDialog deleteDialog;

    /**
     * Holds one entry per item in data at the same index; deleteCart removes from both lists at
     * once so the indexes stay aligned.
     */
    private List<Integer> selectionStates;    //1选中，0未选中,2无效

    public CartAdapter3(Context context) {
        super(context);
        selectionStates = new ArrayList<>();
    }

    /**
     * Forwards recycling to onItemRecycled, so amountWatcher is detached from the recycled row's
     * amount field.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onItemRecycled((BaseViewHolder) holder);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 只有初始化数据的时候才使用此方法，其它更新请使用setData
     * 设置状态为选中的值
     * @param data
     */
    public void setCartItems(List<DistributionCart.Data.CartInfo> data){

        // Rebuilds the list to match the new items one to one; for example, three items where only
        // the second has disable "1" give [1, 2, 1], so every valid item starts out selected.
        selectionStates.clear();
        for(int i=0;i<data.size();i++){
            // getDisable() and getStockStatus() must be non-null here, since equals is called on
            // their results.
            if(data.get(i).getDisable().equals("1") || data.get(i).getStockStatus().equals("1")){
                selectionStates.add(2);
            }else{
                selectionStates.add(1);
            }
        }
        // Called after the states are filled, so rows that bind from the new data find an entry at
        // their position.
        setData(data);
    }

    /**
     * 获取列表的状态，0未选中，1选中，2无效
     * @return
     */
    public List<Integer> getSelectionStates() {
        // Returns the adapter's own list rather than a copy, so callers read the live states and
        // any change they make alters the adapter.
        return selectionStates;
    }


    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {

        // Cleared on every bind, so text written into etAmount during binding is not taken as a
        // user edit until the user touches an amount field again.
        focusedPosition = -1;

        ImageLoader2.loadImageWithTransform(context,((DistributionCart.Data.CartInfo)data.get(position)).getGoods_image(),(ImageView)holder.getView(R.id.img_good),6);
        holder.setText2(R.id.tv_goods_name,((DistributionCart.Data.CartInfo)data.get(position)).getName());
        // Puts both prices, getPrice and getGoods_reg_price, on one line, each after its own
        // label.
        holder.setText2(R.id.tv_goods_price,"分:"+((DistributionCart.Data.CartInfo)data.get(position)).getPrice()+" 代:"+((DistributionCart.Data.CartInfo)data.get(position)).getGoods_reg_price());
        // Spec string followed by the count, e.g. spec "red" and goods_num "2" give "red x2".
        holder.setText2(R.id.tv_specifications,((DistributionCart.Data.CartInfo)data.get(position)).getSpec_str()+" x"+((DistributionCart.Data.CartInfo)data.get(position)).getGoods_num());
        holder.setText2(R.id.etAmount,((DistributionCart.Data.CartInfo)data.get(position)).getGoods_num());

        ((CheckBox)holder.getView(R.id.cb_item)).setOnCheckedChangeListener(null);

        //判断商品是否失效
        if(((DistributionCart.Data.CartInfo)data.get(position)).getDisable().equals("1") || ((DistributionCart.Data.CartInfo)data.get(position)).getStockStatus().equals("1")){

            // Invalid row (disabled or stockStatus "1"): the ll block and the checkbox are hidden,
            // the invalid label is shown, the box is unchecked and the texts turn gray.
            holder.setVisibility2(R.id.ll,View.GONE);
            holder.setVisibility2(R.id.tv_Invalid,View.VISIBLE);
            holder.setVisibility2(R.id.cb_item,View.GONE);
            holder.setChecked2(R.id.cb_item,false);
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context,R.color.gray));
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context,R.color.gray));
        }else{

            // Valid row: the controls are shown and the checkbox mirrors selectionStates. Its
            // listener was removed just before, so setting the check state here does not write
            // back into selectionStates.
            holder.setVisibility2(R.id.ll,View.VISIBLE);
            holder.setVisibility2(R.id.tv_Invalid,View.GONE);
            holder.setVisibility2(R.id.cb_item,View.VISIBLE);
            if(selectionStates.get(position)==1){
                holder.setChecked2(R.id.cb_item,true);
            }else{
                holder.setChecked2(R.id.cb_item,false);
            }
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context,R.color.stytecolor));
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context,R.color.black));
        }

        ((CheckBox)holder.getView(R.id.cb_item)).setOnCheckedChangeListener(this);   //设置好选中状态后再注册监听器

        ((CheckBox)holder.getView(R.id.cb_item)).setTag(position);
        // The tag holds the row position, which onTouch copies into focusedPosition.
        holder.getView(R.id.etAmount).setOnTouchListener(this);    //记录正在操作的输入框位置
        holder.getView(R.id.etAmount).setTag(position);

        // Each button carries its row position as a tag, and onClick uses that tag to find the
        // item.
        holder.setOnClickListenerWithTag(R.id.img_delete,this,position);
        holder.setOnClickListenerWithTag(R.id.btnDecrease,this,position);
        holder.setOnClickListenerWithTag(R.id.btnIncrease,this,position);

        ((EditText)holder.getView(R.id.etAmount)).addTextChangedListener(amountWatcher);  //监听输入的数字

        return holder;
    }

    /**
     * 显示删除确认框
     * @param position
     */
    private void confirmDelete(final int position){

        // Built once with the adapter's context, which is also cast to DistributionCartActivity
        // elsewhere, so the context must be that activity.
        if(deleteDialog==null){
            deleteDialog=new CustomDialog(context);
        }
        deleteDialog.setTitle("警告").setMessage("确定要删除该条购物车信息吗?").setRightButton("确定", new CustomDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                // The dialog is dismissed before the request starts; the row is only removed
                // later, if the server answers with code 200.
                deleteCart(position);
            }
        }).setLeftButton("取消", new CustomDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        }).show();
    }

    /**
     * 删除购物车商品
     * @param position
     */
    private void deleteCart(final int position){
        // Sends the item's cart_id with the user id stored in preferences; the request runs on the
        // io scheduler and the callbacks run on the main thread.
        ApiClient.getInstance().getApiService()
                .deleteCart(((DistributionCart.Data.CartInfo)data.get(position)).getCart_id(),PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {

                        // Only code 200 counts as success; any other code leaves the list
                        // unchanged and shows the server's message.
                        if(baseEntity.getCode()== 200){

                            // Removes the item and its state at the same index, keeping the two
                            // lists the same length.
                            data.remove(position);
                            selectionStates.remove(position);

                            notifyItemRemoved(position);
                            //position之后的条目重新绑定
                            if(position!=data.size()){

                                // Rebinds the rows after the removed one so their position tags
                                // shift down. For example, deleting position 1 of 4 leaves 3 items
                                // and rebinds positions 1 to 2 (count 2); deleting the last row
                                // makes position equal data.size(), so there is nothing to rebind.
                                notifyItemRangeChanged(position, data.size() - position);
                            }

                            ((DistributionCartActivity)context).initNetErrorView();
                            // Three string events go out on the default EventBus so that other
                            // screens can refresh their counts and cart data.
                            EventBus.getDefault().post("UpdataDistributionCartNum");  //重新为总数赋值
                            EventBus.getDefault().post("getCartData");
                            EventBus.getDefault().post("UpdataCartNum");
                        }else{
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    // A network failure leaves the list as it was and shows nothing here.
                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                },true));
    }

    @Override
    public void onItemRecycled(BaseViewHolder holder) {
        //对于EditText，当BindViewHolder完毕之后，需要注销EditText的TextWatcher，否则会引起EditText滚动错乱的问题
        super.onItemRecycled(holder);
        ((EditText)holder.getView(R.id.etAmount)).removeTextChangedListener(amountWatcher);
    }


    /**
     * 标记EditText正在更新中，更新中不响应用户事件
     * 如果不设置，当输入快速变化的时候，获取到的EditText的值很可能是瞬时值，而不是最终值。
     */
    private boolean updating=false;


    /**
     * textWatch监听函数
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty field, e.g. while the user clears it to retype, sends nothing.
            if(!s.toString().equals("")){
                int num = Integer.valueOf(s.toString());
                // A value is sent only when no quantity request is in progress and an amount field
                // has been touched since the last bind.
                if(!updating && focusedPosition!=-1){
                    updateGoodsNum(focusedPosition, num);  // 更新该条目的购买数量
                }
            }
        }
    };

    /**
     * 更新购物车商品购买数量
     */
    private void updateGoodsNum(final int position,int num){

        Logger.log("etFocusPos == "+position);

        // Set before the request and cleared in both onSuccess and onFailure; onClick and
        // amountWatcher check it, so only one quantity request runs at a time.
        updating=true;
        // Sends the cart_id, the new count as a string and the stored user id.
        ApiClient.getInstance().getApiService()
                .editCartNum(((DistributionCart.Data.CartInfo)data.get((position))).getCart_id(), String.valueOf(num),PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<EditCartNum>(new ResultCallback<EditCartNum>() {
                    @Override
                    public void onSuccess(EditCartNum baseEntity) {

                        // Cleared first, whatever code the server returns.
                        updating=false;

                        // On success the item takes the server's values, including the count,
                        // price and stockStatus, and the row is then rebound with them.
                        if (baseEntity.getCode() == 200) {

                            ((DistributionCart.Data.CartInfo)data.get(position)).setGoods_num(baseEntity.getData().getGoods_num());
                            ((DistributionCart.Data.CartInfo)data.get(position)).setCart_id(baseEntity.getData().getCart_id());
                            ((DistributionCart.Data.CartInfo)data.get(position)).setGoods_id(baseEntity.getData().getGoods_id());
                            ((DistributionCart.Data.CartInfo)data.get(position)).setSpec_str(baseEntity.getData().getSpec_str());
                            ((DistributionCart.Data.CartInfo)data.get(position)).setGoods_image(baseEntity.getData().getGoods_image());
                            ((DistributionCart.Data.CartInfo)data.get(position)).setPrice(baseEntity.getData().getPrice());
                            ((DistributionCart.Data.CartInfo)data.get(position)).setStockStatus(baseEntity.getData().getStockStatus());
                            ((DistributionCart.Data.CartInfo)data.get(position)).setGoods_reg_price(baseEntity.getData().getGoods_reg_price());
                            // Rebinding can move the row into the invalid branch if the returned
                            // stockStatus is "1"; the host activity is then told through
                            // initNetErrorView.
                            notifyItemChanged(position);
                            ((DistributionCartActivity)context).initNetErrorView();

                        }else{
                            // On rejection the row is rebound from the stored item, which puts the
                            // old count back in the field, and the server's message is shown.
                            notifyItemChanged(position);
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        updating=false;
                        // On failure the row is rebound in the same way, restoring the stored
                        // count without a message.
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                },true));
    }

    @Override
    public void onClick(View v) {
        int num;
        switch (v.getId()){
            case R.id.img_delete:   //删除商品，弹窗提示
                confirmDelete((Integer) v.getTag());
                break;
            case R.id.btnDecrease://点击 -
                // Reads the stored count rather than the field. At 1, or while a request is in
                // progress, the tap is ignored, so this button never asks for less than 1. For
                // example, goods_num "3" sends 2.
                num = Integer.valueOf(((DistributionCart.Data.CartInfo)data.get((Integer) v.getTag())).getGoods_num());
                if (num == 1 || updating) {
                    return;
                }
                updateGoodsNum((Integer) v.getTag(), num-1);
                break;
            case R.id.btnIncrease: //点击 +
                // There is no upper limit here; the server's answer decides the count that is
                // finally stored.
                num = Integer.valueOf(((DistributionCart.Data.CartInfo)data.get((Integer) v.getTag())).getGoods_num());
                if (updating) {
                    return;
                }
                updateGoodsNum((Integer) v.getTag(), num+1);
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        //当选框点击事件
        if(isChecked){
            // The tag is the row position set during binding, so the state at that index changes.
            selectionStates.set((Integer) buttonView.getTag(), 1);
        }else{
            // Unchecking an invalid item stores 2 so that it stays marked invalid; a valid item
            // gets 0.
            if(((DistributionCart.Data.CartInfo)data.get((Integer) buttonView.getTag())).getDisable().equals("1") || ((DistributionCart.Data.CartInfo)data.get((Integer) buttonView.getTag())).getStockStatus().equals("1")){
                selectionStates.set((Integer) buttonView.getTag(), 2);
            }else{
                selectionStates.set((Integer) buttonView.getTag(), 0);
            }
        }

        ((DistributionCartActivity)context).initNetErrorView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // 为正在操作的输入框编写触摸事件，否则会引起EditText选择的错误
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Records which row's amount field the user is working in, so later typed text is sent
            // for that row.
            focusedPosition = (Integer) v.getTag();
        }

        // Returns false so the EditText still gets the touch and handles focus and the cursor as
        // usual.
        return false;
    }
}
