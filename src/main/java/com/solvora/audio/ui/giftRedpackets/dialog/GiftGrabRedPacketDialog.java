/*
 * Bottom dialog that shows the outcome of a gift box: the giver and receiver avatars, the amount
 * left, the diamond count and a list of grabs. newInstance stores the box bean in the arguments.
 * onCreateView reads the bean back, binds the views and then fills them. When nothing is left, the
 * grab with the most diamonds is flagged as best before the list goes to the detail adapter.
 */
package com.solvora.audio.ui.giftRedpackets.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;
import com.solvora.audio.bean.BoxGiftInfoBean;
import com.solvora.audio.ui.giftRedpackets.adapter.GiftRedPacketDetailAdapter;
import com.cynefen.common.ui.news.widget.LinearLayoutManagerEx;
import com.cynefen.utils.image.ImageLoader;

import java.util.List;

import widget.BaseDialogFragment;

public class GiftGrabRedPacketDialog extends BaseDialogFragment {

    private static final String ARG_BOX_INFO = "arg_box_gift_info";

    private BoxGiftInfoBean mBoxGiftInfoBean;
    private ImageView ivSend;
    private ImageView ivTarget;
    private TextView tvInfo;
    private TextView tvInfoCount;
    private RecyclerView rvList;

    public static GiftGrabRedPacketDialog newInstance(BoxGiftInfoBean boxGiftInfoBean) {
        GiftGrabRedPacketDialog dialog = new GiftGrabRedPacketDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BOX_INFO, boxGiftInfoBean);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_redgift_detail, container, false);
        // Must run before initData, which dereferences mBoxGiftInfoBean. Without arguments the
        // bean stays null.
        obtainParams();
        initView(root);
        initData();
        return root;
    }

    private void obtainParams() {
        if (getArguments() != null) {
            mBoxGiftInfoBean = (BoxGiftInfoBean) getArguments().getSerializable(ARG_BOX_INFO);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is created. It is made full width and content
        // height, pinned to the bottom, with a transparent background so the layout's own shape
        // shows.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initView(View root) {
        ivSend = root.findViewById(R.id.iv_send);
        ivTarget = root.findViewById(R.id.iv_target);
        tvInfo = root.findViewById(R.id.tv_info);
        tvInfoCount = root.findViewById(R.id.tv_info_count);
        rvList = root.findViewById(R.id.rv_list);
        View ivClose = root.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹框
                dismiss();
            }
        });
    }

    private void initData() {
        // Both avatars load as circles, with the default head image used as placeholder and on
        // error.
        ImageLoader.loadCircleByError(getContext(), mBoxGiftInfoBean.getGiver().getAvatar(), ivSend, R.drawable.icon_default_head, R.drawable.icon_default_head);
        ImageLoader.loadCircleByError(getContext(), mBoxGiftInfoBean.getReceiver().getAvatar(), ivTarget, R.drawable.icon_default_head, R.drawable.icon_default_head);
        // The redgift_left format string receives the left count.
        tvInfo.setText(String.format(getString(R.string.redgift_left), mBoxGiftInfoBean.getLeft()));
        tvInfoCount.setText(" x" + mBoxGiftInfoBean.getSnatchDiamond());
        //列表详情
        LinearLayoutManagerEx manager = new LinearLayoutManagerEx(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(manager);
        List<BoxGiftInfoBean.SnatchInfo> snatch = mBoxGiftInfoBean.getSnatch();
        //最佳
        if (mBoxGiftInfoBean.getLeft() == 0 && snatch.size() > 0) {
            // Starts at 0 diamonds with the first entry as the candidate. The strict greater-than
            // keeps the earliest entry on ties. Example: diamonds 5, 9, 9 make the second entry
            // best; all zeros keep the first.
            int diamond = 0;
            BoxGiftInfoBean.SnatchInfo bestInfo = snatch.get(0);
            for (BoxGiftInfoBean.SnatchInfo info : snatch) {
                if (info.getDiamond() > diamond) {
                    diamond = info.getDiamond();
                    bestInfo = info;
                }
            }
            // Sets the flag on the entry inside the same list handed to the adapter below, so the
            // adapter sees it.
            bestInfo.setBest(true);
        }

        GiftRedPacketDetailAdapter adapter = new GiftRedPacketDetailAdapter(getActivity(), snatch);
        rvList.setAdapter(adapter);
    }
}
