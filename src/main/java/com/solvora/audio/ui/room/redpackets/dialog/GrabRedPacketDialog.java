package com.solvora.audio.ui.room.redpackets.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.image.ImageLoader;
import com.solvora.audio.R;
import com.solvora.audio.bean.RedPacketStatusBean;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.room.redpackets.activity.RedPacketDeatilActivity;
import com.solvora.audio.ui.room.redpackets.bean.OpenRedPacketsResult;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.gobelieve.GoIMLiveManager;
import com.solvora.newim.model.IMRedPacketsMessage;

import manage.HabibiModuleManager;
import manage.IHabibiUserCenterService;
import util.NumberUtils;
import util.ToastUtils;
import widget.BaseLoadingDialogFragment;

/**
 * A coin red packet of the chat: its sender, and what the user may do with it by its status (0
 * open it, 1 grabbed, 4 all taken). Opening it takes a part, and the packet's detail screen
 * follows. The chat line keeps the status it learns.
 */
public class GrabRedPacketDialog extends BaseLoadingDialogFragment {
    /**
     * The red packet id and the live flag go into the arguments; the chat message does not.
     */
    private static final String ARG_RP_ID = "arg_rp_id";
    private static final String ARG_IS_LIVE = "arg_is_live";

    private String rpId;
    private boolean isLive;
    private IMRedPacketsMessage message;
    private TextView tvState;
    private View tvOpen;
    private View tvDetails;

    public static GrabRedPacketDialog newInstance(String rpId, IMRedPacketsMessage message, boolean isLive) {
        GrabRedPacketDialog dialog = new GrabRedPacketDialog();
        Bundle args = new Bundle();
        args.putString(ARG_RP_ID, rpId);
        args.putBoolean(ARG_IS_LIVE, isLive);
        dialog.setArguments(args);
        // The chat message is put straight into a field, while onCreateView reads the id and the
        // flag back from the arguments.
        dialog.message = message;
        return dialog;
    }

    public GrabRedPacketDialog() {
        // A title-less dialog, with the bottom transparent style.
        setStyle(STYLE_NO_TITLE, R.style.bottomDialog_transparent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Full width and only as tall as its content, at the bottom of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_red_packet_grab, container, false);
        rpId = getArguments().getString(ARG_RP_ID);
        isLive = getArguments().getBoolean(ARG_IS_LIVE);
        ImageLoader.loadCircleByError(getContext(), message.getAvatar(), root.findViewById(R.id.iv_red_packet_sender),
                R.drawable.icon_default_head, R.drawable.icon_default_head);
        ((TextView) root.findViewById(R.id.tv_red_packet_sender)).setText(message.getNickname());
        tvState = root.findViewById(R.id.tv_red_packet_state);
        tvOpen = root.findViewById(R.id.tv_red_packet_open);
        tvDetails = root.findViewById(R.id.tv_red_packet_details);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetails();
            }
        });
        // The open and details buttons are only set to show or hide once the server's status is
        // known.
        loadStatus();
        return root;
    }

    private void loadStatus() {
        // The waiting view is closed on both success and error.
        onShowWaiting();
        HabibiRoomApiHelper.getInstance().getRedPacketStatus(getLifecycleProvider(), message.getRoomId(), rpId, new RxSubscriber<RedPacketStatusBean>() {
            @Override
            public void onNext(RedPacketStatusBean statusBean) {
                onCloseWaiting();
                showStatus(statusBean.getStatus());
            }

            @Override
            public void onError(AppException e) {
                onCloseWaiting();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    private void showStatus(int status) {
        // The status is written into the chat message, and the live or the audio chat is
        // refreshed, so the chat line shows the status the server gave.
        message.setStatus(status);
        (isLive ? GoIMLiveManager.getInstance() : GoIMAudioManager.getInstance()).refreshMsg();
        // Status 0 shows the new text, 1 shows the grabbed text, and any other value (4, for one)
        // shows the all-taken text.
        tvState.setText(status == 0 ? R.string.red_packet_state_new
                : status == 1 ? R.string.red_packet_state_grabbed : R.string.red_packet_state_over);
        // Only status 0 offers opening; any other status offers the details instead.
        tvOpen.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        tvDetails.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
    }

    private void open() {
        onShowWaiting();
        HabibiRoomApiHelper.getInstance().openRedPackets(getLifecycleProvider(), message.getRoomId(), rpId, new RxSubscriber<OpenRedPacketsResult>() {
            @Override
            public void onNext(OpenRedPacketsResult result) {
                onCloseWaiting();
                // The grabbed coins join the cached balance, as a refund does.
                IHabibiUserCenterService userCenter = HabibiModuleManager.INSTANCE.getUserCenterManager();
                // The cached balance is read as an int (0 when it can't be read), the grabbed
                // coins are added, and the sum is saved back as a string: "120" with 30 coins
                // grabbed becomes "150".
                userCenter.updateUserCoin(String.valueOf(NumberUtils.toInt(userCenter.getUserCoin(), 0) + result.getCoin()));
                // The status is set to grabbed before the details open, so the chat line already
                // shows the grab when the dialog closes.
                showStatus(1);
                showDetails();
            }

            @Override
            public void onError(AppException e) {
                onCloseWaiting();
                ToastUtils.showShortToast(e.getMessage());
                // After a failed open, the status is loaded again so the buttons match the server,
                // for example a packet that was all taken in the meantime.
                loadStatus();
            }
        });
    }

    private void showDetails() {
        // The details screen gets the packet id and the sender's avatar and name, and this dialog
        // closes behind it.
        RedPacketDeatilActivity.launch(getActivity(), rpId, message.getAvatar(), message.getNickname());
        closeDialog();
    }
}
