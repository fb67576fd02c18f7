/*
 * Shows ringtones as a single-choice list. The selection is held in two places that are kept in
 * step: each Ringtone's check flag and lastCheckedPos. The constructor reads the index from the
 * flags. Each click updates the flags and the index, reports the chosen ringtone to the listener,
 * or null when the selection is cleared, and then calls notifyDataSetChanged. That rebinds every
 * row so each check image matches its flag.
 */
package com.lorvirio.mon.alarmclock.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.R;
import com.lorvirio.mon.alarmclock.data.Ringtone;

import java.util.ArrayList;

public class RingAdapter extends RecyclerView.Adapter<RingAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Ringtone> listRing;
    /**
     * The selected index in this adapter's list, taken from its check flags. -1 means nothing is
     * selected.
     */
    private int lastCheckedPos = -1;
    private OnViewItemClickListener onViewItemClickListener;

    public RingAdapter(Context context, ArrayList<Ringtone> listRing) {
        this.listRing = listRing;
        this.context = context;
        // If more than one item is flagged, lastCheckedPos ends on the last of them, and the
        // earlier flags are not cleared here.
        for (int i = 0; i < listRing.size(); i++) if (listRing.get(i).isCheck()) lastCheckedPos = i;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ring, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Ringtone ringtone = listRing.get(position);
        String rtName = ringtone.getName();
        // Removes every ".mp3" in the name, so "Bell.mp3" shows as "Bell".
        rtName = rtName.replace(".mp3", "");
        holder.tvNameRing.setText(rtName);
        if (ringtone.isCheck()) holder.imCheck.setImageResource(R.drawable.check);
        else  holder.imCheck.setImageResource(R.drawable.uncheck);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Single selection: clicking the selected item toggles it, otherwise the previous one is cleared
                if (position == lastCheckedPos) {
                    if (ringtone.isCheck()) {
                        ringtone.setCheck(false);
                        holder.imCheck.setImageResource(R.drawable.uncheck);
                        lastCheckedPos = -1;
                        // Passing null tells the listener that no ringtone is selected now.
                        if (onViewItemClickListener != null) onViewItemClickListener.onItemClick(null);

                    } else {
                        ringtone.setCheck(true);
                        holder.imCheck.setImageResource(R.drawable.check);
                        if (onViewItemClickListener != null)
                            onViewItemClickListener.onItemClick(ringtone);

                        lastCheckedPos = position;
                    }
                }
                else {
                    // Only the old item's flag is cleared here; its row image is updated by the
                    // full rebind below.
                    if (lastCheckedPos != -1)
                        listRing.get(lastCheckedPos).setCheck(false);
                    ringtone.setCheck(true);
                    if (onViewItemClickListener != null)
                        onViewItemClickListener.onItemClick(ringtone);
                    holder.imCheck.setImageResource(R.drawable.check);
                    lastCheckedPos = position;
                }
                // Rebinds all rows, so the previously checked row shows unchecked and every
                // listener captures a fresh position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listRing.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNameRing;
        ImageView imCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNameRing = itemView.findViewById(R.id.tvNameRing);
            imCheck = itemView.findViewById(R.id.imChoose);
            // The font is loaded once per created holder, not on each bind.
            tvNameRing.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AVENIR.TTC"));
        }
    }

    public void setOnViewItemClickListener(OnViewItemClickListener onViewItemClickListener) {
        this.onViewItemClickListener = onViewItemClickListener;
    }

    public interface OnViewItemClickListener {
        void onItemClick(Ringtone ringtone);

    }
}
