/*
 * Inflates a title-bar layout into this FrameLayout and turns taps on its minimize, close, rules
 * and rank controls into calls on listeners that the host sets later. A tap with no listener set
 * does nothing. The host also drives the cost text: setBalance and setCash fill it from
 * string-resource format patterns, setBalance also shows it, and hideCostView hides it again.
 * Setting a minimize listener, or a non-null rank listener, makes that icon visible, while
 * hideRank takes the rank icon out of the layout.
 */
package com.solvora.libcommongameui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvora.libcommongameui.R;

public class GameTopView extends FrameLayout {

    private ImageView ivMin;
    private ImageView ivClose;
    private TextView tvRules;
    private TextView tvCost;
    private ImageView ivRank;
    /**
     * These callbacks stay null until the host calls the matching setter, which is why each click
     * handler checks for null before calling.
     */
    private CloseLister mCloseLister;
    private ShowRuleListener mShowRuleListener;
    private MinLister mMinLister;
    private View rootView;
    private View viewRules;
    private RankListener rankListener;

    public GameTopView(Context context) {
        super(context);
        initViews(context);
    }

    public GameTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GameTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors call this, so the child views exist before any setter can run; the
     * setters use tvCost, ivMin and ivRank without a null check.
     */
    private void initViews(Context context) {
        // No parent is passed, so the XML root's own layout_width and layout_height are dropped.
        // The addView at the end then gives it FrameLayout's default match-parent params as the
        // single child.
        rootView = inflate(context, R.layout.game_top_view, null);
        tvRules = rootView.findViewById(R.id.tv_rules);
        ivMin = rootView.findViewById(R.id.iv_min);
        tvCost = rootView.findViewById(R.id.tv_cost);
        // INVISIBLE rather than GONE keeps the cost text's space, so the bar's layout does not
        // shift when setBalance later shows it.
        tvCost.setVisibility(View.INVISIBLE);
        ivClose = rootView.findViewById(R.id.iv_close);
        tvRules = rootView.findViewById(R.id.tv_rules);
        ivRank = rootView.findViewById(R.id.iv_rank);
        ivMin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMinLister != null) {
                    mMinLister.min();
                }
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCloseLister != null) {
                    mCloseLister.close();
                }
            }
        });
        tvRules.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through the public openRulesFragment means code and a tap trigger the same
                // rules callback.
                openRulesFragment();
            }
        });
        ivRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rankListener != null) rankListener.showRank();
            }
        });
        addView(rootView);
    }

    public void setBalance(String balance) {
        // R.string.balance is used as a format pattern and the balance String fills its argument,
        // formatted with the default locale.
        tvCost.setText(String.format(getContext().getString(R.string.balance), balance));
        tvCost.setVisibility(View.VISIBLE);
    }

    /**
     * The int fills the cash pattern's argument; visibility is left unchanged, so the text only
     * appears if setBalance has already shown it.
     */
    public void setCash(int cash) {
        tvCost.setText(String.format(getContext().getString(R.string.cash), cash));

    }
    public void hideCostView() {
        tvCost.setVisibility(View.INVISIBLE);
    }

    public void openRulesFragment() {
        if (mShowRuleListener != null) {
            mShowRuleListener.showRule();
        }
    }

    public interface CloseLister {
        public void close();
    }

    public interface ShowRuleListener {
        public void showRule();
    }

    public interface RankListener {
        public void showRank();
    }
    public void setCloseLister(CloseLister closeLister) {
        mCloseLister = closeLister;
    }

    public void setShowRuleListener(ShowRuleListener showRuleListener) {
        mShowRuleListener = showRuleListener;
    }

    public void setMinLister(MinLister minLister) {
        mMinLister = minLister;
        // The icon is shown for any argument, null included; with null the click handler simply
        // does nothing.
        ivMin.setVisibility(View.VISIBLE);
    }

    public void setRankListener(RankListener rankListener) {
        this.rankListener = rankListener;
        // Only a non-null listener shows the rank icon; passing null clears the callback but
        // leaves the icon's visibility as it was.
        if(rankListener != null) ivRank.setVisibility(VISIBLE);
    }

    public interface MinLister {
        void min();
    }
    public void hideRank(){
        // GONE removes the icon from layout entirely; a later call to setRankListener with a
        // non-null listener makes it visible again.
        ivRank.setVisibility(View.GONE);
    }
}
