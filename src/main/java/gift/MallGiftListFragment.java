/*
 * Shows one category's gifts as horizontally paged grids of eight gifts, four per row, and keeps
 * the selected gift in step with the enclosing GiftDialogFragment. The arguments give the room
 * type and the category's index in GiftNewManager's full list. initData loads that category, and
 * handleData splits it into RecyclerView pages whose adapters all read the one shared list with
 * their own page number. The selection is held as lastIndex into that list and mirrored by each
 * bean's selected flag. Clicks, EventBus events and the static lastActionLiveGift update it, and
 * in right-to-left layouts every conversion from list index to pager position mirrors the page
 * number.
 */
package gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solvora.libhabibicommon.R;
import com.solvora.libhabibicommon.ui.HabibiBaseFragment;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.ui.news.widget.CirclePageIndicator;
import com.cynefen.common.ui.news.widget.GridLayoutManagerEx;
import com.cynefen.utils.CommonUtils;

import gift.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manage.HabibiModuleManager;

import model.CategoryGiftBean;
import model.LiveGiftBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.TakeGiftManager;

import widget.LoadDialog;

/**
 * 礼物列表的fragment
 */

public class MallGiftListFragment extends HabibiBaseFragment implements MallGiftListRVAdapter.OnSelectListener {

    private ViewPager contentViewPager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * One RecyclerView per page of eight gifts, in pager order, which is reversed when isRtl.
     */
    private List<RecyclerView> mPagerList = new ArrayList<>();
    private List<LiveGiftBean> mLiveGiftBeanList;
    private GiftDialogFragment parentFragment;

    private MallGiftCategoryFragment mallGiftCategoryFragment;

    private Animation animation;
    /**
     * Logical page on screen, counted from the first gifts whatever the layout direction;
     * onItemClick uses it to turn a slot within a page into a list index.
     */
    private int curIndex = 0;
    private int pageCount = 0;
    /**
     * Index into mLiveGiftBeanList of the selected gift, or -1 when none is selected.
     */
    private int lastIndex = -1;
    private LoadDialog loadingDialog;
    private int roomType;
    /**
     * Static and shared by every list fragment; when it is set, handleData preselects the gift
     * with the same id instead of the first one.
     */
    private static LiveGiftBean lastActionLiveGift = null;
    public static final String ARG_CATEGORY_TYPE = "arg_category_type";
    public static final String ARG_PAGER_INDEX = "arg_pager_index";
    private int pagerIndex;
    private int categoryType;

    public static final int REQUEST_CODE_RECHARGE = 1;


    /**
     * A roomType of 1 makes initData read the audio categories, and any other value the live ones;
     * position is the category's index in that full list.
     */
    public static MallGiftListFragment newInstance(int position, int roomType, int categoryType) {
        MallGiftListFragment giftListFragment = new MallGiftListFragment();
        Bundle argument = new Bundle();
        argument.putInt(ARG_PAGER_INDEX, position);
        argument.putInt("data_room_type", roomType);
        argument.putInt(ARG_CATEGORY_TYPE, categoryType);
        giftListFragment.setArguments(argument);
        return giftListFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle argument = getArguments();
        if (argument != null) {
            roomType = argument.getInt("data_room_type");
            pagerIndex = argument.getInt(ARG_PAGER_INDEX);
            categoryType = argument.getInt(ARG_CATEGORY_TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects to sit two levels below a GiftDialogFragment, with a MallGiftCategoryFragment in
        // between; any other nesting fails these casts.
        parentFragment = (GiftDialogFragment) getParentFragment().getParentFragment();
        mallGiftCategoryFragment = (MallGiftCategoryFragment) getParentFragment();
        // One animation is loaded here and handed to every page adapter.
        animation = AnimationUtils.loadAnimation(BaseApp.getInstance(), R.anim.gift_click_anim);
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.livelibs_fragment_gift, null);
    }

    @Override
    protected void initView() {
        super.initView();

        contentViewPager = (ViewPager) findViewById(R.id.gifts_viewpager);
        ViewGroup.LayoutParams layoutParams = contentViewPager.getLayoutParams();
        layoutParams.height = ViewUtil.getGiftViewPagerHeight(getContext());
        contentViewPager.setLayoutParams(layoutParams);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.gifts_indicator);
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (isRtl) {
                    // The page list is reversed in RTL, so pager position p shows logical page
                    // pageCount - p - 1; with 3 pages, position 0 shows logical page 2.
                    curIndex = pageCount - position - 1;
                } else {
                    curIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }


    @Override
    protected void initData() {
        super.initData();
        List<CategoryGiftBean> categoryGiftBeans;
        if (roomType == 1) {
            categoryGiftBeans = GiftNewManager.getInstance().getAudioCategoryGiftBean();
        } else {
            categoryGiftBeans = GiftNewManager.getInstance().getLiveCategoryGiftBean();
        }
        if (null == categoryGiftBeans) {
            return;
        }
        // pagerIndex is the index in the full category list that MallGiftCategoryFragment passed
        // as i, not the tab position, so empty categories do not shift it.
        List<LiveGiftBean> giftBeans = categoryGiftBeans.get(pagerIndex).getGifts();
        handleData(giftBeans);
    }


    private void loadData() {
        // Redraws every page when the list has gifts and returns otherwise.
        if (!CommonUtils.isEmpty(mLiveGiftBeanList)) {
            for (RecyclerView recyclerView : mPagerList) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            return;
        }
        /** 更新数据*/
        if (!CommonUtils.isEmpty(mLiveGiftBeanList)) {
            return;
        }
        handleData(mLiveGiftBeanList);


    }

    @Override
    public void onDestroyView() {
        // The beans come from GiftNewManager and outlive this view, so their selected flags are
        // cleared; the TakeGiftManager countdown started in handleData is stopped too.
        if (!CommonUtils.isEmpty(mLiveGiftBeanList)) {
            for (LiveGiftBean data : mLiveGiftBeanList) {
                data.setSelected(false);
            }
        }
        TakeGiftManager.getInstance().closeCountDown();
        super.onDestroyView();
    }

    private void handleData(List<LiveGiftBean> giftBeans) {
        mLiveGiftBeanList = giftBeans;
        // eight gifts per page
        pageCount = mLiveGiftBeanList.size() / 8;
        // Rounds up: 17 gifts give 17 / 8 = 2 full pages plus one for the remainder, so 3 pages;
        // an empty list gives 0.
        if (mLiveGiftBeanList.size() % 8 != 0) {
            ++pageCount;
        }
        RecyclerView giftGridView;
        // A view made again builds its pages anew, in place of those of the view before.
        mPagerList.clear();
        for (int page = 0; page < pageCount; page++) {
            giftGridView = (RecyclerView) View.inflate(getActivity(), R.layout.livelibs_gift_gridview, null);
            giftGridView.setLayoutManager(new GridLayoutManagerEx(getActivity(), 4));
            // Each adapter gets the whole list with its page number and a page size of 8, and
            // picks out its own slice.
            final MallGiftListRVAdapter adapter = new MallGiftListRVAdapter(getActivity(), mLiveGiftBeanList, page, 8, animation);
            adapter.addOnSelectListener(this);
            giftGridView.setAdapter(adapter);
            mPagerList.add(giftGridView);
        }
        if (isRtl) {
            Collections.reverse(mPagerList);
        }
        contentViewPager.setAdapter(new LiveLibsGiftViewPagerAdapter(mPagerList));
        circlePageIndicator.setViewPager(contentViewPager);
        if (isRtl) {
            // In RTL the first logical page is the last pager item, so the pager opens there.
            contentViewPager.setCurrentItem(pageCount - 1);
        }

        // Looks for the last acted-on gift by id; when the loop reaches the final gift without a
        // match, the first gift is selected instead.
        if (null != lastActionLiveGift) {
            for (int i = 0; i < mLiveGiftBeanList.size(); i++) {
                LiveGiftBean giftBean = mLiveGiftBeanList.get(i);
                if (giftBean != null && lastActionLiveGift.getId().equals(giftBean.getId())) {
                    setDefaultSelecct(giftBean, i);
                    break;
                } else if (i == mLiveGiftBeanList.size() - 1) {
                    defaultSelectFirst();
                }
            }
        } else {
            defaultSelectFirst();
        }
        // With a single page the indicator is hidden but keeps its space.
        if (pageCount == 1) {
            circlePageIndicator.setVisibility(View.INVISIBLE);
        }
        // Gifts of type "3" or "4" are registered with TakeGiftManager before its countdown
        // starts.
        for (LiveGiftBean giftBean : mLiveGiftBeanList) {
            if (giftBean != null && ("3".equals(giftBean.getType()) || "4".equals(giftBean.getType()))) {
                TakeGiftManager.getInstance().addFreeGift(giftBean);
            }
        }
        TakeGiftManager.getInstance().startCountDown();
    }

    /**
     * Preselects the first gift only when it exists, the user is logged in and the gift is
     * downloaded; otherwise nothing is marked.
     */
    private void defaultSelectFirst() {
        if (mLiveGiftBeanList == null || mLiveGiftBeanList.size() == 0) {
            return;
        }

        LiveGiftBean giftBean = mLiveGiftBeanList.get(0);
        if (null == giftBean) {
            return;
        }

        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            return;
        }
        if (!giftBean.isDownloaded()) {
            return;
        }
        setDefaultSelecct(giftBean, 0);

    }

    /**
     * Marks the gift, records its index and scrolls to its page. The dialog is told only when
     * pagerIndex equals the static lastPagerIndex. Example: index 10 lies on logical page 1, so
     * the pager shows position 1, or pageCount - 2 in RTL.
     */
    private void setDefaultSelecct(LiveGiftBean giftBean, int targetIndex) {
        giftBean.setSelected(true);
        lastIndex = targetIndex;
        if (pagerIndex == MallGiftCategoryFragment.lastPagerIndex) {
            parentFragment.setGiftBean(giftBean);
        }
        int pageNumber = lastIndex / 8;
        if (pageNumber < pageCount) {
            if (isRtl) {
                contentViewPager.setCurrentItem(pageCount - 1 - pageNumber);
            } else {
                contentViewPager.setCurrentItem(pageNumber);
            }
        }
    }

    private void defaultSelectByServer() {
    }

    private void updateOtherView() {
        // Clears the previous selection: unsets the flag of the gift at lastIndex and redraws its
        // cell. Example: lastIndex 13 with 3 pages is slot 5 of logical page 1, which is pager
        // position 1 in either direction.
        if (lastIndex == -1 || lastIndex > mLiveGiftBeanList.size() - 1) {
            return;
        }
        int targerPagerIndex = isRtl ? pageCount - (lastIndex / 8) - 1 : lastIndex / 8;
        int pagePos = lastIndex % 8;
        RecyclerView recyclerView = mPagerList.get(targerPagerIndex);
        if (null != recyclerView) {
            LiveGiftBean lastLiveData = mLiveGiftBeanList.get(lastIndex);
            lastLiveData.setSelected(false);
            MallGiftListRVAdapter adapter = (MallGiftListRVAdapter) recyclerView.getAdapter();
            adapter.updateSelectedUI(pagePos);
        }
    }


    public void updateSelectedUI() {
        // Redraws the selected cell without changing any flag; it does nothing when nothing is
        // selected.
        if (lastIndex == -1 || lastIndex > mLiveGiftBeanList.size() - 1) {
            return;
        }
        int targerPagerIndex = isRtl ? pageCount - (lastIndex / 8) - 1 : lastIndex / 8;
        int pagePos = lastIndex % 8;
        RecyclerView recyclerView = mPagerList.get(targerPagerIndex);
        if (null != recyclerView) {
            MallGiftListRVAdapter adapter = (MallGiftListRVAdapter) recyclerView.getAdapter();
            adapter.updateSelectedUI(pagePos);
        }
    }

    /**
     * Drops the selection, redraws the gift's cell and disables the dialog's send action.
     */
    private void cancelSelectedStatus(LiveGiftBean giftBean) {
        lastIndex = -1;
        giftBean.setSelected(false);
        updateGiftViewByObject(giftBean);
        parentFragment.setSendEnabled(false);
    }

    @Override
    public void onItemClick(MallGiftListRVAdapter adapter, LiveGiftBean data, int position) {

        // Users who are not logged in are sent to the login screen and nothing is selected.
        if (!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()) {
            ARouter.getInstance().build("/usercenter/HabibiLoginActivity").navigation();
            return;
        }
        if (!data.isDownloaded()) {
            return;
        }
        // Compared by reference, so only a different object moves the selection. The old cell is
        // cleared while lastIndex still names it, then lastIndex is rebuilt from the visible page:
        // slot 3 on logical page 2 gives 2 * 8 + 3 = 19.
        if (parentFragment.getGiftBean() != data) {
            parentFragment.setGiftBean(data);
            updateOtherView();
            lastIndex = curIndex * 8 + position;
        }
        // A click on the gift that is already selected leaves it selected; it does not toggle.
        if (!data.isSelected()) {
            data.setSelected(true);
            adapter.updateSelectedUI(position);
        }
    }

    @Override
    public void showCdDiamondsDialog(MallGiftListRVAdapter adapter, LiveGiftBean data, int position) {

    }

    private void updateViewByObject2(LiveGiftBean liveGiftBean) {
        // Finds the gift by equals; a gift not in this category's list is ignored.
        int indexInLiveGiftBeanList = mLiveGiftBeanList.indexOf(liveGiftBean);
        if (indexInLiveGiftBeanList == -1) {
            return;
        }
        LiveGiftBean target = mLiveGiftBeanList.get(indexInLiveGiftBeanList);
        // Maps the list index to a pager position and slot the same way as updateOtherView, then
        // redraws only that cell.
        int targerPagerIndex = isRtl ? pageCount - (indexInLiveGiftBeanList / 8) - 1 : indexInLiveGiftBeanList / 8;
        int pagePos = indexInLiveGiftBeanList % 8;
        RecyclerView recyclerView = mPagerList.get(targerPagerIndex);
        if (null != recyclerView) {
            MallGiftListRVAdapter adapter = (MallGiftListRVAdapter) recyclerView.getAdapter();
            adapter.notifyItemChanged(pagePos);
        }
    }

    /**
     * Public counterpart used by cancelSelectedStatus and by events with code 2; it redraws only
     * the gift's own cell.
     */
    public void updateGiftViewByObject(LiveGiftBean liveGiftBean) {
        int indexInLiveGiftBeanList = mLiveGiftBeanList.indexOf(liveGiftBean);
        if (indexInLiveGiftBeanList == -1) {
            return;
        }
        int targerPagerIndex = isRtl ? pageCount - (indexInLiveGiftBeanList / 8) - 1 : indexInLiveGiftBeanList / 8;
        int pagePos = indexInLiveGiftBeanList % 8;
        RecyclerView recyclerView = mPagerList.get(targerPagerIndex);
        if (null != recyclerView) {
            MallGiftListRVAdapter adapter = (MallGiftListRVAdapter) recyclerView.getAdapter();
            adapter.notifyItemChanged(pagePos);
        }
    }


    private LiveGiftBean findGiftBeanListById(String id) {
        // Returns the first gift whose getType() equals the given string, or null when none
        // matches.
        for (LiveGiftBean liveGiftBean : mLiveGiftBeanList) {
            if (liveGiftBean.getType().equals(id)) {
                return liveGiftBean;
            }
        }
        return null;
    }

    @Override
    public void onSelect(View v, LiveGiftBean liveGiftBean) {
    }

    /**
     * Runs on the main thread because the fragment joins EventBus through isOnEventBus. Event code
     * 2 redraws through updateGiftViewByObject and every other code through updateViewByObject2,
     * and nothing happens while the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBigGiftEvent(UpdateGiftEvent updateGiftEvent) {
        if (!CommonUtils.isEmpty(mLiveGiftBeanList)){
            if (updateGiftEvent.eventCode == 2) {
                updateGiftViewByObject(updateGiftEvent.liveGiftBean);
            } else {
                updateViewByObject2(updateGiftEvent.liveGiftBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeGift(LiveGiftBean liveGiftBean) {
        if (!CommonUtils.isEmpty(mLiveGiftBeanList)) {
            updateViewByObject2(liveGiftBean);
            return;
        }
    }

    private void loadingDialog() {
        // The dialog is created once, made non-cancelable and then reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadDialog();
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showSingleDialog(getFragmentManager());
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public LiveGiftBean getSelectLiveGift() {
        // Reads the gift at lastIndex, or returns null while lastIndex is -1.
        if (lastIndex > -1) {
            return mLiveGiftBeanList.get(lastIndex);
        }
        return null;
    }

    public static LiveGiftBean getLastActionLiveGift() {
        return lastActionLiveGift;
    }

    /**
     * Setting this affects every list fragment whose handleData runs afterwards.
     */
    public static void setLastActionLiveGift(LiveGiftBean lastActionLiveGift) {
        MallGiftListFragment.lastActionLiveGift = lastActionLiveGift;
    }

    public int getCategoryType() {
        return categoryType;
    }
}
