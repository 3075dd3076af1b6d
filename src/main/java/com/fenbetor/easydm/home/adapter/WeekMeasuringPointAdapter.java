/*
 * Shows one icon per string in a RecyclerView of a week's measuring points. "-1" shows no icon,
 * and any other value shows the remind icon. Clicks on an icon go to an optional listener with the
 * row's adapter position.
 */
package com.fenbetor.easydm.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbetor.easydm.R;

import java.util.List;

public class WeekMeasuringPointAdapter extends RecyclerView.Adapter<WeekMeasuringPointAdapter.ViewHolder> {
    private List<String> datas;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Stays null until set, and clicks are ignored while it is null.
     */
    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public WeekMeasuringPointAdapter(List<String> datas) {
        this.datas = datas;
    }

    @Override
    public WeekMeasuringPointAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View，并将其布局资源ID recyclerview_week_measuring_point_item 载入
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_week_measuring_point_item, parent,
                false);
        //创建ViewHolder
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(WeekMeasuringPointAdapter.ViewHolder holder, int position) {
        // Clearing the drawable matters because a recycled holder may still show the icon from an
        // earlier row.
        if ("-1".equals(datas.get(position))){
            holder.imageView.setImageDrawable(null);
        }else {
            holder.imageView.setImageResource(R.drawable.icon_remind);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_week_measuring_point);
            // The listener field is read at click time, so a listener set after the holders are
            // created still receives clicks. getAdapterPosition can return
            // RecyclerView.NO_POSITION while the item is being removed.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
