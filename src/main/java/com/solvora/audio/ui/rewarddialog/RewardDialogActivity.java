/*
 * The OK handler is set before the data is read, so even a screen closed at once by a bad extra
 * has a working button. The app language chooses Arabic or English for the description, the first
 * goods entry and the first operate entry; later entries in either list are not shown. Views keep
 * their layout defaults when a list is null or empty or the picture URL is empty.
 */
package com.solvora.audio.ui.rewarddialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvora.audio.R;
import com.solvora.audio.ui.rewarddialog.bean.RewardGoods;
import com.solvora.audio.ui.rewarddialog.bean.RewardModel;
import com.solvora.audio.ui.rewarddialog.bean.RewardOperate;
import com.solvora.libhabibicommon.ui.AppLanguageUtils;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.cynefen.utils.CommonUtils;
import com.cynefen.utils.ObjUtils;

import pools.DialogActivityPool;

/**
 * Shows a reward (RewardModel JSON in the extra DialogActivityPool.KEY_DATA): the first item's
 * picture and title, the description, and the first button, which closes the screen.
 */
public class RewardDialogActivity extends HabibiActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_reward_dialog;
    }

    @Override
    protected void initView() {
        ImageView pictureIv = findViewById(R.id.iv_reward_picture);
        TextView titleTv = findViewById(R.id.tv_reward_title);
        TextView describeTv = findViewById(R.id.tv_reward_describe);
        TextView okTv = findViewById(R.id.tv_reward_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing or unparsable extra gives null and ends the screen before any text is set.
        RewardModel model = ObjUtils.json2Obj(getIntent().getStringExtra(DialogActivityPool.KEY_DATA), RewardModel.class);
        if (model == null) {
            finish();
            return;
        }
        // Only the language code "ar" selects Arabic; every other language gets the English texts.
        boolean isAr = "ar".equals(AppLanguageUtils.getLanguage(this));
        describeTv.setText(isAr ? model.getRewardDescribeAr() : model.getRewardDescribeEn());
        if (!CommonUtils.isEmpty(model.getRewardGoodsList())) {
            RewardGoods goods = model.getRewardGoodsList().get(0);
            titleTv.setText(isAr ? goods.getGoodsTitleAr() : goods.getGoodsTitleEn());
            // Glide is asked to load only a non-empty URL; otherwise the layout's image stays.
            if (!TextUtils.isEmpty(goods.getGoodsPicture())) {
                Glide.with(this).load(goods.getGoodsPicture()).into(pictureIv);
            }
        }
        if (!CommonUtils.isEmpty(model.getRewardOperateList())) {
            RewardOperate operate = model.getRewardOperateList().get(0);
            okTv.setText(isAr ? operate.getTitleAr() : operate.getTitleEn());
        }
    }
}
