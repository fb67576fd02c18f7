/*
 * Shows alarms in a RecyclerView, one row per Alarm, with its name, zero-padded time, a morning or
 * night icon chosen by hour, an on/off toggle and a repeat summary. The repeat string is split
 * into day codes and sorted by checkDay into one of five cases. Four cases show a single label,
 * and the custom case shows one chip per day. Toggle, edit and delete actions go to the one
 * OnViewItemClickListener given to setOnViewItemClickListener. With no listener set, those taps do
 * nothing.
 */
package com.lorvirio.mon.alarmclock.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.R;
import com.lorvirio.mon.alarmclock.data.Alarm;

import java.util.ArrayList;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder> {
    /**
     * The empty list is replaced in the constructor by the caller's list, so bind and count always
     * read that same list object.
     */
    private ArrayList<Alarm> listAlarm = new ArrayList<>();
    /**
     * Null until setOnViewItemClickListener is called, so every callback below checks it first.
     */
    private OnViewItemClickListener onViewItemClickListener;
    /**
     * Used to build the settings popup and, from the inner ViewHolder, to load the font asset.
     */
    private Context context;

    public AlarmAdapter(Context context, ArrayList<Alarm> listAlarm) {
        this.context = context;
        this.listAlarm = listAlarm;
    }


    @NonNull
    @Override

    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Final so the click listeners below can capture it; the toggle changes this same Alarm
        // object in the list.
        final Alarm alarm = listAlarm.get(position);
        holder.tvName.setText(alarm.getName());
        // Example: hour 7 and minute 5 show as "07:05".
        holder.tvTime.setText(twoDigits(alarm.getHour()) + ":" + twoDigits(alarm.getMin()));
        String day = alarm.getRepeatDay();
        String[] dayArr = splitString(day);
        // Every case sets both lyDay and tvDay visibility, because a recycled row may have been
        // showing the other one.
        switch (checkDay(day)) {
            case 0:
                holder.lyDay.setVisibility(View.GONE);
                holder.tvDay.setVisibility(View.VISIBLE);
                holder.tvDay.setText("No Repeat");
                break;
            case 1:
                holder.lyDay.setVisibility(View.GONE);
                holder.tvDay.setVisibility(View.VISIBLE);

                holder.tvDay.setText("Weekend");
                break;
            case 2:
                holder.lyDay.setVisibility(View.GONE);
                holder.tvDay.setVisibility(View.VISIBLE);
                holder.tvDay.setText("Dayly");
                break;
            case 3:
                holder.lyDay.setVisibility(View.VISIBLE);
                holder.tvDay.setVisibility(View.GONE);
                // A recycled row may still show another alarm's days, so all are hidden first.
                for (View v : new View[]{holder.lySun, holder.lyMon, holder.lyTue, holder.lyWed, holder.lyThur, holder.lyFri, holder.lySat})
                    v.setVisibility(View.GONE);
                // Day codes: 1 = Sunday ... 7 = Saturday
                for (String s : dayArr) {
                    // Codes other than "1" to "7" match no case and show nothing; for example "2
                    // 4" shows only the Monday and Wednesday chips.
                    switch (s) {
                        case "1":
                            holder.lySun.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            holder.lyMon.setVisibility(View.VISIBLE);
                            break;
                        case "3":
                            holder.lyTue.setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            holder.lyWed.setVisibility(View.VISIBLE);
                            break;
                        case "5":
                            holder.lyThur.setVisibility(View.VISIBLE);
                            break;
                        case "6":
                            holder.lyFri.setVisibility(View.VISIBLE);
                            break;
                        case "7":
                            holder.lySat.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                break;
            case 4:
                holder.lyDay.setVisibility(View.GONE);
                holder.tvDay.setVisibility(View.VISIBLE);
                holder.tvDay.setText("EveryDay");
                break;
        }
        // Any state other than 1 shows the off image.
        if (alarm.getState() == 1) holder.imState.setImageResource(R.drawable.on);
        else holder.imState.setImageResource(R.drawable.off);
        holder.imState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the toggle changes neither the state nor the image.
                if (onViewItemClickListener != null) {
                    // Flips the state on the Alarm object and its image before reporting it, so
                    // the listener receives the new state.
                    if (alarm.getState() == 1) {
                        alarm.setState(0);
                        holder.imState.setImageResource(R.drawable.off);
                    } else {
                        alarm.setState(1);
                        holder.imState.setImageResource(R.drawable.on);
                    }
                    onViewItemClickListener.onImStateClick(alarm);
                }
            }
        });
        // Hours 18 and later get the night icon. Hour 17 and earlier, for example 17:30, get the
        // morning icon.
        if (alarm.getHour() > 17) holder.imIcon.setImageResource(R.drawable.night);
        else holder.imIcon.setImageResource(R.drawable.morning);
        holder.imSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, anchored to the tapped settings icon.
                PopupMenu p = new PopupMenu(context, v);
                p.getMenuInflater().inflate(R.menu.menu_add, p.getMenu());
                p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.imEdit:
                                if (onViewItemClickListener != null) {
                                    onViewItemClickListener.onItemClick(alarm);
                                }
                                // Returns true even with no listener, so the menu treats the item
                                // as handled.
                                return true;
                            case R.id.imDel:
                                if (onViewItemClickListener != null) {
                                    onViewItemClickListener.onImDelClick(alarm);
                                }
                                return true;
                            default:
                                // Unknown menu ids are left unhandled.
                                return false;
                        }
                    }
                });
                p.show();
            }
        });
    }

    /**
     * Pads only values below 10: 9 gives "09" and 12 gives "12".
     */
    private String twoDigits(int value) {
        if (value < 10) return "0" + value;
        else return value + "";
    }

    @Override
    public int getItemCount() {
        return listAlarm.size();
    }

    /**
     * An inner class, not static, so its constructor can reach the adapter's context to load the
     * font.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imIcon, imState, imSetting;
        TextView tvName, tvTime, tvDay, tvMon, tvTue, tvWed, tvThur, tvFri, tvSat, tvSun;
        RelativeLayout lyMon, lyTue, lyWed, lyThur, lyFri, lySat, lySun;
        LinearLayout lyDay;

        public ViewHolder(View itemView) {
            super(itemView);
            imIcon = itemView.findViewById(R.id.imIcon);
            tvName = itemView.findViewById(R.id.tvName);
            imState = itemView.findViewById(R.id.imState);
            tvTime = itemView.findViewById(R.id.tvTime);
            lyMon = itemView.findViewById(R.id.lyMon);
            lyTue = itemView.findViewById(R.id.lyTue);
            lyWed = itemView.findViewById(R.id.lyWed);
            lyThur = itemView.findViewById(R.id.lyThur);
            lyFri = itemView.findViewById(R.id.lyFri);
            lySat = itemView.findViewById(R.id.lySat);
            lySun = itemView.findViewById(R.id.lySun);
            tvDay = itemView.findViewById(R.id.tvDay);
            imSetting = itemView.findViewById(R.id.imSetting);
            lyDay = itemView.findViewById(R.id.lyDay);
            tvMon = itemView.findViewById(R.id.tvMon);
            tvTue = itemView.findViewById(R.id.tvTue);
            tvWed = itemView.findViewById(R.id.tvWed);
            tvThur = itemView.findViewById(R.id.tvThur);
            tvFri = itemView.findViewById(R.id.tvFri);
            tvSat = itemView.findViewById(R.id.tvSat);
            tvSun = itemView.findViewById(R.id.tvSun);
            // Fonts are set once when a holder is created, not on each bind, so they stay across
            // rebinds.
            tvName.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvDay.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvMon.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvThur.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvTue.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvWed.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvFri.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvSat.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvSun.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
            tvTime.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));

        }
    }

    // Repeat days are stored as whitespace-separated day codes
    private String[] splitString(String s) {
        return s.split("\\s");
    }

    public void setOnViewItemClickListener(OnViewItemClickListener onViewItemClickListener) {
        this.onViewItemClickListener = onViewItemClickListener;
    }

    /**
     * onItemClick comes from the Edit menu item, onImDelClick from Delete, and onImStateClick
     * after the state has already been flipped.
     */
    public interface OnViewItemClickListener {
        void onItemClick(Alarm alarm) ;

        void onImDelClick(Alarm alarm);

        void onImStateClick(Alarm alarm);

    }

    // 0 = no repeat, 1 = weekend, 2 = weekdays, 3 = custom days, 4 = every day
    private int checkDay(String day) {
        // Uses containment on the raw string and the count of codes, so a label is given only to
        // exactly those days. Examples: "1 7" returns 1, "2 3 4 5 6" returns 2, "1 2 7" and
        // "2 3 4 5" return 3.
        if (day.length() == 0) return 0;
        // The count of codes separates exact sets from supersets, so "1 7" is weekend but "1 2 7"
        // is custom.
        int count = splitString(day).length;
        // Checked first, so when all seven codes appear the result is 4 and never weekend or
        // weekdays.
        if (day.contains("1") && day.contains("2") && day.contains("3") && day.contains("4") && day.contains("5") && day.contains("6") && day.contains("7"))
            return 4;
        if (count == 2 && day.contains("1") && day.contains("7")) return 1;
        if (count == 5 && day.contains("2") && day.contains("3") && day.contains("4") && day.contains("5") && day.contains("6"))
            return 2;
        else return 3;
    }

}
