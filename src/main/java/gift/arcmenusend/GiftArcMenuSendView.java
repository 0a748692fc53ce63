/*
 * Shows a send button with a ring of quick-quantity buttons beside it, plus a countdown drawn on a
 * round progress bar. onFinishInflate binds the child views and default quantities, and the first
 * onLayout pins the main button to the bottom-right corner. That layout also records where each
 * sub-button sits collapsed and expanded, and showSectorMenu and closeSectorMenu animate between
 * those positions. Clicks go to GiftMenuEventListener, and a successful send restarts or cancels
 * the countdown. Callers start a session with setInitOpenMenu and startShowMenu, then extend it
 * with resetCountDown. When the countdown completes, the view goes inactive and hides itself.
 */
package gift.arcmenusend;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.solvora.libhabibicommon.R;
import com.solvora.libhabibicommon.widget.RoundProgressBar;
import com.cynefen.utils.CommonUtils;
import com.opensource.svgaplayer.SVGAImageView;

import gift.bean.BasicPairs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.ScreenUtils;

public class GiftArcMenuSendView extends ViewGroup implements View.OnClickListener {
    private static final String TAG = "GiftArcMenuSendView";

    /**
     * Used both as the countdown tick length in milliseconds and as the per-button stagger delay
     * in the sector animations.
     */
    private static final int INTERVAL_TIME = 100;
    /**
     * Number of ticks, not seconds: 30 ticks of 100 ms end the countdown about 3 seconds after it
     * starts.
     */
    private static final int TOTAL_LEFT_TIME = 30;
    private RoundProgressBar mainProgressbar;
    private View mainMenuView;
    private TextView mainMenuTV;
    private List<TextView> subMenuTVList = new ArrayList<>();

    private GiftMenuEventListener giftMenuEventListener;

    private AngleCalculator angleCalculator;
    private int radius;//半径：px
    private int marginEndPx;//边距：px
    private int marginBottomPx;//边距：px
    private Point originPoint;
    /**
     * Quantities shown on the four sub-buttons until setMenuData replaces them.
     */
    private ArrayList<Integer> defaultNumbers = new ArrayList<>();

    private Subscription countDownSub;
    private boolean isExpand = false;
    /**
     * Set after a click-driven collapse; resetCountDown reopens the sector only while this is
     * true.
     */
    private boolean closeMenu = false;

    //扇形菜单关闭时，位置偏移信息
    private SparseArray<Rect> subMenuRects = new SparseArray<>();
    /**
     * Collapsed slot shared by every sub-button, centred on the main button; each sub-button's
     * translation is measured from it.
     */
    private Rect commonRect = new Rect();

    //是否第一次发送
    private boolean isFirstGear = true;

    private SVGAImageView sendBgSVGA;

    private int giftId;
    //拥有者
    private BasicPairs toUser;

    /**
     * Remaining count shown step by step on the main button as resetCountDown is called with
     * addOne.
     */
    private int leftNumber;

    //result show properties
    private boolean isActive = true;
    private boolean isMall = true;

    private boolean initOpenMenu;

    public GiftArcMenuSendView(Context context) {
        super(context);
        init(context, null);
    }

    public GiftArcMenuSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GiftArcMenuSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public GiftArcMenuSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        radius = ScreenUtils.dp2px(context, 75);//px
        marginEndPx = ScreenUtils.dp2px(context, 10);
        marginBottomPx = ScreenUtils.dp2px(context, 10);
        originPoint = new Point();
        angleCalculator = new AngleCalculator(170.0f, 280.0f, 4);

        defaultNumbers.add(7);
        defaultNumbers.add(17);
        defaultNumbers.add(77);
        defaultNumbers.add(177);
    }

    private void createCountDown() {
        if (countDownSub != null && !countDownSub.isUnsubscribed()) {
            countDownSub.unsubscribe();
        }
        // Restarting first unsubscribes any running timer, so only one countdown ever drives the
        // progress bar.
        countDownSub = Observable.interval(0, INTERVAL_TIME, TimeUnit.MILLISECONDS)
                .take(TOTAL_LEFT_TIME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Completion ends the session: the view goes inactive, state and label are
                        // reset, the view hides, and the listener hears last.
                        isActive = false;
                        reset();
                        hideMenu();
                        if (giftMenuEventListener != null) {
                            giftMenuEventListener.onCountDownEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        int max = mainProgressbar.getMax();
                        // aLong is a Long, so the product is computed in long before the cast.
                        // With max 100, tick 0 gives 3 and tick 29 gives 100, filling the bar in
                        // 30 equal steps.
                        int progress = (int) (max * (aLong + 1) / TOTAL_LEFT_TIME);
                        mainProgressbar.setProgress(progress);
                    }
                });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sendBgSVGA = findViewById(R.id.gift_bg_anim);
        mainMenuView = findViewById(R.id.gift_arc_mainmenu_layout);
        mainMenuTV = findViewById(R.id.gift_arc_mainmenu_tv);
        mainProgressbar = findViewById(R.id.gift_arc_mainmenu_pb);

        subMenuTVList.add(findViewById(R.id.gift_arc_submenu1));
        subMenuTVList.add(findViewById(R.id.gift_arc_submenu2));
        subMenuTVList.add(findViewById(R.id.gift_arc_submenu3));
        subMenuTVList.add(findViewById(R.id.gift_arc_submenu4));
        setViewListener();
        // Needs the four sub-buttons found just above; setMenuData ignores a list whose size
        // differs.
        setMenuData(defaultNumbers);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean initRects = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are computed only on the first changed layout; every later layout call leaves
        // the children where they are.
        if (changed && !initRects) {
            initRects = true;
            int selfWidth = getMeasuredWidth();
            int selfHeight = getMeasuredHeight();

            sendBgSVGA.layout(0, 0, selfWidth, selfHeight);

            int w = mainMenuView.getMeasuredWidth();
            int h = mainMenuView.getMeasuredHeight();
            //a.设置主菜单按钮位置
            mainMenuView.layout(selfWidth - w - marginEndPx, selfHeight - h - marginBottomPx, selfWidth - marginEndPx, selfHeight - marginBottomPx);
            // Origin is the main button's centre. With a 400×400 view, a 60×60 button and 10 px
            // margins, the button spans 330–390 on each axis and the origin is (360, 360).
            int originX = selfWidth - w / 2 - marginEndPx;
            int originY = selfHeight - h / 2 - marginBottomPx;
            originPoint.x = originX;
            originPoint.y = originY;
            //b.设置子菜单按钮位置
            for (int i = 0; i < subMenuTVList.size(); i++) {
                TextView tv = subMenuTVList.get(i);
                int halfW = tv.getMeasuredWidth() / 2;
                int halfH = tv.getMeasuredHeight() / 2;
                // Offsets come from AngleCalculator, indexed 1 to 4 for the four sub-buttons.
                int dx = angleCalculator.getMoveX(radius, i + 1);
                int dy = angleCalculator.getMoveY(radius, i + 1);

                int arcLeft = originX + dx - halfW;
                int arcTop = originY + dy - halfH;
                int arcRight = originX + dx + halfW;
                int arcBottom = originY + dy + halfH;
                // Arc rects are keyed by view id and rebuilt only when the left edge changes.
                Rect rect = subMenuRects.get(tv.getId());
                if (rect == null || rect.left != arcLeft) {
                    rect = new Rect(arcLeft, arcTop, arcRight, arcBottom);
                    subMenuRects.put(tv.getId(), rect);
                }
                int commonLeft = originX - halfW;
                int commonTop = originY - halfH;
                int commonRight = originX + halfW;
                int commonBottom = originY + halfH;
                if (commonRect.left != commonLeft) {
                    commonRect.set(commonLeft, commonTop, commonRight, commonBottom);
                }

                // Collapsed buttons are laid out at the shared slot and expanded ones at their arc
                // slot.
                if (isExpand) {
                    tv.layout(arcLeft, arcTop, arcRight, arcBottom);
                } else {
                    tv.layout(commonLeft, commonTop, commonRight, commonBottom);
                }
            }
        }
    }

    private void setViewListener() {
        mainMenuView.setOnClickListener(this);
        for (TextView tv : subMenuTVList) {
            tv.setOnClickListener(this);
        }
    }

    /**
     * 设置事件监听器
     *
     * @param menuEventListener
     */
    public void setGiftMenuEventListener(GiftMenuEventListener menuEventListener) {
        this.giftMenuEventListener = menuEventListener;
    }

    /**
     * 设置子菜单数据
     *
     * @param numbers 菜单值
     */
    public void setMenuData(List<Integer> numbers) {
        // Null or empty input is ignored, and a list whose size differs from the four buttons
        // changes nothing.
        if (CommonUtils.isEmpty(numbers)) return;
        if (subMenuTVList.size() == numbers.size()) {
            for (int i = 0; i < subMenuTVList.size(); i++) {
                TextView view = subMenuTVList.get(i);
                int number = numbers.get(i);
                // The tag holds the Integer that onClick unboxes as the send count.
                view.setTag(number);
                view.setText("x" + number);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener attached, a click only restarts the countdown.
        if (giftMenuEventListener == null) {
            createCountDown();
            return;
        }
        int viewId = v.getId();
        int count;
        if (R.id.gift_arc_mainmenu_layout == viewId) {
            count = 1;
        } else {
            count = (int) v.getTag();
            if (isFirstGear) {
                isFirstGear = false;
                // First sub-button pick sends one fewer, so a "x7" tap sends 6 and leaves
                // leftNumber at 6.
                count = count - 1;
            }
            leftNumber = count;
        }
        boolean result = giftMenuEventListener.onButtonClicked(count, toUser);
        if (result) {
            // A successful main-button send only restarts the countdown and keeps the sector as it
            // is.
            if (R.id.gift_arc_mainmenu_layout == viewId) {
                createCountDown();
                return;
            } else {
                mainMenuTV.setText("x" + count);
            }
            cancel3SecondsCountDown();
            // A successful sub-button send stops the countdown and folds the sector back in.
            closeSectorMenu();
        }
        if (!result && count > 1) {
            // A refused multi-count send drops the remaining count to 1.
            leftNumber = 1;
        }
    }

    private void showSectorMenu() {
        for (int i = 0; i < subMenuTVList.size(); i++) {
            TextView tv = subMenuTVList.get(i);
            tv.setEnabled(true);
            Rect rect = subMenuRects.get(tv.getId());
            // A button without an arc rect (layout not yet run) ends the loop before isExpand is
            // set.
            if (rect == null) return;
            // Each button starts at its laid-out slot and moves by the gap between its arc rect
            // and the shared slot, 100 ms after the one before it.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(tv, "translationX", 0.0f, rect.left - commonRect.left);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(tv, "translationY", 0.0f, rect.top - commonRect.top);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new AccelerateInterpolator());
            set.setDuration(300L);
            set.setStartDelay(i * INTERVAL_TIME);
            set.playTogether(objectAnimatorX, objectAnimatorY);
            set.start();
        }
        closeMenu = false;
        isExpand = true;
    }

    private void closeSectorMenu() {
        // Buttons close in reverse order: the last one starts at once and the first one starts 300
        // ms later.
        for (int i = subMenuTVList.size() - 1; i >= 0; i--) {
            TextView tv = subMenuTVList.get(i);
            tv.setEnabled(false);
            Rect rect = subMenuRects.get(tv.getId());
            if (rect == null) return;
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(tv, "translationX", rect.left - commonRect.left, 0.0f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(tv, "translationY", rect.top - commonRect.top, 0.0f);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new AccelerateInterpolator());
            set.setDuration(300L);
            set.setStartDelay((subMenuTVList.size() - 1 - i) * INTERVAL_TIME);
            set.playTogether(objectAnimatorX, objectAnimatorY);
            set.start();
        }
        closeMenu = true;
        isExpand = false;
    }


    private void reset() {
        if (countDownSub != null && !countDownSub.isUnsubscribed()) {
            countDownSub.unsubscribe();
        }
        isExpand = false;
        closeMenu = false;
        leftNumber = 0;
        // Restores the main label to a single send.
        mainMenuTV.setText("x1");
    }

    private void cancel3SecondsCountDown() {
        if (countDownSub != null && !countDownSub.isUnsubscribed()) {
            countDownSub.unsubscribe();
        }
    }

    public void hideMenu() {
        setVisibility(GONE);
    }

    public boolean isShow(){
        return getVisibility() == VISIBLE;
    }


    /**
     * The 1 ms animations snap every sub-button's translation back to zero, its laid-out slot.
     */
    public void setInitOpenMenu(int giftId, BasicPairs toUser, boolean isMall, boolean openMenu) {
        this.giftId = giftId;
        this.toUser = toUser;
        this.isMall = isMall;
        this.initOpenMenu = openMenu;
        for (TextView tv : subMenuTVList) {
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(tv, "translationX", 0.0f, 0.0f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(tv, "translationY", 0.0f, 0.0f);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new AccelerateInterpolator());
            set.setDuration(1L);
            set.playTogether(objectAnimatorX, objectAnimatorY);
            set.start();
        }
    }

    public void setToUser(BasicPairs toUser) {
        this.toUser = toUser;
    }

    public void showMenu() {
        setVisibility(VISIBLE);
    }

    public void startShowMenu() {
        reset();
        isActive = true;
        isFirstGear = true;
        showMenu();
        // Posted so these steps run later on the UI thread, after the view has been made visible.
        // The sector opens only when openMenu was requested and the menu is neither collapsed by a
        // click nor already expanded.
        post(new Runnable() {
            @Override
            public void run() {
                if (initOpenMenu && !closeMenu && !isExpand) {
                    showSectorMenu();
                }
                // After reset the old timer is unsubscribed, so this normally starts a fresh
                // countdown.
                if (countDownSub == null || countDownSub.isUnsubscribed()) {
                    createCountDown();
                }
            }
        });
    }

    public void release() {
        // Stops the timer without touching visibility or menu state.
        if (countDownSub != null && !countDownSub.isUnsubscribed()) {
            countDownSub.unsubscribe();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The background animation pauses while the view is off-window and restarts on attach.
        sendBgSVGA.pauseAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sendBgSVGA.startAnimation();
    }

    public BasicPairs getToUser() {
        return toUser;
    }

    public void resetCountDown(boolean addOne, int giftId, String uuids, boolean mall) {
        // Matches when the gift id is equal or the mall flag is set, and when the user value
        // equals uuids, starts with it or ends with it. A null uuids matches any user, as in
        // isActive.
        if ((this.giftId == giftId || mall)
                && toUser != null
                && toUser.getValue() != null && (uuids == null || toUser.getValue().equals(uuids) || toUser.getValue().startsWith(uuids) || toUser.getValue().endsWith(uuids))) {
            // Each match restarts the 3-second countdown.
            createCountDown();
            if (addOne) {
                // Shows the current count, then decrements it. With leftNumber 16, the label reads
                // "x16" and 15 remains.
                if (leftNumber > 0) {
                    mainMenuTV.setText("x" + leftNumber);
                    leftNumber--;
                }
            }
            // Reopening applies only to menus opened at start that a click has collapsed.
            if (!initOpenMenu || !closeMenu || isExpand) {
                return;
            }

            // The sector reopens once the count reaches 0 or 1. For example, leftNumber 2 shows
            // "x2", drops to 1 and reopens the sector.
            if (leftNumber == 0) {
                showSectorMenu();
            } else if (leftNumber == 1) {
                showSectorMenu();
            }
        }
    }

    public boolean isActive(boolean mall, int giftId, String uuids) {
        // Requires an unexpired session with the same mall flag and gift id. The user value must
        // equal uuids exactly, unlike the looser match in resetCountDown; a null uuids matches any
        // user.
        return isActive && !(isMall != mall || this.giftId != giftId) && toUser != null && (toUser.getValue().equals(uuids) || uuids == null);
    }

}
