/*
 * Drives a bottom-anchored gift dialog whose state (receivers, chosen ids, picked gift, diamonds)
 * can be set before the view exists and is applied when onCreateView runs. It does no sending
 * itself: the send button and the arc menu both go through send(), which needs a gift, a chosen
 * receiver and an OnSendListener that returns true. onGiftSent switches to combo mode, remembering
 * comboGift and hiding the send button until GiftArcMenuSendView reports onCountDownEnd. Each
 * onCreateView makes a fresh category child fragment from the isLive and gold-page arguments.
 */
package gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solvora.libhabibicommon.R;

import gift.arcmenusend.GiftArcMenuSendView;
import gift.arcmenusend.GiftMenuEventListener;
import gift.bean.BasicPairs;
import gift.bean.GiftReceiver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import model.LiveGiftBean;

import util.NumberUtils;

/**
 * The gift panel: the receivers to choose from, the gift categories (MallGiftCategoryFragment),
 * a count, the user's diamonds and the send button. After a send, the combo menu takes the send
 * button's place and sends the same gift again until its countdown ends.
 */
public class GiftDialogFragment extends DialogFragment implements GiftMenuEventListener {
    private static final String ARG_IS_LIVE = "arg_is_live";
    private static final String ARG_GOLD_PAGE = "arg_gold_page";
    public static final String TAG = "GiftDialogFragment";

    /**
     * Kept in the order given to setReceivers; the rows are drawn in this order.
     */
    private final List<GiftReceiver> receivers = new ArrayList<>();
    /**
     * LinkedHashSet drops duplicates and keeps insertion order, so the joined id string lists each
     * id once, in the order the ids were added.
     */
    private final Set<String> chosenIds = new LinkedHashSet<>();
    /**
     * The gift for the send button; while it is null the button stays disabled.
     */
    private LiveGiftBean giftBean;
    /**
     * The gift the arc menu repeats; set in onGiftSent and cleared by onCountDownEnd.
     */
    private LiveGiftBean comboGift;
    private OnSendListener onSendListener;
    private MallGiftCategoryFragment categoryFragment;
    private LinearLayout receiversLayout;
    private TextView diamondsTv;
    private TextView countTv;
    private TextView sendTv;
    private GiftArcMenuSendView arcMenuSendView;
    /**
     * Count choices from the gift_counts resource; countIndex cycles through them.
     */
    private int[] counts;
    private int countIndex;
    /**
     * -1 means unknown; the label is set only once the value is 0 or more.
     */
    private long diamonds = -1;

    public static GiftDialogFragment newInstance(boolean isLive, boolean goldPage) {
        GiftDialogFragment fragment = new GiftDialogFragment();
        Bundle argument = new Bundle();
        argument.putBoolean(ARG_IS_LIVE, isLive);
        argument.putBoolean(ARG_GOLD_PAGE, goldPage);
        fragment.setArguments(argument);
        return fragment;
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    /**
     * The users a gift can go to, and the ids of those chosen; with none chosen, the first one is.
     */
    public void setReceivers(List<GiftReceiver> all, List<String> chosen) {
        receivers.clear();
        receivers.addAll(all);
        chosenIds.clear();
        for (GiftReceiver receiver : receivers) {
            // Only ids found in the new list stay chosen; a chosen id with no matching receiver is
            // dropped.
            if (chosen != null && chosen.contains(receiver.getUserId())) {
                chosenIds.add(receiver.getUserId());
            }
        }
        // Fallback: with three receivers and none matching, only the first one is chosen; an empty
        // list leaves nothing chosen and getToUser null.
        if (chosenIds.isEmpty() && !receivers.isEmpty()) {
            chosenIds.add(receivers.get(0).getUserId());
        }
        // Before onCreateView this returns at once, and the view draws the same list later.
        showReceivers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift, container, false);
        receiversLayout = view.findViewById(R.id.ll_gift_receivers);
        diamondsTv = view.findViewById(R.id.tv_gift_diamonds);
        countTv = view.findViewById(R.id.tv_gift_count);
        sendTv = view.findViewById(R.id.tv_gift_send);
        arcMenuSendView = view.findViewById(R.id.gift_arc_menu);
        arcMenuSendView.setGiftMenuEventListener(this);
        // gift_counts must hold at least one value, since counts[countIndex] and the modulo below
        // index into it.
        counts = getResources().getIntArray(R.array.gift_counts);
        countTv.setText(getString(R.string.gift_count, counts[countIndex]));
        countTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps round: with counts {1, 10, 99}, taps show 1, 10, 99, then 1 again.
                countIndex = (countIndex + 1) % counts.length;
                countTv.setText(getString(R.string.gift_count, counts[countIndex]));
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the gift, count and chosen receivers at the moment of the tap.
                send(giftBean, counts[countIndex], getToUser());
            }
        });
        // State set before the view existed is applied here.
        setSendEnabled(giftBean != null);
        showReceivers();
        showDiamonds(diamonds);
        Bundle argument = getArguments();
        // isLive is false when no arguments were set.
        categoryFragment = MallGiftCategoryFragment.newInstance(argument != null && argument.getBoolean(ARG_IS_LIVE));
        // commitNow attaches the child synchronously, so showGoldPager below acts on a fragment
        // that is already added.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_gift_category, categoryFragment).commitNow();
        if (argument != null && argument.getBoolean(ARG_GOLD_PAGE)) {
            categoryFragment.showGoldPager();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the window is then
        // left alone.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        // The arc menu belongs to this view, so it is released each time the view is destroyed;
        // the next onCreateView finds a new one.
        arcMenuSendView.release();
        super.onDestroyView();
    }

    public void setGiftBean(LiveGiftBean giftBean) {
        this.giftBean = giftBean;
        // Before onCreateView, sendTv is null, and onCreateView applies the same state later.
        setSendEnabled(giftBean != null);
    }

    public LiveGiftBean getGiftBean() {
        return giftBean;
    }

    public void setSendEnabled(boolean enabled) {
        if (sendTv != null) {
            sendTv.setEnabled(enabled);
        }
    }

    /**
     * Gold-coin gifts are not paid with diamonds, so the balance is shown on the other pages only.
     */
    public void onGiftCategoryPageSelected(int position, boolean isGold) {
        if (diamondsTv != null) {
            // INVISIBLE, not GONE, so the label keeps its space and the layout does not shift.
            diamondsTv.setVisibility(isGold ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The user's diamonds; a negative value is not known yet.
     */
    public void showDiamonds(long diamonds) {
        this.diamonds = diamonds;
        // Stored even when negative or when there is no view yet, so onCreateView can show it
        // later; -1 leaves the current text.
        if (diamondsTv != null && diamonds >= 0) {
            diamondsTv.setText(getString(R.string.gift_diamonds, diamonds));
        }
    }

    /**
     * The gift went out: the combo menu offers to send it again to the same users.
     */
    public void onGiftSent(LiveGiftBean gift, BasicPairs toUser) {
        // Ignored while the menu is showing for this same gift object (a reference comparison), so
        // repeat sends do not restart it; a different gift restarts it.
        if (arcMenuSendView == null || (arcMenuSendView.isShow() && gift == comboGift)) {
            return;
        }
        comboGift = gift;
        // The menu is set up with the gift's id as an int and the same receivers.
        arcMenuSendView.setInitOpenMenu(NumberUtils.toInt(gift.getId()), toUser, true, true);
        arcMenuSendView.startShowMenu();
        // The send button is hidden, so the combo menu is the only way to send until
        // onCountDownEnd shows it again.
        sendTv.setVisibility(View.INVISIBLE);
    }

    /**
     * One of the user's own gifts to receiverId shows a combo: the combo menu keeps counting.
     */
    public void onShowCombo(int giftId, String receiverId) {
        if (arcMenuSendView != null && arcMenuSendView.isShow()) {
            // Only while the menu is showing; otherwise the combo is ignored here.
            arcMenuSendView.resetCountDown(false, giftId, receiverId, false);
        }
    }

    @Override
    public boolean onButtonClicked(int count, BasicPairs toUser) {
        // Repeats comboGift, not the picked giftBean, with the menu's count; after onCountDownEnd
        // comboGift is null and send returns false.
        return send(comboGift, count, toUser);
    }

    @Override
    public void onCountDownEnd() {
        // The combo is over, so the next onGiftSent shows the menu again.
        comboGift = null;
        sendTv.setVisibility(View.VISIBLE);
    }

    private boolean send(LiveGiftBean gift, int count, BasicPairs toUser) {
        // Returns false without calling the listener if the gift, receivers or listener is
        // missing; otherwise it returns the listener's answer.
        return gift != null && toUser != null && onSendListener != null && onSendListener.onSend(gift, count, toUser);
    }

    /**
     * The chosen users' ids, comma-joined; null when none is chosen.
     */
    private BasicPairs getToUser() {
        // E.g. ids a and b, added in that order, give "a,b".
        return chosenIds.isEmpty() ? null : new BasicPairs(TextUtils.join(",", chosenIds));
    }

    private void showReceivers() {
        if (receiversLayout == null) {
            return;
        }
        // Rows are rebuilt from scratch on each call, and their old click listeners go with them.
        receiversLayout.removeAllViews();
        // An empty list shows one placeholder row, and the loop below then adds nothing.
        if (receivers.isEmpty()) {
            TextView empty = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_gift_receiver, receiversLayout, false);
            empty.setText(R.string.gift_no_receiver);
            receiversLayout.addView(empty);
        }
        for (final GiftReceiver receiver : receivers) {
            final TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_gift_receiver, receiversLayout, false);
            item.setText(receiver.getNickname());
            item.setSelected(chosenIds.contains(receiver.getUserId()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: remove returns false when the id was not chosen, so it is added
                    // instead. Every row may be deselected, which leaves getToUser null.
                    if (!chosenIds.remove(receiver.getUserId())) {
                        chosenIds.add(receiver.getUserId());
                    }
                    // Only this row is redrawn; the other rows keep their state.
                    item.setSelected(chosenIds.contains(receiver.getUserId()));
                }
            });
            receiversLayout.addView(item);
        }
    }

    /**
     * The host implements this to send the gift; its answer is what send() returns to the send
     * button and to onButtonClicked.
     */
    public interface OnSendListener {
        /**
         * Sends count of the gift to toUser; true when the request went out.
         */
        boolean onSend(LiveGiftBean gift, int count, BasicPairs toUser);
    }
}
