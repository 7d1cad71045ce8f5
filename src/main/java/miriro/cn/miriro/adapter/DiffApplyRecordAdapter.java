/*
 * Lists price-difference application records, with a status label, order number, time, amount and
 * remark on each row. A row's label text and color depend on its check_status. Tapping the row's
 * cont view opens a confirmation dialog, but only for status 1 or 5. After confirmation,
 * submitApply sends the user id and the record's chajia id to the server. On code 200 it posts
 * "UpdataDiffApplyRecord" on EventBus, and on any other code it shows the server's message.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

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
import miriro.cn.miriro.bean.DiffApplyRecord;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;

public class DiffApplyRecordAdapter extends BaseRecyclerAdapter<DiffApplyRecord.Data.ChajiaInfo> implements View.OnClickListener{

    /**
     * Reused for each label text: setLength(0) empties it before every append chain, so no label
     * carries text from the one before.
     */
    private StringBuffer textBuilder = new StringBuffer();
    /**
     * Created on first use and reused; showApplyConfirm sets its title, message and buttons again
     * on every call.
     */
    private CustomDialog confirmDialog;


    public DiffApplyRecordAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_diff_apply_record, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {

        //1申请提现，2时效未到，3正在审核，4审核通过，5申请失败，6冻结
        if(data.get(position).getCheck_status()==1){
            holder.setText2(R.id.tv_type,"申请提现");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context,R.color.blue5a5eb7));
        }else if(data.get(position).getCheck_status()==2){
            holder.setText2(R.id.tv_type,"时效未到");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context,R.color.stytecolor));
        }else if(data.get(position).getCheck_status()==3){
            holder.setText2(R.id.tv_type,"正在审核");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context,R.color.stytecolor));
        }else if(data.get(position).getCheck_status()==4){
            holder.setText2(R.id.tv_type,"审核通过");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context,R.color.stytecolor));
        }else if(data.get(position).getCheck_status()==5){
            holder.setText2(R.id.tv_type,"申请失败");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context,R.color.blue5a5eb7));
        }else if(data.get(position).getCheck_status()==6){
            holder.setText2(R.id.tv_type,"冻        结");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context,R.color.stytecolor));
        }else{
            holder.setText2(R.id.tv_type,"");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context,R.color.stytecolor));
        }


        // For example, an ordernum of "A1" gives the order label followed by "A1"; the time and
        // amount lines are built the same way.
        textBuilder.setLength(0);textBuilder.append("订单编号：").append(data.get(position).getOrdernum());
        holder.setText2(R.id.tv_no,textBuilder);
        textBuilder.setLength(0);textBuilder.append("申请时间：").append(data.get(position).getSqtime());
        holder.setText2(R.id.tv_time,textBuilder);
        textBuilder.setLength(0);textBuilder.append("差价金额：￥").append(data.get(position).getMoney());
        holder.setText2(R.id.tv_price,textBuilder);
        holder.setText2(R.id.tv_remarks2,data.get(position).getMark());

        // The row position is stored as a tag so that onClick can find the record.
        holder.setOnClickListenerWithTag(R.id.cont,this,position);

        return holder;
    }

    /**
     * 申请差价弹窗
     * @param chajiaId 差价申请id
     */
    private void showApplyConfirm(final String chajiaId){

        // The right button's listener is rebuilt on each call, so it submits the chajiaId passed
        // this time.
        if(confirmDialog==null){
            confirmDialog=new CustomDialog(context);
        }
        confirmDialog.setTitle("提示").setMessage("确定申请差价?").setLeftButton("取消", new CustomDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }
        }).setRightButton("确定", new CustomDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
                // The dialog is closed first, then the request is sent.
                submitApply(chajiaId);
            }
        }).show();
    }

    /**
     * 提交申请
     * @param chajiaId 差价申请id
     */
    private void submitApply(String chajiaId){
        // The user id goes first and the chajia id second; the request runs on the io scheduler
        // and the callbacks run on the main thread.
        ApiClient.getInstance().getApiService()
                .applyDiffPrice(PreferenceUtils.getString2(context,PreferenceUtils.userIdKey),chajiaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        // The adapter's own data is not changed on success; refreshing the list is
                        // left to whatever handles the posted event.
                        if(baseEntity.getCode()==200){
                            EventBus.getDefault().post("UpdataDiffApplyRecord");
                        }else{
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    // A network failure is ignored here, with no message and no change to the
                    // list.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cont://差价申请

                //1申请提现，5申请失败 时可以申请
                if(data.get((int)v.getTag()).getCheck_status()==1 || data.get((int)v.getTag()).getCheck_status()==5){
                    showApplyConfirm(data.get((int)v.getTag()).getChajia_id());
                }
                break;
        }
    }
}
