/*
 * Shows one row per promotion with its name, notice and a live countdown to its start or end, and
 * tracks a single selected row. setData loads a list, resets per-row state and starts a Timer.
 * Each second, on the Timer's thread, the timer posts one main-thread message for every row whose
 * last bound status is running or upcoming. The Handler answers with a partial rebind carrying an
 * "update-time" payload. A full bind recomputes the status, text, colours and click listener,
 * while the payload bind refreshes only the countdown text and its styling. The timer reads
 * statuses under a lock on that list, and stopCountDown must be called to end the ticking.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.widget.SmallTagSpan;

public class PromotionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * setData copies the caller's entries into this list, so later changes to the caller's list do
     * not reach the adapter.
     */
    private List<HomeBean.Data.NewPromotion> promotions;
    // 1 进行中 2 未开始 0 已结束
    private List<Integer> statuses;
    private Context context;
    private Handler handler;
    private Timer timer;
    private CountDownTask countDownTask;
    /**
     * Current time in whole seconds, refreshed at the start of each bind and compared with the
     * promotions' start and end dates, which are also seconds.
     */
    private Long nowSeconds;
    /**
     * This, countDownText, spannableText and the day-to-second fields are scratch values reused by
     * every bind; they matter only within one bind, and binds all run on the main thread.
     */
    private StringBuffer textBuilder;
    private String countDownText;
    private SpannableString spannableText;
    private StringBuffer timeBuilder;
    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    private long diffMillis;
    /**
     * One flag per row, refilled to the list's length by setData; onClick keeps at most one of
     * them true, the one at selectedPosition.
     */
    public List<Boolean> selectedFlags;
    /**
     * -1 means no row has been selected yet.
     */
    public int selectedPosition;

    private PromotionClickListener listener;

    public PromotionAdapter(Context context) {
        this.context = context;
        promotions = new ArrayList<>();
        // Uses the main looper so notifyItemChanged runs on the UI thread, even though the
        // messages are sent from the Timer thread.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Passing a payload makes RecyclerView call the three-argument
                        // onBindViewHolder, which takes the countdown-only path.
                        notifyItemChanged(msg.arg1,"update-time");
                        break;
                }
            }
        };
        statuses = new ArrayList<>();
        textBuilder = new StringBuffer();
        selectedFlags = new ArrayList<>();
        selectedPosition = -1;
    }

    public void setData(List<HomeBean.Data.NewPromotion> list) {
        // stopCountDown runs first because a cancelled java.util.Timer accepts no new tasks, and
        // because queued ticks may name positions the new list lacks.
        stopCountDown();
        promotions.clear();
        promotions.addAll(list);
        // Holding the lock keeps the timer task from iterating statuses while it is cleared and
        // refilled.
        synchronized (statuses) {
            statuses.clear();
            selectedFlags.clear();
            for (int i = 0; i<list.size();i++){
                statuses.add(-1);
                selectedFlags.add(false);
            }
            handler.removeMessages(1);
        }

        notifyDataSetChanged();
        // stopCountDown always nulls the field, so a new Timer is made on each call; delay 0 and
        // period 1000 give a tick now and then one each second.
        if (timer == null) {
            timer = new Timer();
        }
        countDownTask = new CountDownTask();
        timer.schedule(countDownTask, 0, 1000);
    }

    public void setOnPromotionClickListener(PromotionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Every row uses the same layout, so viewType is ignored.
       return createTitleHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitle((TitleViewHolder) holder, position );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindCountDownPayload((TitleViewHolder) holder, position, payloads);
    }

    public void stopCountDown() {
        handler.removeMessages(1);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if ( countDownTask != null ) {
            countDownTask.cancel();
            countDownTask = null;
        }
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    public TitleViewHolder createTitleHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_activity_title, parent,false);
        AutoUtils.auto(v);
        return new TitleViewHolder(v);
    }

    public void bindCountDownPayload(TitleViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads come from notifyDataSetChanged or from notifyItemChanged without a
        // payload, such as a selection change.
        if (payloads.isEmpty()) {
            bindTitle(holder, position);
        } else {
            nowSeconds = System.currentTimeMillis() / 1000;

            holder.titleView.setText(promotions.get(position).getName());
            holder.noticeView.setText(promotions.get(position).getNotice());
            if (selectedFlags.get(position)) {
                holder.countDownView.setTextColor(ContextCompat.getColor(context, R.color.redC91523));
            } else {
                holder.countDownView.setTextColor(ContextCompat.getColor(context, R.color.gray999999));
            }
            // Dates are strings of Unix seconds parsed on every tick; a non-numeric value throws
            // NumberFormatException.
            if (Long.parseLong(promotions.get(position).getEnd_date()) < nowSeconds) {
                holder.countDownView.setText("已结束");
                statuses.set(position, 0);
            } else {
                // A running row counts down to its end date and an upcoming row to its start date;
                // the status written here decides whether the next tick includes the row.
                if (Long.parseLong(promotions.get(position).getStart_date()) <= nowSeconds && nowSeconds < Long.parseLong(promotions.get(position).getEnd_date())) {
                    statuses.set(position, 1);
                    textBuilder.setLength(0);
                    textBuilder.append("距结束 ").append(formatRemaining(promotions.get(position).getEnd_date(), nowSeconds));
                    holder.countDownView.setText(textBuilder.toString());
                } else if (Long.parseLong(promotions.get(position).getStart_date()) > nowSeconds) {
                    statuses.set(position, 2);
                    textBuilder.setLength(0);
                    textBuilder.append("距开始 ").append(formatRemaining(promotions.get(position).getStart_date(), nowSeconds));
                    holder.countDownView.setText(textBuilder.toString());
                }
            }
            countDownText = holder.countDownView.getText().toString();

            spannableText =null;
            // The spans cut the text at fixed offsets that rely on the shape of formatRemaining's
            // output. For "距结束 05 : 07 : 09", the first colon is at 7. That makes the label 0-3,
            // hours 4-6, minutes 9-11 and seconds 14 to the end. A three-digit hour count moves
            // the colon, and the later ranges move with it.
            spannableText = new SpannableString(holder.countDownView.getText().toString());
            if (statuses.get(position) == 1 || statuses.get(position) == 2) {
                if (selectedFlags.get(position)) {
                    spannableText.setSpan(new SmallTagSpan(Color.parseColor("#ffffff"),Color.parseColor("#EC3846") ,(int)holder.countDownView.getTextSize()),0,3, 256);
                    spannableText.setSpan(new SmallTagSpan(Color.parseColor("#EC3846"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),4,countDownText.indexOf(":")-1, 256);
                    spannableText.setSpan(new SmallTagSpan(Color.parseColor("#EC3846"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),countDownText.indexOf(":")+2,countDownText.indexOf(":")+4, 256);
                    spannableText.setSpan(new SmallTagSpan(Color.parseColor("#EC3846"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),countDownText.indexOf(":")+7,countDownText.length(), 256);
                } else {
                    spannableText.setSpan(new SmallTagSpan(Color.parseColor("#eae8e8"),Color.parseColor("#999999") ,(int)holder.countDownView.getTextSize()),0,3, 256);
                    spannableText.setSpan(new SmallTagSpan(Color.parseColor("#999999"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),4,countDownText.indexOf(":")-1, 256);
                    spannableText.setSpan(new SmallTagSpan(Color.parseColor("#999999"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),countDownText.indexOf(":")+2,countDownText.indexOf(":")+4, 256);
                    spannableText.setSpan(new SmallTagSpan(Color.parseColor("#999999"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),countDownText.indexOf(":")+7,countDownText.length(), 256);
                }
                holder.countDownView.setText(spannableText);
            } else {
                if (selectedFlags.get(position)) {
                    holder.countDownView.setTextColor(ContextCompat.getColor(context, R.color.redEC3846));
                } else {
                    holder.countDownView.setTextColor(ContextCompat.getColor(context, R.color.gray999999));
                }
            }
        }

    }

    public void bindTitle(TitleViewHolder holder, int position ){
        // Unlike the payload path, a full bind also restyles the title and background by selection
        // and attaches the click listener again.
        nowSeconds = System.currentTimeMillis() / 1000;

        holder.titleView.setText(promotions.get(position).getName());
        holder.noticeView.setText(promotions.get(position).getNotice());
        if ( selectedFlags.get(position) ) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.redC91523));
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.countDownView.setTextColor(ContextCompat.getColor(context, R.color.redC91523));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.grayeae8e8));
            holder.countDownView.setTextColor(ContextCompat.getColor(context, R.color.gray999999));
        }
        if (Long.parseLong(promotions.get(position).getEnd_date()) < nowSeconds) {
            statuses.set(position, 0);
            holder.countDownView.setText("已结束");
        } else {
            if (Long.parseLong(promotions.get(position).getStart_date()) <= nowSeconds && nowSeconds < Long.parseLong(promotions.get(position).getEnd_date())) {
                statuses.set(position, 1);
                textBuilder.setLength(0);
                textBuilder.append("距结束 ").append(formatRemaining(promotions.get(position).getEnd_date(), nowSeconds));
                holder.countDownView.setText(textBuilder.toString());
            } else if (Long.parseLong(promotions.get(position).getStart_date()) > nowSeconds) {
                statuses.set(position, 2);
                textBuilder.setLength(0);
                textBuilder.append("距开始 ").append(formatRemaining(promotions.get(position).getStart_date(), nowSeconds));
                holder.countDownView.setText(textBuilder.toString());
            }
        }
        countDownText = holder.countDownView.getText().toString();

        spannableText = null;
        spannableText = new SpannableString(holder.countDownView.getText().toString());
        if (statuses.get(position) == 1 || statuses.get(position) == 2) {
            if (selectedFlags.get(position)) {
                spannableText.setSpan(new SmallTagSpan(Color.parseColor("#ffffff"),Color.parseColor("#EC3846") ,(int)holder.countDownView.getTextSize()),0,3, 256);
                spannableText.setSpan(new SmallTagSpan(Color.parseColor("#EC3846"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),4,countDownText.indexOf(":")-1, 256);
                spannableText.setSpan(new SmallTagSpan(Color.parseColor("#EC3846"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),countDownText.indexOf(":")+2,countDownText.indexOf(":")+4, 256);
                spannableText.setSpan(new SmallTagSpan(Color.parseColor("#EC3846"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),countDownText.indexOf(":")+7,countDownText.length(), 256);
            } else {
                spannableText.setSpan(new SmallTagSpan(Color.parseColor("#eae8e8"),Color.parseColor("#999999") ,(int)holder.countDownView.getTextSize()),0,3, 256);
                spannableText.setSpan(new SmallTagSpan(Color.parseColor("#999999"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),4,countDownText.indexOf(":")-1, 256);
                spannableText.setSpan(new SmallTagSpan(Color.parseColor("#999999"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),countDownText.indexOf(":")+2,countDownText.indexOf(":")+4, 256);
                spannableText.setSpan(new SmallTagSpan(Color.parseColor("#999999"),Color.parseColor("#ffffff") ,(int)holder.countDownView.getTextSize()),countDownText.indexOf(":")+7,countDownText.length(), 256);
            }
            holder.countDownView.setText(spannableText);
        } else {
            if (selectedFlags.get(position)) {
                holder.countDownView.setTextColor(ContextCompat.getColor(context, R.color.redEC3846));
            } else {
                holder.countDownView.setTextColor(ContextCompat.getColor(context, R.color.gray999999));
            }
        }

        // The adapter listens for every row, and the tag carries the position; it is rewritten
        // each bind so recycled views report their current row.
        holder.container.setOnClickListener(this);
        holder.container.setTag(position);
    }


    @Override
    public void onClick(View view) {

        // Tapping the selected row does nothing. Otherwise the listener is told first, then the
        // old and new rows are fully rebound so their styling swaps.
        if ( !selectedFlags.get((int) view.getTag()) ) {
            if (listener != null) listener.onPromotionClick(promotions, (int) view.getTag() );
            if ( selectedPosition != -1 ) {
                selectedFlags.set(selectedPosition, false);
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = (int) view.getTag();
            selectedFlags.set((int)view.getTag(), true);
            notifyItemChanged((int)view.getTag());
        }

    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView noticeView;
        private TextView countDownView;
        private ConstraintLayout container;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            noticeView = itemView.findViewById(R.id.tv_notice);
            countDownView = itemView.findViewById(R.id.tv_count_down);
            container = itemView.findViewById(R.id.cont_title);
        }

    }

    /**
     * Receives the whole list and the tapped index before the selection styling changes.
     */
    public interface PromotionClickListener {
        void onPromotionClick(List<HomeBean.Data.NewPromotion> promotions, int position);
    }

    /**
     * Runs on the Timer's thread, so it only posts messages and leaves all view work to the
     * Handler.
     */
    class CountDownTask extends TimerTask {

        @Override
        public void run() {
            synchronized (statuses) {
                if ( !promotions.isEmpty() ) {
                    int len = statuses.size();
                    for (int position = 0; position < len; position++) {
                        // Only running (1) and upcoming (2) rows tick; once a bind marks a row
                        // ended (0), it gets no more updates.
                        if (statuses.get(position) == 1 || statuses.get(position) == 2) {
                            Message message = handler.obtainMessage(1);
                            message.arg1 = position;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats the time from nowSeconds to endSeconds, both Unix seconds, as hours : minutes :
     * seconds. Whole days are folded into the hour count.
     */
    public String formatRemaining( String endSeconds, Long nowSeconds){

        if ( timeBuilder == null ) timeBuilder = new StringBuffer();

        // Seconds become milliseconds here, which the divisors below expect.
        diffMillis = ( Long.parseLong(endSeconds ) - nowSeconds ) * 1000;

        // A target at or before now prints as all zeros.
        if (diffMillis <= 0){
            return "00 : 00 : 00";
        }

        // Example: 90061 seconds left gives days 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 =
        // 1 and seconds 1, shown below as "25 : 01 : 01".
        days = diffMillis / (24*60*60*1000);
        hours = (diffMillis / (60*60*1000)) - days*24;
        minutes = ( diffMillis / (60*1000) ) - days * 24*60 - hours*60;
        seconds = ( diffMillis / 1000 ) - days * 24*60*60 - hours*60*60 - minutes*60;

        timeBuilder.setLength(0);

        // With at least one day left, the hour count is 24 or more, so it gets no zero padding.
        if ( days > 0 ){
            timeBuilder.append(days*24+hours).append(" : ");
            if ( minutes < 10 ) timeBuilder.append("0");
            timeBuilder.append(minutes).append(" : ");
            if ( seconds < 10 )  timeBuilder.append("0");
            timeBuilder.append(seconds);
        } else {
            if ( hours < 10 ) timeBuilder.append("0");
            timeBuilder.append(hours).append(" : ");
            if ( minutes < 10 )  timeBuilder.append("0");
            timeBuilder.append(minutes).append(" : ");
            if ( seconds < 10 )  timeBuilder.append("0");
            timeBuilder.append(seconds);
        }

        return  timeBuilder.toString();
    }

}
