/*
 * Shows a list of timed promotions. Each row is labelled ended, running with the time left until
 * the end, or upcoming with the time left until the start, and one row at a time can be selected.
 * setPromotions replaces the data, resets the parallel states and selected lists, and starts a
 * Timer that posts one message per second for each row whose state is 1 or 2. The main-thread
 * handler turns each message into notifyItemChanged with an "update-time" payload. That call
 * reaches updateCountdown, which redraws only the title and time texts and keeps the colours and
 * click listener. states is written while binding on the main thread and read on the timer thread,
 * so setPromotions and the task both lock on it.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.HomeBean;
import android.support.constraint.ConstraintLayout;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 抢购适配器
 */

public class RushAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list; setPromotions copies the given entries into it instead of keeping
     * the caller's list.
     */
    private List<HomeBean.Data.NewPromotion> promotions;
    private Context context;
    private OnPromotionClickListener promotionClickListener;

    public RushAdapter(Context context){
        this.context = context;
        promotions = new ArrayList<>();
    }

    /** 设置数据 */
    public void setPromotions(List<HomeBean.Data.NewPromotion> promotions){
        // Locking on states matches the countdown task's lock, so the task never walks the lists
        // while they are cleared and refilled.
        synchronized (states) {
            stopTimer();
            this.promotions.clear();
            this.promotions.addAll(promotions);
            states.clear();
            selected.clear();
            selectedPosition = -1;
            // states and selected must keep the same size as promotions, because binding indexes
            // all three by position. -1 means a row has not been evaluated yet, so the task skips
            // it until its first bind.
            for (int i = 0;i < promotions.size();i++){
                states.add(-1); //添加默认数据
                selected.add(false);
            }
        }
        notifyDataSetChanged();
        // stopTimer above always leaves timer null, so a new Timer is created here each time. A
        // fresh task is also needed because a cancelled TimerTask cannot be scheduled again.
        if (timer==null){
            timer = new Timer();
        }
        countdownTask = new CountdownTask();
        // The first run happens at once, then one every 1000 ms on the Timer's own thread.
        timer.schedule(countdownTask,0,1000); //每一秒执行一次
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PromotionViewHolder)holder,position);
    }

    /**
     * RecyclerView binds every row through this overload, so all binds go through updateCountdown,
     * which falls back to bindItem when the payload list is empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        updateCountdown((PromotionViewHolder)holder,position,payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    private Timer timer;
    private CountdownTask countdownTask;//倒计时计算任务
    /**
     * The handler runs on the main looper because the countdown task runs on the Timer thread, and
     * adapter notifications must happen on the UI thread. arg1 carries the row position.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    notifyItemChanged(msg.arg1,"update-time");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds one state per row, parallel to promotions; the values are listed below.
     */
    private List<Integer> states = new ArrayList<>();
    public List<Integer> getStates(){
        return states;
    }

    /**
     * -1：默认值无意义
     * 1：正在进行
     * 2：未开始
     * 0：已结束
     */

    //计算倒计时。计算后发送消息通知某个位置的item更新UI
    class CountdownTask extends TimerTask{
        @Override
        public void run() {
            // Only rows with state 1 or 2 get a tick. Ended rows (0) and rows not yet bound (-1)
            // are never refreshed by the timer.
            synchronized (states) {
                if (!promotions.isEmpty()){
                    int size = states.size();
                    for (int i = 0; i < size; i++) {
                        if (states.get(i)==1||states.get(i)==2){
                            Message message = handler.obtainMessage(1);
                            message.arg1 = i;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    public interface OnPromotionClickListener{
        void onPromotionClick(List<HomeBean.Data.NewPromotion> promotions, int position);
    }

    /** 设置监听器 */
    public void setOnPromotionClickListener(OnPromotionClickListener listener){
        this.promotionClickListener = listener;
    }

    /**
     * Queued messages are removed first so that no pending update fires after stopping. Cancelling
     * the timer ends its thread.
     */
    public void stopTimer(){
        handler.removeMessages(1);
        if (timer!=null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (countdownTask!=null){
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Inflates the row layout and passes the view through AutoUtils.auto before wrapping it in a
     * holder.
     */
    public PromotionViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rush_activity_time, parent, false);
        AutoUtils.auto(view);
        return new PromotionViewHolder(view);
    }

    /**
     * Scratch values shared by the binding methods and formatCountdown, all called on the main
     * thread.
     */
    private Long currentSeconds;
    private long days,diffMillis,hours,minutes,seconds; //时间差
    /** 更新倒计时显示 */
    public void updateCountdown(PromotionViewHolder holder, int position, List<Object> payload){
        // An empty payload asks for a full rebind. A non-empty one is the timer's "update-time",
        // and only the title and time texts change.
        if (payload.isEmpty()){
            bindItem(holder,position);
        }else{
            currentSeconds = System.currentTimeMillis() / 1000;
            holder.titleView.setText(promotions.get(position).getName());

            // End before now gives state 0 (ended), start ≤ now < end gives state 1 (running), and
            // start after now gives state 2 (upcoming). When end equals now exactly and start ≤
            // end, no branch matches and the row's texts stay unchanged for that tick.
            if (Long.parseLong(promotions.get(position).getEnd_date()) < currentSeconds){
                holder.timeView.setText("已结束");
                states.set(position,0);
                holder.endTimeView.setVisibility(View.GONE);
            }else if (Long.parseLong(promotions.get(position).getStart_date())<=currentSeconds && currentSeconds<Long.parseLong(
                    promotions.get(position).getEnd_date())){
                holder.endTimeView.setVisibility(View.VISIBLE);
                holder.timeView.setText("火热抢购中");
                states.set(position,1);
                // With at least a full day left, only whole days are shown: end − now = 90000 s
                // gives 90000 / 86400 = 1, so "距结束1天". Less than a day switches to the hh:mm:ss
                // form.
                if ((Long.parseLong(promotions.get(position).getEnd_date()) - currentSeconds) / (24 * 60 * 60) > 0L){
                    diffMillis = (Long.parseLong(promotions.get(position).getEnd_date()))-currentSeconds;
                    days = diffMillis / (24 * 60 * 60);
                    buffer.setLength(0); //清空
                    buffer.append("距结束").append((Long.parseLong(promotions.get(position).getEnd_date())-currentSeconds) /
                            (24 * 60 * 60)).append("天");
                    holder.endTimeView.setText(buffer);
                }else {
                    holder.endTimeView.setText(formatCountdown(
                            position,promotions.get(position).getEnd_date(),currentSeconds,"距结束"));
                }
            }else if (Long.parseLong(promotions.get(position).getStart_date())>currentSeconds){
                // For upcoming rows the countdown goes into timeView and endTimeView is hidden.
                holder.endTimeView.setVisibility(View.GONE);
                states.set(position, 2);
                if ((Long.parseLong(promotions.get(position).getStart_date()) - currentSeconds) / (24 * 60 * 60) > 0L){
                    diffMillis = (Long.parseLong(promotions.get(position).getStart_date()))-currentSeconds;
                    days = diffMillis / (24 * 60 * 60);
                    buffer.setLength(0); //清空
                    buffer.append("距开始").append((Long.parseLong(promotions.get(position).getStart_date())-currentSeconds) /
                            (24 * 60 * 60)).append("天");
                    holder.timeView.setText(buffer);

                }else {
                    //距开始不足1天，显示时分秒
                    holder.timeView.setText(formatCountdown(
                            position,promotions.get(position).getStart_date(),currentSeconds,"距开始"));
                }
            }
        }
    }

    /**
     * selected runs parallel to promotions. selectedPosition is the index of the highlighted row,
     * or -1 when none is highlighted.
     */
    public List<Boolean> selected = new ArrayList<>();
    public int selectedPosition = -1; //默认不选中状态

    /** 绑定item */
    public void bindItem(PromotionViewHolder holder, final int position){
        currentSeconds = System.currentTimeMillis() / 1000;
        holder.titleView.setText(promotions.get(position).getName());

        //设置选中没选中颜色
        if (selected.get(position)){
            holder.endTimeView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.timeView.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.rushLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.red));
        }else{
            holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.black2b2b2b));
            holder.timeView.setTextColor(ContextCompat.getColor(context,R.color.blcak383838));
            holder.endTimeView.setTextColor(ContextCompat.getColor(context,R.color.blcak383838));
            holder.rushLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        // Applies the same state rules as updateCountdown, and also records the state the timer
        // relies on.
        if (Long.parseLong(promotions.get(position).getEnd_date()) < currentSeconds){
            holder.timeView.setText("已结束");
            states.set(position,0);
            holder.endTimeView.setVisibility(View.GONE);
        }else if (Long.parseLong(promotions.get(position).getStart_date())<=currentSeconds && currentSeconds<Long.parseLong(
                promotions.get(position).getEnd_date())){
            holder.timeView.setText("火热抢购中");
            states.set(position, 1);
            holder.endTimeView.setVisibility(View.VISIBLE);
            if ((Long.parseLong(promotions.get(position).getEnd_date()) - currentSeconds) / (24 * 60 * 60) > 0L){
                diffMillis = (Long.parseLong(promotions.get(position).getEnd_date()))-currentSeconds;
                days = diffMillis / (24 * 60 * 60);
                buffer.setLength(0); //清空
                buffer.append("距结束").append((Long.parseLong(promotions.get(position).getEnd_date())-currentSeconds) /
                        (24 * 60 * 60)).append("天");
                holder.endTimeView.setText(buffer);
            }else {
                holder.endTimeView.setText(formatCountdown(position ,promotions.get(position).getEnd_date(),currentSeconds,"距结束"));
            }
        }else if (Long.parseLong(promotions.get(position).getStart_date())>currentSeconds){
            states.set(position,2);
            holder.endTimeView.setVisibility(View.GONE);
            if ((Long.parseLong(promotions.get(position).getStart_date()) - currentSeconds) / (24 * 60 * 60) > 0L){
                diffMillis = (Long.parseLong(promotions.get(position).getStart_date()))-currentSeconds;
                days = diffMillis / (24 * 60 * 60);
                buffer.setLength(0); //清空
                buffer.append("距开始").append((Long.parseLong(promotions.get(position).getStart_date())-currentSeconds) /
                        (24 * 60 * 60)).append("天");
                holder.timeView.setText(buffer);

            }else {
                //距开始不足1天，显示时分秒
                holder.timeView.setText(formatCountdown(position,promotions.get(position).getStart_date(),currentSeconds,"距开始"));
            }
        }
        //设置点击效果
        holder.rushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the whole list first. Then the previous selection is
                // cleared and this row is marked, and both rows get a full rebind with no payload,
                // so their colours change. Tapping the selected row again clears it and sets it
                // again.
                if (promotionClickListener!=null){
                    promotionClickListener.onPromotionClick(promotions,position);
                }
                if (selectedPosition != -1){
                    selected.set(selectedPosition, false); //取消上一个选中项
                    notifyItemChanged(selectedPosition); //刷新上一个选中项
                }
                selectedPosition = position;
                selected.set(selectedPosition,true);
                notifyItemChanged(selectedPosition);
            }
        });
        // The last row hides its divider, and every other row shows it again in case the holder
        // was last used for the final row.
        if (position==promotions.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /** 处理安秒计算的时间，格式为h_m_s如01:05:10 */
    public StringBuffer buffer = new StringBuffer();
    /**
     * Converts the seconds left to milliseconds and splits them into days, hours, minutes and
     * seconds. Removing whole days keeps hours in 0–23. For 3725 s left, diffMillis is 3725000,
     * days 0, hours 1, minutes 2, seconds 5, giving the prefix followed by "01:02:05". The shared
     * buffer is returned as a new String.
     */
    public String formatCountdown(int position,String date,Long currentSeconds,String dataDifference) {
        diffMillis = (Long.parseLong(date)-currentSeconds)*1000;
        days = diffMillis / (1000 * 24 * 60 * 60);
        hours = (diffMillis / (1000 * 60 * 60)) - (days * 24);
        minutes = (diffMillis / (1000 * 60) - (days * 24 * 60) - (hours * 60));
        seconds = (diffMillis / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);

        buffer.setLength(0); //清空
        buffer.append(dataDifference);
        if (hours<10){
            buffer.append("0");
        }
        buffer.append(hours).append(":");
        if (minutes <10){
            buffer.append("0");
        }
        buffer.append(minutes).append(":");

        if (seconds <10){
            buffer.append("0");
        }
        buffer.append(seconds);
        return buffer.toString();
    }

    /**
     * Looks up the row's views once, from the ids in item_rush_activity_time.
     */
    class PromotionViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView,timeView,endTimeView;
        private View divider;
        private ConstraintLayout rushLayout;

        PromotionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            endTimeView = (TextView)itemView.findViewById(R.id.tv_end_time);
            rushLayout = (ConstraintLayout)itemView.findViewById(R.id.ll_rush);
            divider = itemView.findViewById(R.id.view);
        }
    }
}
