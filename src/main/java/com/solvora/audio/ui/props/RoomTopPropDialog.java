/*
 * The constructor wires the two area buttons and the use button, then asks RoomTopPropModel to
 * load; only a successful load fills the description and draws the slots, and a failed one closes
 * the dialog. The model holds the current area's slot beans, the cards left and the cost of each
 * area. Every change (area switch, slot click, successful use) ends in showSlots, which rebuilds
 * the whole checkbox list from that state. isPosA decides which cost is shown, which model click
 * handler runs and which area useTopCard sends.
 */
package com.solvora.audio.ui.props;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynefen.netsdk.exception.AppException;
import com.solvora.audio.R;
import com.solvora.audio.bean.prop.RoomTopPropItemBean;
import com.solvora.audio.ui.props.model.RoomTopPropModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.libhabibicommon.ui.HabibiActivity;

import mvp.listener.OnAsyncListener;
import util.ToastUtils;

/**
 * The top card in a room: the slots of area A or B, of which the user picks some, the cards they
 * cost and the cards left; using the card puts the room on top in the picked slots, which are
 * then taken.
 */
public class RoomTopPropDialog extends Dialog {
    private final HabibiActivity activity;
    private final RoomTopPropModel model = new RoomTopPropModel();
    private final TextView tvLeftCost;
    private final LinearLayout slotList;
    private final View btnA;
    private final View btnB;
    /**
     * Starts on area A; showArea is the only place that changes it.
     */
    private boolean isPosA = true;

    public RoomTopPropDialog(HabibiActivity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_room_top_prop);
        tvLeftCost = findViewById(R.id.tv_top_prop_left_cost);
        slotList = findViewById(R.id.ll_top_prop_slots);
        btnA = findViewById(R.id.btn_top_prop_a);
        btnB = findViewById(R.id.btn_top_prop_b);
        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArea(true);
            }
        });
        btnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArea(false);
            }
        });
        findViewById(R.id.btn_top_prop_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useTopCard();
            }
        });
        model.initData(activity, new OnAsyncListener() {
            @Override
            public void onSuccess() {
                ((TextView) findViewById(R.id.tv_top_prop_desc)).setText(model.getTopCardDesc());
                showSlots();
            }

            @Override
            public void onError(AppException e) {
                dismiss();
            }
        });
    }

    private void showArea(boolean posA) {
        isPosA = posA;
        // Swaps the model's current list, so showSlots and the use-success loop then work on this
        // area's beans.
        model.setCurData(posA ? model.getPosAData() : model.getPosBData());
        showSlots();
    }

    private void showSlots() {
        // The shown area's button is disabled, so only the other area can be picked.
        btnA.setEnabled(!isPosA);
        btnB.setEnabled(isPosA);
        // Filled from the model's left count and the cost of the shown area, redrawn on every
        // change.
        tvLeftCost.setText(getContext().getString(R.string.top_prop_left_cost, model.getLeftNum(),
                isPosA ? model.getCostA() : model.getCostB()));
        // The list is rebuilt each time; without clearing, every redraw would append a second copy
        // of the slots.
        slotList.removeAllViews();
        for (final RoomTopPropItemBean bean : model.getCurData()) {
            CheckBox slot = new CheckBox(getContext());
            slot.setTextColor(getContext().getResources().getColor(R.color.room_text));
            // Only used == 1 counts as taken: the box is disabled, left unchecked and shows the
            // time alone; any other value is treated as free.
            if (bean.getUsed() == 1) {
                slot.setText(getContext().getString(R.string.top_prop_slot_used, bean.getTime()));
                slot.setEnabled(false);
            } else {
                slot.setText(getContext().getString(R.string.top_prop_slot, bean.getTime(), bean.getPrice()));
                // New boxes are created on each redraw, so the picked state comes from the bean,
                // not from the old view.
                slot.setChecked(bean.isSelect());
                slot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is flipped first, so the model's A or B handler sees the new
                        // pick; the redraw then shows the updated count.
                        bean.setSelect(!bean.isSelect());
                        if (isPosA) {
                            model.onClickAItem(bean);
                        } else {
                            model.onClickBItem(bean);
                        }
                        showSlots();
                    }
                });
            }
            slotList.addView(slot);
        }
    }

    /**
     * Taken slots are no longer picked, so that the next use does not ask for them again.
     */
    private void useTopCard() {
        // Sends the shown area and the current room id from RoomModel; the model decides which
        // beans are sent.
        model.useTopCard(activity, isPosA, RoomModel.getInstance().getRoomId(), new OnAsyncListener() {
            @Override
            public void onSuccess() {
                // Only beans the model now marks used are unpicked; picks on slots that are still
                // free stay checked.
                for (RoomTopPropItemBean bean : model.getCurData()) {
                    if (bean.getUsed() == 1) {
                        bean.setSelect(false);
                    }
                }
                ToastUtils.showShortToast(R.string.top_prop_used);
                showSlots();
            }

            @Override
            public void onError(AppException e) {
                // The server's message is shown and the dialog stays open with the picks
                // unchanged, so the user can retry.
                ToastUtils.showLongToast(e.getMessage());
            }
        });
    }
}
