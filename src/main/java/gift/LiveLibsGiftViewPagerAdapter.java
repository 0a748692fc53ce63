/*
 * Serves ready-made RecyclerView grids as ViewPager pages. Each page view is its own key object,
 * so instantiateItem attaches the list's view and destroyItem detaches it.
 */
package gift;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of one gift category, each a grid of gifts.
 */
public class LiveLibsGiftViewPagerAdapter extends PagerAdapter {
    /**
     * The caller's list, stored as given; its size is the page count.
     */
    private final List<RecyclerView> pages;

    public LiveLibsGiftViewPagerAdapter(List<RecyclerView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the page stays in the list and is attached again when the pager
        // needs it.
        container.removeView((View) object);
    }
}
