/*
 * Subclasses fill a row in bind. The base class counts rows from the list it was given and
 * attaches a click handler to each bound row.
 */
package com.cynefen.common.ui.news.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list, whose rows report clicks with their item.
 */
public abstract class AbsRVAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    protected final List<T> data;
    private OnItemClickListener onItemClickListener;

    public AbsRVAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // Every bind replaces the row's click handler, so a recycled view reports its current
        // position.
        bind(holder, data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after rows are bound.
                // Without a listener, clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, data.get(position));
                }
            }
        });
    }

    protected abstract void bind(VH holder, T item);

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }
}
