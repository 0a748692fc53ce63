/*
 * Exercises the room's top-prop card dialog. It is opened from the room's top card, and picking
 * slot checkboxes updates a "Cards left · Cost" line. The test then uses the card and switches to
 * area B. open() clicks the card, takes Robolectric's latest dialog and waits until it holds four
 * slots, while the other helpers read a slot or the cost text from it. A second test loads
 * RoomTopPropModel twice and compares its current data with area A's data.
 */
package com.solvora.audio.ui.props;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynefen.netsdk.exception.AppException;
import com.solvora.audio.R;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.props.model.RoomTopPropModel;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mvp.listener.OnAsyncListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoomTopPropDialogTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private static Dialog open(RoomActivity room) {
        room.findViewById(R.id.tv_room_top_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The slots appear only after the data loads, so the dialog is returned once all four
        // exist.
        Waits.until(() -> slots(dialog).getChildCount() == 4);
        return dialog;
    }

    private static LinearLayout slots(Dialog dialog) {
        return dialog.findViewById(R.id.ll_top_prop_slots);
    }

    private static CheckBox slot(Dialog dialog, int index) {
        return (CheckBox) slots(dialog).getChildAt(index);
    }

    private static String leftCost(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_top_prop_left_cost)).getText().toString();
    }

    private ActivityController<RoomActivity> controller;

    @After
    public void leaveRoom() {
        controller.pause().stop().destroy();
    }

    @Test
    public void pickedSlotsMakeTheCostAndUsingTheCardTakesThem() {
        controller = AppSession.enterRoom(AppSession.launchToHome(), "100001");
        RoomActivity room = controller.get();
        Dialog dialog = open(room);
        assertEquals("Cards left: 5 · Cost: 0", leftCost(dialog));
        // Picking slots 0 and 2 costs 3, and unpicking slot 0 leaves 2, so slot 0 costs 1 and slot
        // 2 costs 2.
        slot(dialog, 0).performClick();
        slot(dialog, 2).performClick();
        assertEquals("Cards left: 5 · Cost: 3", leftCost(dialog));
        slot(dialog, 0).performClick();
        assertEquals("Cards left: 5 · Cost: 2", leftCost(dialog));
        // Slot 0 is picked again, so the card is used with slots 0 and 2 checked.
        slot(dialog, 0).performClick();

        dialog.findViewById(R.id.btn_top_prop_use).performClick();
        // Using the card takes 3 cards, leaving 5 − 3 = 2, and resets the cost to 0.
        Waits.until(() -> "Cards left: 2 · Cost: 0".equals(leftCost(dialog)));
        assertEquals("20:00 · taken", slot(dialog, 0).getText().toString());
        assertFalse(slot(dialog, 2).isEnabled());
        // Slot 1 was never picked, so it stays enabled and unchecked.
        assertTrue(slot(dialog, 1).isEnabled() && !slot(dialog, 1).isChecked());

        // Area B keeps its own slots; the server keeps the taken ones for the next look.
        dialog.findViewById(R.id.btn_top_prop_b).performClick();
        // In area B, slots 0 and 2 are enabled again, since the taken slots belong to area A.
        assertTrue(slot(dialog, 0).isEnabled() && slot(dialog, 2).isEnabled());
        dialog.dismiss();
        Dialog again = open(room);
        // Reopening reads the taken slots back, showing slot 2 at 21:00 and 2 cards left.
        assertEquals("21:00 · taken", slot(again, 2).getText().toString());
        assertEquals("Cards left: 2 · Cost: 0", leftCost(again));
    }

    @Test
    public void loadingTheCardAgainShowsEachSlotOnce() {
        controller = AppSession.enterRoom(AppSession.launchToHome(), "100001");
        RoomTopPropModel model = new RoomTopPropModel();
        // A one-element array lets the anonymous listener count successes, because a local it
        // captures must be effectively final.
        int[] loads = new int[1];
        for (int i = 1; i <= 2; i++) {
            model.initData(controller.get(), new OnAsyncListener() {
                @Override
                public void onSuccess() {
                    loads[0]++;
                }

                @Override
                public void onError(AppException e) {
                }
            });
            // load copies i for the lambda. Waiting after each call keeps the two loads from
            // overlapping.
            int load = i;
            Waits.until(() -> loads[0] == load);
        }
        // After the second load, the current data still equals area A's data, so that load does
        // not add to it.
        assertEquals(model.getPosAData(), model.getCurData());
    }
}
