/*
 * Binds one page's slice of a shared gift list to grid cells and passes clicks to every registered
 * listener. The page index and page size map a cell position to list index page * pageSize +
 * position. Selection and download state are read from each LiveGiftBean at bind time, so after
 * changing them the caller redraws the cell with updateSelectedUI.
 */
package gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvora.libhabibicommon.R;

import java.util.ArrayList;
import java.util.List;

import model.LiveGiftBean;

/**
 * One page of a gift category: pageSize cells taken from the whole list at page. A selected gift
 * is framed; a gift whose animation is not downloaded yet is dimmed.
 */
public class MallGiftListRVAdapter extends RecyclerView.Adapter<MallGiftListRVAdapter.GiftHolder> {
    private final Context context;
    private final List<LiveGiftBean> gifts;
    private final int page;
    private final int pageSize;
    private final Animation clickAnimation;
    /**
     * Each listener gets every click, in the order added; nothing in this class removes one.
     */
    private final List<OnSelectListener> listeners = new ArrayList<>();

    public MallGiftListRVAdapter(Context context, List<LiveGiftBean> gifts, int page, int pageSize, Animation clickAnimation) {
        this.context = context;
        this.gifts = gifts;
        this.page = page;
        this.pageSize = pageSize;
        this.clickAnimation = clickAnimation;
    }

    public void addOnSelectListener(OnSelectListener listener) {
        listeners.add(listener);
    }

    /**
     * Redraws the cell at this position of the page.
     */
    public void updateSelectedUI(int position) {
        // position is the cell's place on this page, not its index in the full list.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // Counts the gifts left from this page onward, capped at pageSize. With 10 gifts and
        // pageSize 8, page 1 has 2 cells; page 2 would be 10 - 16 = -6, which the max turns into
        // 0.
        return Math.max(0, Math.min(pageSize, gifts.size() - page * pageSize));
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(final GiftHolder holder, int position) {
        final LiveGiftBean gift = gifts.get(page * pageSize + position);
        holder.name.setText(gift.getName());
        holder.price.setText(String.valueOf(gift.getPrice()));
        Glide.with(context).load(gift.getIcon()).placeholder(R.drawable.bg_gift_placeholder).into(holder.icon);
        holder.itemView.setSelected(gift.isSelected());
        holder.itemView.setAlpha(gift.isDownloaded() ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again on click, since the position bound earlier may be stale after items
                // move; NO_POSITION means the holder is being removed.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only a downloaded gift bounces; listeners are told either way.
                if (gift.isDownloaded()) {
                    holder.icon.startAnimation(clickAnimation);
                }
                for (OnSelectListener listener : listeners) {
                    // Passes the page position, which updateSelectedUI takes back to redraw this
                    // cell.
                    listener.onItemClick(MallGiftListRVAdapter.this, gift, position);
                }
            }
        });
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView price;

        GiftHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_gift_icon);
            name = itemView.findViewById(R.id.tv_gift_name);
            price = itemView.findViewById(R.id.tv_gift_price);
        }
    }

    /**
     * This adapter itself calls only onItemClick.
     */
    public interface OnSelectListener {
        void onItemClick(MallGiftListRVAdapter adapter, LiveGiftBean data, int position);

        void showCdDiamondsDialog(MallGiftListRVAdapter adapter, LiveGiftBean data, int position);

        void onSelect(View v, LiveGiftBean liveGiftBean);
    }
}
