/*
 * Binds user income records to rows of the v99_item_income_record layout. Each row shows a 1-based
 * number, the rebate as a gain, the post time, a freeze status tag, and a partly masked user name
 * and real name. Tapping the tag while it reads "解冻" sends an unblock request through ApiClient.
 * On success, an EventBus string event is posted so a listener can reload the list. The request's
 * disposable and dialog are stored on the hosting IncomeRecordActivity, so this adapter must be
 * created with that activity as its context.
 */
package miriro.cn.miriro.adapter2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.V99.V99UserIncomeRecord;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.v99.ui.IncomeRecordActivity;

public class UserIncomeAdapter extends BaseRecyclerAdapter<V99UserIncomeRecord.Data.Info> {

    private Context context;
    /**
     * A shared scratch buffer for the rebate, user name and real name texts. Each use begins with
     * setLength(0).
     */
    private StringBuffer buffer;

    public UserIncomeAdapter(Context context) {
        super(context);
        this.context = context;
        buffer = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_income_record, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // The row number is the position plus one, so the first record shows 1.
        holder.setText2(R.id.tv_no,String.valueOf(position+1));
        buffer.setLength(0);
        buffer.append("+").append(data.get(position).getRebate());
        holder.setText2(R.id.tv_price,buffer);
        holder.setText2(R.id.tv_time,DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));

        // The tag is shown only when is_blocked is "1". If no_blocked is also "1", the tag becomes
        // a tappable "解冻" label on a black rounded background. Otherwise it reads "冻结中" and has no
        // background. Clearing the background with 0 matters because recycled rows may still carry
        // the black background from a previous record.
        if(data.get(position).getIs_blocked().equals("1")){
            holder.setVisibility2(R.id.tv_type, View.VISIBLE);
            if(data.get(position).getNo_blocked().equals("1")){
                holder.setText2(R.id.tv_type, "解冻");
                holder.getView(R.id.tv_type).setBackgroundResource(R.drawable.v99_bg_fillet_black);
            }else {
                holder.setText2(R.id.tv_type, "冻结中");
                holder.getView(R.id.tv_type).setBackgroundResource(0);
            }
        }else {
            // The tag is hidden when the record is not blocked. A recycled row might otherwise
            // still show an old tag.
            holder.setVisibility2(R.id.tv_type, View.GONE);
        }
        // The listener is attached on every bind, even when the tag is hidden. It acts only when
        // the label text is "解冻", so tapping "冻结中" does nothing. The idx is read at click time
        // from the position captured at bind time.
        holder.setOnClickListener2(R.id.tv_type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((TextView)v).getText().equals("解冻")){
                    unlockRecord(data.get(position).getIdx());
                }
            }
        });
        // 用户名较长时隐藏中间几位
        if(!TextUtils.isEmpty(data.get(position).getBuyer()) && data.get(position).getBuyer().length()>6){
            // Names longer than six characters have indices 3 to 6 replaced by '*'. For example,
            // "abcdefghi" becomes "abc****hi", and a 7-character "abcdefg" becomes "abc****".
            buffer.setLength(0);
            for (int i = 0; i <data.get(position).getBuyer().length(); i++) {
                char tmp=data.get(position).getBuyer().charAt(i);
                if(i>=3&&i<=6){
                    buffer.append('*');
                }else {
                    buffer.append(tmp);
                }
            }

        }else {
            buffer.setLength(0);
            // Covers names of six or fewer characters, including empty ones, which are shown
            // unmasked. A null name leaves the buffer empty.
            if (data.get(position).getBuyer() != null) {
                buffer.append(data.get(position).getBuyer());
            }
        }
        holder.setText2(R.id.tv_name,buffer);
        // An empty real name is shown as is.
        if(data.get(position).getBuyer_truename().length()<=0){
            holder.setText2(R.id.tv_true_name,data.get(position).getBuyer_truename());
        }else if(data.get(position).getBuyer_truename().length()==1){
            // A one-character real name is fully replaced by "*".
            holder.setText2(R.id.tv_true_name,"*");
        }else if(data.get(position).getBuyer_truename().length()==2){
            // A two-character real name keeps its first character. For example, "AB" becomes "A*".
            buffer.setLength(0);
            buffer.append(data.get(position).getBuyer_truename().substring(0,1));
            buffer.append('*');
            holder.setText2(R.id.tv_true_name,buffer);
        }else {
            // Real names of three or more characters have only index 1 masked. For example, "ABC"
            // becomes "A*C" and "ABCD" becomes "A*CD".
            buffer.setLength(0);
            for (int i = 0; i < data.get(position).getBuyer_truename().length(); i++) {
                char temp = data.get(position).getBuyer_truename().charAt(i);
                if (i==1){
                    buffer.append('*');
                }else {
                    buffer.append(temp);
                }
            }
            holder.setText2(R.id.tv_true_name, buffer);
        }



        return holder;
    }

    /**
     * Calls UnblockV99 on the IO scheduler and handles the result on the main thread, without a
     * loading dialog. A code of 200 shows a success toast and posts the refresh event. Any other
     * code shows the server message. Network failures are already reported by CallbackObserver.
     */
    private void unlockRecord(String idx){
        ApiClient.getInstance().getApiService().UnblockV99(idx).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity data) {
                if(data.getCode()== 200) {
                    ToastUtils.showToast("解冻成功");
                    EventBus.getDefault().post("V99updataIncomeRecord2");
                }else {
                ToastUtils.showToast(data.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                ((IncomeRecordActivity) context).subscription = d;
            }
            @Override
            public void onShowDialog(Dialog loadingDialog) {
                ((IncomeRecordActivity) context).loadingDialog = loadingDialog;
            }
        },false));
    }
}
