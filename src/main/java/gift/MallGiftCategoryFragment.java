/*
 * Builds a tabbed pager of gift categories, with one page for each category that has gifts, from
 * the live or the audio category list as the boolean argument chooses. onAttach reads the
 * argument. onCreateView finds the tab strip and pager, fills items from GiftNewManager, and binds
 * the adapter and tab strip, which both read that same items list. Page changes are reported to
 * the parent GiftDialogFragment and to the optional Callback. The selected position is kept in the
 * static lastPagerIndex, so the next instance reopens on that page.
 */
package gift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvora.libhabibicommon.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import gift.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import model.CategoryGiftBean;
import model.LiveGiftBean;

import mvp.base.BaseFragment;

/**
 * Acts as its own tab provider, so each tab is inflated from audio_gift_category_tab_layout and
 * shows the category name.
 */
public class MallGiftCategoryFragment extends BaseFragment implements SmartTabLayout.TabProvider {

    public static final String ARG_IS_LIVE = "arg_is_live";

    /**
     * Tab title and MallGiftListFragment pairs in pager order, holding only categories with at
     * least one gift, so a pager position can differ from the category's index in GiftNewManager's
     * list.
     */
    private List<Pair<String, Fragment>> items;
    private SmartTabLayout giftCategoryTab;
    private ViewPager giftCategoryPager;
    private boolean isLive;
    private Callback mCallback;
    /**
     * Static, so it outlives this fragment: the next instance's initWidget reopens at this
     * position, and MallGiftListFragment compares its own index with it before pushing a default
     * selection to the dialog.
     */
    public static int lastPagerIndex = 0;
    private int currentPagerIndex;
    private LastSeletctItem lastSeletctItem = new LastSeletctItem();
    /**
     * Told after each page change whether the new page's selected gift has type "8".
     */
    public interface Callback{
        void isBoxGift(boolean isBox);
    }
    public static class LastSeletctItem {
            public LiveGiftBean seletctBean;
            public int pagerIndex;
            public int itemIndex;
    }

    /**
     * Pager position of the gold category page, or -1 while no gold category has gifts.
     */
    private int goldPagerIndex = -1;

    /**
     * The flag travels in the arguments Bundle and is read back in onAttach; without it isLive
     * stays false and the audio categories are used.
     */
    public static MallGiftCategoryFragment newInstance(boolean isLive) {
        MallGiftCategoryFragment giftCategoryFragment = new MallGiftCategoryFragment();
        Bundle argument = new Bundle();
        argument.putBoolean(ARG_IS_LIVE, isLive);
        giftCategoryFragment.setArguments(argument);
        return giftCategoryFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        initArgs(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: findWidget sets the view fields that initWidget binds, and initWidget
        // builds items before the adapter that reads them.
        View view = inflater.inflate(R.layout.audio_gift_category_layout, container, false);
        findWidget(view);
        initWidget();
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initArgs(Bundle bundle) {
        if (bundle != null) {
            isLive = bundle.getBoolean(ARG_IS_LIVE, false);
        }

    }

    private void findWidget(View view) {
        giftCategoryTab = view.findViewById(R.id.gift_category_tab);
        giftCategoryPager = view.findViewById(R.id.gift_category_viewpager);
        // The pager height is set in pixels from ViewUtil before the first layout.
        giftCategoryPager.getLayoutParams().height = ViewUtil.getGiftRVContainerHeight(getActivity());
    }

    private void initWidget() {

        // Set before setViewPager creates the tabs, so every tab comes from createTabView.
        giftCategoryTab.setCustomTabView(this);
        initCategoryItems();
        giftCategoryPager.setAdapter(new CategoryAdapter(getChildFragmentManager()));
        giftCategoryTab.setViewPager(giftCategoryPager);

        giftCategoryTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Records the page both here and in the static field, then passes the dialog the
                // new page's selected gift, which may be null, and whether this is the gold page.
                currentPagerIndex = i;
                MallGiftCategoryFragment.lastPagerIndex = i;
                ((GiftDialogFragment)getParentFragment()).setGiftBean(getCurrentGiftFragment().getSelectLiveGift());
                ((GiftDialogFragment)getParentFragment()).onGiftCategoryPageSelected(i, goldPagerIndex == i);

                // The callback runs only when the new page has a selected gift; type "8" reports
                // true and any other type false.
                if (mCallback != null && getCurrentGiftFragment().getSelectLiveGift() != null) {
                    boolean isBox = "8".equals(getCurrentGiftFragment().getSelectLiveGift().getType());
                    mCallback.isBoxGift(isBox);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Posted so the jump runs once the pager has its adapter and has been laid out; for a
        // first instance lastPagerIndex is 0.
        giftCategoryPager.post(new Runnable() {
            @Override
            public void run() {
                giftCategoryPager.setCurrentItem(lastPagerIndex);
            }
        });
    }

    /**
     * Jumps to the gold page after the next layout pass; goldPagerIndex is -1 until
     * initCategoryItems finds a gold category with gifts.
     */
    public void showGoldPager () {
        giftCategoryPager.post(new Runnable() {
            @Override
            public void run() {
                giftCategoryPager.setCurrentItem(goldPagerIndex);
            }
        });
    }

    private void initData() {

    }

    private void initCategoryItems() {
        List<CategoryGiftBean> categoryGiftBeans;
        // A null list leaves items empty, so the pager shows no pages and no tabs.
        if (isLive) {
            categoryGiftBeans = GiftNewManager.getInstance().getLiveCategoryGiftBean();
        } else {
            categoryGiftBeans = GiftNewManager.getInstance().getAudioCategoryGiftBean();
        }
        items = new ArrayList<>();
        if (null == categoryGiftBeans) {
            return;
        }
        for (int i = 0; i < categoryGiftBeans.size(); i++) {
            // A category without gifts gets no tab, but its list fragment still receives i, the
            // index in the full list, so it can load that category's gifts. Example: with
            // categories A (empty), B and C, B sits at pager position 0 and is given index 1.
            if (categoryGiftBeans.get(i).getGifts().size() != 0) {
                String categoryName = categoryGiftBeans.get(i).getCategoryName();
                // An empty category name is shown as the literal text "Null".
                categoryName = TextUtils.isEmpty(categoryName) ? "Null" : categoryName;
                items.add(new Pair<String, Fragment>(categoryName,
                        MallGiftListFragment.newInstance(i, isLive ? 2 : 1, categoryGiftBeans.get(i).getCategoryType())));
                if (categoryGiftBeans.get(i).getCategoryType() == CategoryGiftBean.TYPE_GOLD) {
                    // The gold page's place in the pager, which skips the categories without gifts.
                    goldPagerIndex = items.size() - 1;
                    // No page change event reports a first page that is already showing, so the
                    // dialog is told here that page 0 is the gold page.
                    if (goldPagerIndex == 0) {
                        ((GiftDialogFragment) getParentFragment()).onGiftCategoryPageSelected(0, true);
                    }
                }
            }
        }
        // Keeps every category page alive, so each list fragment holds its selection while the
        // user swipes between tabs.
        giftCategoryPager.setOffscreenPageLimit(items.size());
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View v = inflater.inflate(R.layout.audio_gift_category_tab_layout, container, false);
        TextView categoryName = v.findViewById(R.id.tv_category);
        // The position matches items because the adapter builds its pages from the same list.
        categoryName.setText(items.get(position).first);
        return v;
    }



    public int getCurrentPagerIndex() {
        return currentPagerIndex;
    }

    public MallGiftListFragment getCurrentGiftFragment() {
        // Returns null when the index is past the end, for example index 0 with an empty items
        // list.
        if (currentPagerIndex >= items.size()) {
            return null;
        } 
        return (MallGiftListFragment) items.get(currentPagerIndex).second;

    }

    public boolean isGoldPage() {
        // False while no gold page exists, because currentPagerIndex starts at 0 and only takes
        // pager positions.
        return goldPagerIndex == currentPagerIndex;
    }


    /**
     * Returns the prebuilt fragments from items rather than creating new ones, so fragments,
     * titles and count all follow items.
     */
    private class CategoryAdapter extends FragmentPagerAdapter {

        public CategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }
}
