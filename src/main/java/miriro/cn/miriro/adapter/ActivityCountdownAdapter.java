/*
 * Shows a list of time-limited promotions as selectable rows, each with a title and a live
 * countdown to its start or end, with times in epoch seconds. setItems loads the rows, refills the
 * per-row state and selection lists to the same length, and starts a one-second Timer. The Timer's
 * CountdownTask runs on the timer thread and posts messages to a main-looper Handler. The handler
 * calls notifyItemChanged with a payload, which RecyclerView routes to the three-argument
 * onBindViewHolder, so only the countdown text and state are rewritten. Full binds also set the
 * title, colours and click listener, and stopTimer is the only code that cancels the timer and
 * drops queued refresh messages.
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
import miriro.cn.miriro.bean.ActivityMore;
import android.support.constraint.ConstraintLayout;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * The adapter is itself the click listener for every row, and the tapped position travels in the
 * clicked view's tag.
 */
public class ActivityCountdownAdapter extends RecyclerView.Adapter<ActivityCountdownAdapter.TimeHolder>
        implements View.OnClickListener {

    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    /**
     * Scratch value overwritten on every bind; inside formatCountdown it holds the remaining time
     * in milliseconds.
     */
    private long remainMillis;
    /**
     * Current time in whole epoch seconds, taken once at the start of each bind so every
     * comparison in that bind uses one instant.
     */
    private Long now;
    private Context context;
    private List<ActivityMore.Data.Prolist> items;
    private OnItemClickListener listener;
    /**
     * One entry per item: -1 until first bound, 0 ended, 1 running, 2 not started. It is also the
     * lock shared by CountdownTask and stopTimer, so it must stay the same list object; setItems
     * only clears and refills it.
     */
    private List<Integer> states;
    private CountdownTask task;
    private Timer timer;
    private Handler handler;
    /**
     * Reused builder for countdown text; every writer resets it with setLength(0) first.
     */
    private StringBuffer textBuilder;
    /**
     * Per-row highlight flags, kept the same length as items by setItems and read by the full bind
     * to choose colours.
     */
    public List<Boolean> selected;
    /**
     * Index of the highlighted row, or -1 for none; onClick uses it to un-highlight the previous
     * row.
     */
    public int selectedPosition;

    // Every second, asks the handler to refresh the rows that are running or not yet started
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            synchronized (states) {
                // A task that stopTimer has cancelled or setItems has replaced may still be
                // mid-run; checking it against the current task under the same lock makes such a
                // stale run post nothing.
                if (task != this) {
                    return;
                }
                if (!items.isEmpty()) {
                    int size = states.size();
                    for (int i = 0; i < size; i++) {
                        // Rows in state 0 get no more refreshes, and -1 rows wait until a bind has
                        // classified them; each refresh bind stores the row's new state.
                        if (states.get(i) == 1 || states.get(i) == 2) {
                            // what = 1 is the code handleMessage switches on and stopTimer
                            // removes; arg1 carries the row position.
                            Message message = handler.obtainMessage(1);
                            message.arg1 = i;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    public ActivityCountdownAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Bound to the main looper so notifyItemChanged runs on the UI thread even though messages
        // are sent from the timer thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // A non-empty payload makes RecyclerView call the three-argument
                        // onBindViewHolder, which rewrites only the countdown text and keeps
                        // colours and listener.
                        notifyItemChanged(msg.arg1, "update-time");
                        break;
                }
            }
        };
        states = new ArrayList<>();
        textBuilder = new StringBuffer();
        selected = new ArrayList<>();
        selectedPosition = -1;
    }

    public void setItems(List<ActivityMore.Data.Prolist> items) {
        // Cancels the old timer first so no refresh for an old position reaches the new list.
        stopTimer();
        this.items.clear();
        this.items.addAll(items);
        this.states.clear();
        this.selected.clear();
        // Uses the argument's size, which equals items' size after the copy; each row starts in
        // state -1 and unselected.
        for (int i = 0; i < items.size(); i++) {
            this.states.add(-1);
            this.selected.add(Boolean.FALSE);
        }
        notifyDataSetChanged();
        // stopTimer has just set timer to null, so a fresh Timer is created on each call.
        if (timer == null) {
            timer = new Timer();
        }
        task = new CountdownTask();
        // Delay 0 requests the first refresh at once, then every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Returns the adapter's own list object rather than a copy.
     */
    public List<ActivityMore.Data.Prolist> getItems() {
        return items;
    }

    public List<Integer> getStates() {
        return states;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A second call does nothing more, because timer and task are null-checked and cleared.
     */
    public void stopTimer() {
        synchronized (states) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
        }
        // Removes refresh messages already queued on the main thread so none arrives after the
        // timer stops.
        handler.removeMessages(1);
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yuegou_activity_time, parent, false);
        AutoUtils.auto(itemView);
        return new TimeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, handled by the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            now = System.currentTimeMillis() / 1000;
            // Dates are epoch-second strings; a value that is not a plain integer makes
            // Long.parseLong throw NumberFormatException.
            if (Long.parseLong(items.get(position).getEnd_date()) < now) {
                holder.countdownView.setText("已结束");
                states.set(position, 0);
            } else if (Long.parseLong(items.get(position).getStart_date()) <= now
                    && now < Long.parseLong(items.get(position).getEnd_date())) {
                states.set(position, 1);

                // Whole days left by integer division: 200000 s left gives 200000 / 86400 = 2,
                // shown as 距结束2天; anything under 86400 s gives 0 and the HH:mm:ss form is used.
                if ((Long.parseLong(items.get(position).getEnd_date()) - now) / (3600 * 24) > 0) {
                    remainMillis = Long.parseLong(items.get(position).getEnd_date()) - now;
                    days = remainMillis / (3600 * 24);
                    textBuilder.setLength(0);
                    textBuilder.append("距结束").append((Long.parseLong(items.get(position).getEnd_date()) - now) / (3600 * 24)).append("天");
                    holder.countdownView.setText(textBuilder);
                } else {
                    holder.countdownView.setText(formatCountdown(position, items.get(position).getEnd_date(), now, "距结束"));
                }
            } else if (Long.parseLong(items.get(position).getStart_date()) > now) {
                states.set(position, 2);
                if ((Long.parseLong(items.get(position).getStart_date()) - now) / (3600 * 24) > 0) {
                    remainMillis = Long.parseLong(items.get(position).getStart_date()) - now;
                    days = remainMillis / (3600 * 24);
                    textBuilder.setLength(0);
                    textBuilder.append("距开始").append(((Long.parseLong(items.get(position).getStart_date()) - now) / (3600 * 24))).append("天");
                    holder.countdownView.setText(textBuilder);
                } else {
                    holder.countdownView.setText(formatCountdown(position, items.get(position).getStart_date(), now, "距开始"));
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {
        // Full bind: title, colours from the selected flag, countdown text and state, then the
        // click listener and tag.
        now = System.currentTimeMillis() / 1000;
        holder.titleView.setText(items.get(position).getName());
        // Both branches set colours because a recycled holder keeps the previous row's colours.
        if(selected.get(position)){
            holder.countdownView.setTextColor(ContextCompat.getColor(context,R.color.white)) ;
            holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.white)) ;
            holder.rushLayout.setBackgroundResource(R.drawable.bg_gradient_red);
        }else {
            holder.countdownView.setTextColor(ContextCompat.getColor(context,R.color.black333333)) ;
            holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.black333333)) ;
            holder.rushLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white)) ;
        }

        // If the end equals now and the start is not after it, none of the three branches matches
        // and the row keeps its previous text and state.
        if (Long.parseLong(items.get(position).getEnd_date()) < now) {
            holder.countdownView.setText("已结束");
            states.set(position, 0);
        } else if (Long.parseLong(items.get(position).getStart_date()) <= now
                && now < Long.parseLong(items.get(position).getEnd_date())) {
            states.set(position, 1);
            // Only the running branch forces the countdown view visible.
            holder.countdownView.setVisibility(View.VISIBLE);
            if ((Long.parseLong(items.get(position).getEnd_date()) - now) / (3600 * 24) > 0) {
                remainMillis = Long.parseLong(items.get(position).getEnd_date()) - now;
                days = remainMillis / (3600 * 24);
                textBuilder.setLength(0);
                textBuilder.append("距结束").append(((Long.parseLong(items.get(position).getEnd_date()) - now) / (3600 * 24))).append("天");
                holder.countdownView.setText(textBuilder);
            } else {
                holder.countdownView.setText(formatCountdown(position, items.get(position).getEnd_date(), now, "距结束"));
            }
        } else if (Long.parseLong(items.get(position).getStart_date()) > now) {
            states.set(position, 2);
            if ((Long.parseLong(items.get(position).getStart_date()) - now) / (3600 * 24) > 0) {
                remainMillis = Long.parseLong(items.get(position).getStart_date()) - now;
                days = remainMillis / (3600 * 24);
                textBuilder.setLength(0);
                textBuilder.append("距开始").append(((Long.parseLong(items.get(position).getStart_date()) - now) / (3600 * 24))).append("天");
                holder.countdownView.setText(textBuilder);
            } else {
                holder.countdownView.setText(formatCountdown(position, items.get(position).getStart_date(), now, "距开始"));
            }
        }
        // The tag is the position at bind time; onClick reads it back to know which row was
        // tapped.
        holder.rushLayout.setOnClickListener(this);
        holder.rushLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // The listener is told before the highlight moves and receives the whole item list plus
        // the tapped index.
        if (listener != null) {
            listener.onItemClick(items, (int) v.getTag());
        }
        // The size check covers a selectedPosition left from a longer list, since setItems does
        // not reset it.
        if(selectedPosition!=-1 && selectedPosition < selected.size()){
            selected.set(selectedPosition,false);
            notifyItemChanged(selectedPosition);
        }
        selectedPosition=(int) v.getTag();
        selected.set((int)v.getTag(),true);
       notifyItemChanged((int)v.getTag());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class TimeHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView countdownView;
        private ConstraintLayout rushLayout;

        TimeHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            countdownView = (TextView) itemView.findViewById(R.id.tv_end_time);
            rushLayout = (ConstraintLayout) itemView.findViewById(R.id.ll_rush);

        }
    }

    /**
     * Receives the adapter's own item list and the tapped position.
     */
    public interface OnItemClickListener {
        void onItemClick(List<ActivityMore.Data.Prolist> items, int position);
    }

    // Formats the time left until deadline (epoch seconds) as prefix + HH:mm:ss
    public String formatCountdown(int position, String deadline, Long now, String prefix) {
        // Seconds become milliseconds; callers pass a deadline later than now, so every field
        // below is non-negative.
        remainMillis = (Long.parseLong(deadline) - now) * 1000;
        // Trace for 3725 s left: remainMillis 3725000, days 0, hours 1, minutes 62 - 60 = 2,
        // seconds 3725 - 3600 - 120 = 5, giving prefix + 01:02:05.
        days = remainMillis / (1000 * 3600 * 24);
        hours = (remainMillis / (1000 * 3600)) - (days * 24);
        minutes = (remainMillis / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
        seconds = (remainMillis / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
        textBuilder.setLength(0);
        textBuilder.append(prefix);
        // Each field is zero-padded to two digits; callers use this only under a day, so hours
        // stays below 24.
        if (hours < 10) {
            textBuilder.append("0");
        }
        textBuilder.append(hours).append(":");
        if (minutes < 10) {
            textBuilder.append("0");
        }
        textBuilder.append(minutes).append(":");
        if (seconds < 10) {
            textBuilder.append("0");
        }
        textBuilder.append(seconds);
        // A new String is returned, so the shared builder can be reset right after.
        return textBuilder.toString();
    }


}
