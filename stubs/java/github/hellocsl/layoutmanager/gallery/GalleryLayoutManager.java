// Stand-in for GalleryLayoutManager (github.hellocsl:GalleryLayoutManager, not served by the
// registry): a RecyclerView row of equal-width items with the selected one in the middle; each
// laid-out item goes through the ItemTransformer with its distance from the middle in items.
package github.hellocsl.layoutmanager.gallery;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GalleryLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = 0;

    /**
     * Item i is in the middle when scrollX is i * itemWidth.
     */
    private int scrollX;
    private int itemWidth;
    private int pendingPosition = -1;
    private ItemTransformer itemTransformer;

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    /**
     * Only HORIZONTAL is laid out.
     */
    public GalleryLayoutManager(int orientation) {
    }

    public void attach(RecyclerView recyclerView, int selectedPosition) {
        pendingPosition = selectedPosition;
        // No snap helper is attached, so a drag or fling can stop between items; the library's
        // attach also snaps the nearest item to the middle.
        recyclerView.setLayoutManager(this);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // The width is measured once from item 0 and then kept, even if items or their sizes
        // change; the library lays out each item by its own measured width.
        if (itemWidth == 0) {
            View probe = recycler.getViewForPosition(0);
            measureChildWithMargins(probe, 0, 0);
            itemWidth = Math.max(1, getDecoratedMeasuredWidth(probe));
            recycler.recycleView(probe);
        }
        if (pendingPosition >= 0) {
            scrollX = pendingPosition * itemWidth;
            pendingPosition = -1;
        }
        scrollX = clamp(scrollX);
        fill(recycler);
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, (getItemCount() - 1) * itemWidth));
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int middle = getWidth() / 2;
        int first = Math.max(0, (scrollX - middle) / itemWidth - 1);
        int last = Math.min(getItemCount() - 1, (scrollX + middle) / itemWidth + 1);
        for (int i = first; i <= last; i++) {
            View item = recycler.getViewForPosition(i);
            addView(item);
            measureChildWithMargins(item, 0, 0);
            int left = middle - itemWidth / 2 + i * itemWidth - scrollX;
            layoutDecoratedWithMargins(item, left, getPaddingTop(), left + itemWidth, getPaddingTop() + getDecoratedMeasuredHeight(item));
            if (itemTransformer != null) {
                itemTransformer.transformItem(this, item, (float) (i * itemWidth - scrollX) / itemWidth);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || itemWidth == 0) {
            return 0;
        }
        int target = clamp(scrollX + dx);
        int consumed = target - scrollX;
        scrollX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /**
     * Scrolls until the item is in the middle.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return new PointF(Integer.signum(targetPosition * itemWidth - scrollX), 0);
    }
}
