/*
 * Shows who grabbed a red packet, paging the grab list from the server into a pull-to-refresh
 * list. launch either sends a logged-out user to login or starts the screen with the packet id.
 * initView reads that id, wires the views and calls autoRefresh, which fires the refresh listener
 * and so makes the first getData call. Refresh and load-more both go through getData and share the
 * start offset: refresh resets it to 0, and each successful page advances it by the number of
 * members returned. Only the first page fills the header (best grabber, own grab, counts) and
 * replaces the adapter data; later pages are appended.
 */
package com.solvora.audio.ui.giftRedpackets.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;
import com.solvora.audio.bean.RedPacketListBean;
import com.solvora.audio.bean.RedPacketLuckyMan;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.room.redpackets.adapter.RedPacketDetailAdapter;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.util.ImageLoader;
import com.solvora.message.widget.RecycleViewDivider;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cynefen.common.analytics.Analytics;
import com.cynefen.common.ui.news.widget.LinearLayoutManagerEx;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import event.RoomActivityEvent;

import gift.GiftNewManager;

import java.util.ArrayList;
import java.util.List;

import manage.HabibiModuleManager;

import util.ToastUtils;

public class GiftRedPacketDeatilActivity extends HabibiActivity {

    private static final String RED_PACKET_ID = "redPacketId";
    private static final String AVATAR = "avatar";
    private static final String NICKNAME = "nickname";
    /**
     * Offset of the next page to request; 0 marks the first page, which setContentData treats as a
     * full reload.
     */
    private int start = 0;
    /**
     * Page size sent with every request.
     */
    private final int LIMIT = 20;
    private RedPacketDetailAdapter redPacketDetailAdapter;
    private String redPacketId;
    private RoundedImageView ivFromAvatar;
    private TextView tvFromUsername;
    private ImageView ivDelete;
    private ImageView ivBestAvatar;
    private TextView tvLuckyManLabel;
    private TextView tvLuckyDiamond;
    private TextView tvDetailCount;
    private RecyclerView rvRedPackgetList;
    private TextView tvSend;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * When logged out, the context is cast to Activity for the login call, so callers in that
     * state must pass an Activity; no detail screen is started then.
     */
    public static void launch(Context context, String redPacketId) {
        if(!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()){
            HabibiModuleManager.INSTANCE.getUserCenterManager().login((Activity) context);
        } else {
            Intent intent = new Intent(context, GiftRedPacketDeatilActivity.class);
            intent.putExtra(RED_PACKET_ID, redPacketId);
            context.startActivity(intent);
        }
    }

    /**
     * Must run before any getData call, since every request sends redPacketId.
     */
    private void obtainParams() {
        redPacketId = getIntent().getStringExtra(RED_PACKET_ID);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_red_packet_detail;
    }

    @Override
    protected void initView() {

        // Runs first so the id is in place before autoRefresh below triggers the first request.
        obtainParams();

        ivFromAvatar = findViewById(R.id.iv_from_avatar);
        tvFromUsername = findViewById(R.id.tv_from_username);
        // The sender's avatar and nickname come with the packet's id.
        ImageLoader.loadImage(this, getIntent().getStringExtra(AVATAR), ivFromAvatar);
        tvFromUsername.setText(getIntent().getStringExtra(NICKNAME));
        ivDelete = findViewById(R.id.iv_delete);
        ivBestAvatar = findViewById(R.id.iv_best_avatar);
        tvLuckyManLabel = findViewById(R.id.tv_lucky_man_label);
        tvLuckyDiamond = findViewById(R.id.tv_lucky_diamond);
        tvDetailCount = findViewById(R.id.tv_detail_count);
        rvRedPackgetList = findViewById(R.id.rv_red_packget_list);
        tvSend = findViewById(R.id.tv_send);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // Load-more keeps the current start, so it asks for the page after the items already
        // shown.
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });

        // The adapter must exist before autoRefresh, because the first response writes into it.
        initAdapter();
        initListener();

        // Triggers the refresh listener, which resets start and loads the first page; initView
        // makes no request before this.
        mSmartRefreshLayout.autoRefresh();

        // 8.0以下才设置竖屏
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void refresh() {
        start =0;
        getData();
    }

    /**
     * Both finish calls run on success and on error, so whichever of refresh or load-more is
     * active stops its indicator.
     */
    private void getData() {
        HabibiRoomApiHelper.getInstance().getRedPacketList(this, redPacketId, start, LIMIT, new RxSubscriber<RedPacketListBean>() {
            @Override
            public void onError(AppException e) {
                ToastUtils.showShortToast(e.getMessage());
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(RedPacketListBean bean) {
                // start is passed before it is advanced, so the first page rebuilds the header and
                // list; e.g. a first page of 20 members moves start to 20, and the next load-more
                // requests from 20 with setContentData seeing 20 and appending.
                setContentData(bean, start);
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
                // Advances by the count actually returned rather than by LIMIT; an empty page
                // leaves start unchanged.
                start = start + bean.getMembers().size();
            }
        });
    }

    /**
     * For start 0 builds a fresh list with the own grab first (unless that user is the best
     * grabber) followed by the page's members; for any other start it only appends the members.
     */
    private void setContentData(RedPacketListBean bean, int start) {
        if (start == 0) {
            List<RedPacketLuckyMan> dataList = new ArrayList<>();
            RedPacketLuckyMan bestLuckyMan = bean.getBestLuckyMan();
            // With no best grabber, or one with an empty user id, the header shows a placeholder
            // icon, a default label and "?" as the amount.
            if (bestLuckyMan == null || TextUtils.isEmpty(bestLuckyMan.getUserId())) {
                ivBestAvatar.setImageResource(R.drawable.icon_virtual_postion);
                tvLuckyManLabel.setText(R.string.msg_red_packet_lucky_dog);
                tvLuckyDiamond.setText("?");
            } else {
                ImageLoader.loadImage(this, bestLuckyMan.getAvatar(), ivBestAvatar);
                tvLuckyManLabel.setText(bestLuckyMan.getNickname());
                tvLuckyDiamond.setText(bestLuckyMan.getCoin() + "");
            }

            RedPacketLuckyMan myGrab = bean.getMyGrab();
            // The own grab is left out when missing or when its user id is empty.
            if (myGrab == null || TextUtils.isEmpty(myGrab.getUserId())) {
            } else {
                // The own grab goes to the top of the list unless the same user is already shown
                // as best grabber in the header; with no best grabber it is always added.
                if (bestLuckyMan != null && !TextUtils.isEmpty(bestLuckyMan.getUserId())) {
                    if (!bestLuckyMan.getUserId().equals(myGrab.getUserId())) {
                        dataList.add(myGrab);
                    }
                } else {
                    dataList.add(myGrab);
                }
            }



            // Both counters read grabbed/total, e.g. 3 of 10 packets and 150 of 500 coins give
            // "3/10" and "150/500" for the format string.
            String currentCount = bean.getCoinRedPacket().getGrabCount() + "/" + bean.getCoinRedPacket().getRedPacketCount();
            String currentDiamond = bean.getCoinRedPacket().getGrabCoins() + "/" + bean.getCoinRedPacket().getTotalCoins();
            tvDetailCount.setText(String.format(getString(R.string.msg_red_packet_received_count), currentCount, currentDiamond));


            dataList.addAll(bean.getMembers());
            redPacketDetailAdapter.setData(dataList);
        } else {
            redPacketDetailAdapter.addData(bean.getMembers());
        }

    }


    private void initAdapter() {
        redPacketDetailAdapter = new RedPacketDetailAdapter(this);
        rvRedPackgetList.setLayoutManager(new LinearLayoutManagerEx(this));
        // Vertical divider of thickness 2 in the default background color.
        rvRedPackgetList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(this, R.color.default_bg_color)));
        rvRedPackgetList.setAdapter(redPacketDetailAdapter);
    }

    private void initListener() {
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen before asking the gift manager and posting room event 5, then
                // reports the send action with "detail" as its source.
                finish();
                GiftNewManager.getInstance().getLiveGiftByRedPacket();
                new RoomActivityEvent(5).post();
                Analytics.INSTANCE.event("view_sendluckybag").addParams("by", "detail")
                        .report();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
