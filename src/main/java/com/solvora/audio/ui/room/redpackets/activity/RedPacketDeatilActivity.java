/*
 * Shows who grabbed one red packet, reached through the router with the packet id and optional
 * sender avatar and nickname extras. initView shows the sender, wires the list and listeners, and
 * then calls autoRefresh, which runs refresh and then getData. getData pages through the grab list
 * with the start offset and a LIMIT of 20. The first page rebuilds the header, the counts and the
 * whole list, and later pages only append members. The send button closes the screen and starts
 * the send flow elsewhere.
 */
package com.solvora.audio.ui.room.redpackets.activity;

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

import com.alibaba.android.arouter.facade.annotation.Route;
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

/**
 * This path is the same string RedPacketsModule gives ARouter when it opens this screen.
 */
@Route(path = "/audio/RedPacketDeatilActivity")
public class RedPacketDeatilActivity extends HabibiActivity {

    /**
     * These extra keys match the literal keys RedPacketsModule sets through the router, and launch
     * and initView read and write them too.
     */
    private static final String RED_PACKET_ID = "redPacketId";
    private RoundedImageView ivFromAvatar;
    private TextView tvFromUsername;
    private ImageView ivDelete;
    private ImageView ivBestAvatar;
    private TextView tvLuckyManLabel;
    private TextView tvLuckyDiamond;
    private TextView tvDetailCount;
    private RecyclerView rvRedPackgetList;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvSend;

    private RedPacketDetailAdapter redPacketDetailAdapter;
    //红包ID
    private String redPacketId;
    private static final String AVATAR = "avatar";
    private static final String NICKNAME = "nickname";
    /**
     * Offset of the next page. It grows by the number of members each page returns and goes back
     * to 0 on refresh.
     */
    private int start = 0;
    private final int LIMIT = 20;

    /**
     * A logged-out caller is sent to login instead, and that path casts context to Activity, so
     * the context must be an Activity then.
     */
    public static void launch(Context context, String redPacketId, String avatar, String nickname) {
        if(!HabibiModuleManager.INSTANCE.getUserCenterManager().isLogin()){
            HabibiModuleManager.INSTANCE.getUserCenterManager().login((Activity) context);
            return;
        }
        Intent intent = new Intent(context, RedPacketDeatilActivity.class);
        intent.putExtra(RED_PACKET_ID, redPacketId);
        intent.putExtra(AVATAR, avatar);
        intent.putExtra(NICKNAME, nickname);
        context.startActivity(intent);
    }

    /**
     * 获取参数
     */
    private void obtainParams() {
        Intent intent = getIntent();
        redPacketId = intent.getStringExtra(RED_PACKET_ID);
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
        initAdapter();
        initListener();
        // autoRefresh fires the refresh listener, which is why initListener has to run first.
        mSmartRefreshLayout.autoRefresh();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private void refresh() {
        start = 0;
        getData();
    }

    private void getData() {
        HabibiRoomApiHelper.getInstance().getRedPacketList(this, redPacketId, start, LIMIT, new RxSubscriber<RedPacketListBean>() {
            @Override
            public void onError(AppException e) {
                ToastUtils.showShortToast(e.getMessage());
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(RedPacketListBean redPacketListBean) {
                // The offset is passed before it grows, so start 0 marks the first page. A first
                // page of 20 members moves start to 20, and the next load more asks from 20.
                setContentData(redPacketListBean, start);
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.finishRefresh();
                start += redPacketListBean.getMembers().size();
            }
        });
    }

    /**
     * The start parameter hides the field and holds the offset the page was requested with.
     */
    private void setContentData(RedPacketListBean bean, int start) {
        if (start == 0) {
            List<RedPacketLuckyMan> datas = new ArrayList<>();
            RedPacketLuckyMan bestLuckyMan = bean.getBestLuckyMan();
            // A best grabber counts only with a non-empty user id. Otherwise the header shows a
            // placeholder icon, a label and "?".
            if (bestLuckyMan != null && !TextUtils.isEmpty(bestLuckyMan.getUserId())) {
                ImageLoader.loadImage(this, bestLuckyMan.getAvatar(), ivBestAvatar);
                tvLuckyManLabel.setText(bestLuckyMan.getNickname());
                tvLuckyDiamond.setText(bestLuckyMan.getCoin() + "");
            } else {
                ivBestAvatar.setImageResource(R.drawable.icon_virtual_postion);
                tvLuckyManLabel.setText(R.string.msg_red_packet_lucky_dog);
                tvLuckyDiamond.setText("?");
            }
            RedPacketLuckyMan myGrab = bean.getMyGrab();
            // The user's own grab goes at the top of the list unless the user is the best grabber,
            // who is already in the header. For example, if both ids are "7", nothing is added.
            if (myGrab != null && !TextUtils.isEmpty(myGrab.getUserId())) {
                if (bestLuckyMan != null && !TextUtils.isEmpty(bestLuckyMan.getUserId())) {
                    if (!bestLuckyMan.getUserId().equals(myGrab.getUserId())) {
                        datas.add(myGrab);
                    }
                } else {
                    datas.add(myGrab);
                }
            }
            // Shows grabbed out of total for packets and for coins, for example "3/10" and
            // "150/500".
            String grabCount = bean.getCoinRedPacket().getGrabCount() + "/" + bean.getCoinRedPacket().getRedPacketCount();
            String grabCoins = bean.getCoinRedPacket().getGrabCoins() + "/" + bean.getCoinRedPacket().getTotalCoins();
            tvDetailCount.setText(String.format(getString(R.string.msg_red_packet_received_count), grabCount, grabCoins));
            datas.addAll(bean.getMembers());
            redPacketDetailAdapter.setData(datas);
        } else {
            // Later pages add only members, and the header and pinned own grab stay as the first
            // page set them.
            redPacketDetailAdapter.addData(bean.getMembers());
        }
    }

    private void initAdapter() {
        redPacketDetailAdapter = new RedPacketDetailAdapter(this);
        rvRedPackgetList.setLayoutManager(new LinearLayoutManagerEx(this));
        rvRedPackgetList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(this, R.color.default_bg_color)));
        rvRedPackgetList.setAdapter(redPacketDetailAdapter);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation for every way of closing this screen.
        overridePendingTransition(0, 0);
    }

    private void initListener() {
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more keeps the current offset and so asks for the page after the members
                // already shown.
                getData();
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes first. The gift manager is then asked for the red packet gift,
                // event 5 is posted, and the click is reported as coming from the detail screen.
                finish();
                GiftNewManager.getInstance().getLiveGiftByRedPacket();
                new RoomActivityEvent(5).post();
                Analytics.INSTANCE.event("view_sendluckybag").addParams("by", "detail").report();
            }
        });
    }
}
