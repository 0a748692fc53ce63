/*
 * Keeps its own list of the given cost options and one selected position; each row shows an
 * option's cost, marked selected when its position matches, and a tap moves the selection and
 * redraws every row. The owning screen reads the choice through getSelectPosData.
 */
package com.solvora.libcommongameui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvora.libcommongameui.R;
import com.solvora.libcommongameui.bean.GameConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The cost options of a game's cost picker; one is selected, the first at the start.
 */
public class CostAdapter extends RecyclerView.Adapter<CostAdapter.ViewHolder> {
    /**
     * The caller's items are copied into this list, so adding to or removing from the caller's
     * list later does not change the rows.
     */
    private final List<GameConfig> configs = new ArrayList<>();
    /**
     * Only ever changed from a tapped row's current adapter position; it starts at 0.
     */
    private int selectPos;

    public CostAdapter(List<GameConfig> list) {
        // A null list leaves the adapter empty: no rows are shown and getSelectPosData returns
        // null.
        if (list != null) {
            configs.addAll(list);
        }
    }

    /**
     * null when there are no options.
     */
    public GameConfig getSelectPosData() {
        return selectPos < configs.size() ? configs.get(selectPos) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.game_cost_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvCost.setText(String.valueOf(configs.get(position).getCost()));
        // The selected state drives the marked look of the cost text; with selectPos 1, only the
        // second row is marked.
        holder.tvCost.setSelected(position == selectPos);
        holder.tvCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time instead of the position
                // captured at bind time, because holders are reused for other rows.
                selectPos = holder.getAdapterPosition();
                // Every row is redrawn so that the previously selected row loses its mark as well
                // as the new one gaining it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCost;

        ViewHolder(View itemView) {
            super(itemView);
            tvCost = itemView.findViewById(R.id.tv_cost_option);
        }
    }
}
