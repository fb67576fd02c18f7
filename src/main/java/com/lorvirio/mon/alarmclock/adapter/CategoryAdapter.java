/*
 * Shows categories in a RecyclerView as rows with a name and an icon loaded by Glide. Tapping a
 * row passes its Category to the listener, if one is set.
 */
package com.lorvirio.mon.alarmclock.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.AppUtil;
import com.lorvirio.mon.alarmclock.R;
import com.lorvirio.mon.alarmclock.data.Category;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder>{
    private Context context;
    /**
     * Replaced in the constructor by the caller's list, which bind and count then read.
     */
    private ArrayList<Category> listCate = new ArrayList<>();
    private OnViewItemClickListener onViewItemClickListener;

    public CategoryAdapter(Context context, ArrayList<Category> listCate) {
        this.context = context;
        this.listCate = listCate;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Category category = listCate.get(position);
        holder.tvName.setText(category.getName());
        // The icon URI is AppUtil.PATHCATE followed directly by the category's icon value, with
        // nothing added between them. Glide.with ties the load to the adapter's context.
        Glide.with(this.context).load(Uri.parse(AppUtil.PATHCATE + category.getIcon())).into(holder.imCate);
        // The listener is set again on each bind, so a recycled row reports the category it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (onViewItemClickListener != null)
                    onViewItemClickListener.onItemClick(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listCate.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imCate;
        TextView tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            imCate = itemView.findViewById(R.id.imCate);
            tvName = itemView.findViewById(R.id.tvNameCate);
        }
    }

    public void setOnViewItemClickListener(OnViewItemClickListener onViewItemClickListener) {
        this.onViewItemClickListener = onViewItemClickListener;
    }

    public interface OnViewItemClickListener {
        void onItemClick(Category category) ;
    }
}
