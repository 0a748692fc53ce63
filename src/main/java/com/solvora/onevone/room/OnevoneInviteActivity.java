/*
 * Shows an incoming call from the extras an OnevoneInviteEvent filled in: the avatar, and a line
 * built from the caller's name and uid. Answering hands the uuid to OnevoneActivity.answer, which
 * places nothing of its own but replies to this call, and closes this screen. Declining sends
 * onevoneProcess with PROCESS_REJECT and closes the screen once the request either returns or
 * fails.
 */
package com.solvora.onevone.room;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.R;
import com.solvora.message.events.OnevoneInviteEvent;
import com.solvora.message.net.MessageApiHelper;
import com.solvora.message.util.ImageLoader;
import com.solvora.onevone.bean.OnevoneBean;

/**
 * Somebody calls: the caller, and the way to answer (the call screen takes over) or to decline.
 */
public class OnevoneInviteActivity extends HabibiActivity {
    private static final String EXTRA_UUID = "uuid";
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_AVATAR = "avatar";
    /**
     * The answer that declines a call (1 accepts it).
     */
    private static final int PROCESS_REJECT = 2;

    public static void start(Context context, OnevoneInviteEvent event) {
        context.startActivity(new Intent(context, OnevoneInviteActivity.class)
                .putExtra(EXTRA_UUID, event.getUuid())
                .putExtra(EXTRA_UID, event.getUid())
                .putExtra(EXTRA_NAME, event.getUname())
                .putExtra(EXTRA_AVATAR, event.getAvatar()));
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_onevone_invite;
    }

    @Override
    protected void initView() {
        // Final so that both click listeners can capture it.
        final String uuid = getIntent().getStringExtra(EXTRA_UUID);
        // icon_default_head is passed to ImageLoader as the default image for the avatar.
        ImageLoader.loadImage(this, getIntent().getStringExtra(EXTRA_AVATAR), findViewById(R.id.iv_onevone_invite_avatar), R.drawable.icon_default_head);
        ((TextView) findViewById(R.id.tv_onevone_invite_user)).setText(getString(R.string.onevone_incoming,
                getIntent().getStringExtra(EXTRA_NAME), getIntent().getStringExtra(EXTRA_UID)));
        findViewById(R.id.btn_onevone_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call screen takes the uuid and answers the call; this screen is finished so
                // it is not left beneath it.
                OnevoneActivity.answer(OnevoneInviteActivity.this, uuid);
                finish();
            }
        });
        findViewById(R.id.btn_onevone_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen stays open until the request returns, so the decline can be sent
                // again by tapping before then.
                MessageApiHelper.getInstance().onevoneProcess(OnevoneInviteActivity.this, uuid, PROCESS_REJECT, new RxSubscriber<OnevoneBean>() {
                    @Override
                    public void onNext(OnevoneBean onevoneBean) {
                        // The screen closes on success and on error alike, so a failed decline
                        // still leaves the invite.
                        finish();
                    }

                    @Override
                    public void onError(AppException e) {
                        finish();
                    }
                });
            }
        });
    }
}
