/*
 * Lists the user's saved goods, each with image, regular price, name and a shelf-status badge. One
 * onClick handles two taps per row: the row opens the detail screen by gid, and the delete icon
 * calls the delete-collection API by idx. A response code of 200 removes the record from data and
 * notifies the list, and any other code toasts the server's message. The adapter's context is cast
 * to CollectionCenterActivity to hand it the subscription and the loading dialog, so the adapter
 * must be built with that activity.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.CollectionCenter;
import miriro.cn.miriro.ui.activity.CollectionCenterActivity;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 收藏
 */

public class CollectionAdapter extends BaseRecyclerAdapter<CollectionCenter.DataB.Cont> implements View.OnClickListener{
    private StringBuffer textBuffer = new StringBuffer();

    public CollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_collection,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuffer.setLength(0); //清空
        textBuffer.append("￥").append(data.get(position).getGoods_reg_price());
        ImageLoader2.loadImage(context,data.get(position).getGoods_image(),(ImageView) holder.getView(R.id.img_good));
        holder.setText2(R.id.tv_price,textBuffer);
        holder.setText2(R.id.tv_name,data.get(position).getGoods_name());
        // "1" hides the badge and "2" marks the item as awaiting shelving. Every other value,
        // unknown ones included, shows the off-shelf text.
        if (data.get(position).getStatus().equals("1")){
            holder.setVisibility2(R.id.tv_type,View.GONE);
        }else if (data.get(position).getStatus().equals("2")){
            holder.setVisibility2(R.id.tv_type,View.VISIBLE);
            holder.setText2(R.id.tv_type,"待上架");
        }else {
            holder.setVisibility2(R.id.tv_type,View.VISIBLE);
            holder.setText2(R.id.tv_type,"下架");
        }
        // The integral view is hidden on every row of this list.
        holder.setVisibility2(R.id.tv_integral,View.GONE); //默认隐藏

        // Both click targets carry the bind-time position as their tag, and onClick tells them
        // apart by view id.
        holder.setOnClickListenerWithTag(R.id.conl_collection,this,position);
        holder.setOnClickListenerWithTag(R.id.img_delete,this,position);
        return holder;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.conl_collection:
                Intent intent = new Intent(context,GoodsDetailsActivity.class);
                intent.putExtra("id",data.get((int)view.getTag()).getGid());
                context.startActivity(intent);
                break;
            case R.id.img_delete:
                deleteItem((int)view.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * position is final because the anonymous callback reads it after the network call returns.
     */
    private void deleteItem(final int position){
        // The request runs on the io scheduler, and results are observed on the main thread, where
        // the list is changed and the adapter notified.
        ApiClient.getInstance().getApiService().deleteCollection(data.get(position).getIdx())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        // Inside this callback, data names the response, so the adapter's list has
                        // to be reached as CollectionAdapter.this.data.
                        if (data.getCode()==200){
                            CollectionAdapter.this.data.remove(position);
                            notifyItemRemoved(position);
                            // After a removal every later row moves up by one, so rows from
                            // position to the end are rebound to refresh the position tags on
                            // their click views. Deleting index 2 of 5 leaves 4 items and rebinds
                            // 2 rows, indices 2 and 3.
                            notifyItemRangeChanged(position,CollectionAdapter.this.data.size()-position);
                        }else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    // The subscription is stored on the activity that hosts this adapter.
                    @Override
                    public void onSubscribe(Disposable s) {
                        ((CollectionCenterActivity)context).subscription = s;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        ((CollectionCenterActivity)context).loadingDialog = d;
                    }
                },true));
    }
}
