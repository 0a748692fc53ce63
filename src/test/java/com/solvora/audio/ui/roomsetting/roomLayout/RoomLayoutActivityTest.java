/*
 * Checks the room layout screen opened from the user's own room. The screen lists three seat
 * levels, buys and applies them against the diamond balance, and sends the user to recharge when a
 * level costs more than they have. openLayoutScreen follows the room's layout entry and builds
 * RoomLayoutActivity from the recorded intent. level and action then read rows by a 1-based
 * position in the levels container.
 */
package com.solvora.audio.ui.roomsetting.roomLayout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solvora.audio.R;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.mic.view.MicView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import manage.HabibiModuleManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomLayoutActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();
    private ActivityController<RoomActivity> controller;
    private ActivityController<RoomLayoutActivity> layoutScreen;
    private RoomActivity room;
    private LinearLayout levels;

    /**
     * Stands for the recharge screen, which this app does not have, to see that it was asked for.
     */
    public static class RechargeProbe extends Activity {
    }

    /**
     * The user enters their own room (room N is user N's) and opens its layout screen.
     */
    @Before
    public void openLayoutScreen() {
        // The user's id is passed as the room id, so the room entered is the user's own.
        controller = AppSession.enterRoom(AppSession.launchToHome(), HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
        room = controller.get();
        View entry = room.findViewById(R.id.tv_room_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // The entry's click is only recorded, so the layout screen is built from this intent.
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(RoomLayoutActivity.class.getName(), intent.getComponent().getClassName());
        layoutScreen = Robolectric.buildActivity(RoomLayoutActivity.class, intent).setup();
        levels = layoutScreen.get().findViewById(R.id.ll_room_layout_levels);
        // The level rows arrive later, so the wait needs all three before any test reads them.
        Waits.until(() -> levels.getChildCount() == 3);
    }

    @After
    public void leave() {
        // Tears down the layout screen before the room it was opened from.
        layoutScreen.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /**
     * pos is 1-based: level(1) reads child 0.
     */
    private String level(int pos) {
        return ((TextView) levels.getChildAt(pos - 1).findViewById(R.id.tv_room_layout_level)).getText().toString();
    }

    private Button action(int pos) {
        return levels.getChildAt(pos - 1).findViewById(R.id.btn_room_layout_action);
    }

    @Test
    public void boughtLevelsLayoutAppliedChangesTheRoomsSeats() {
        assertEquals("Level 1 · 8 seats", level(1));
        assertEquals("Level 3 · 15 seats", level(3));
        assertEquals("In use", action(1).getText().toString());
        assertEquals("Buy · 30 diamonds", action(2).getText().toString());

        // The first click buys level 2 for 30 diamonds; the button then reads "Apply" and the
        // room's level becomes 2.
        action(2).performClick();
        Waits.until(() -> "Apply".contentEquals(action(2).getText()));
        assertEquals(2, RoomModel.getInstance().getRoomInfo().getLevel());

        // The room's seats change by the room's message, the screen by the answer: either comes first.
        action(2).performClick();
        MicView micView = room.findViewById(R.id.room_mic_view);
        // Level 2 gives the mic model 10 seats and the MicView 3 children; all three conditions
        // are awaited together because they can settle in either order.
        Waits.until(() -> RoomHelper.getInstance().getMicModel().getMicList().size() == 10 && micView.getChildCount() == 3
                && "In use".contentEquals(action(2).getText()));
        assertEquals("In use", action(2).getText().toString());
        assertEquals("Apply", action(1).getText().toString());
    }

    @Test
    public void levelBeyondTheDiamondsLeadsToRecharge() {
        // Registers a route for /usercenter/RechargeNewActivity that resolves to RechargeProbe, so
        // the ARouter navigation starts an activity whose intent can be checked.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/usercenter/RechargeNewActivity",
                RouteMeta.build(RouteType.ACTIVITY, RechargeProbe.class, "/usercenter/RechargeNewActivity", "usercenter", -1, Integer.MIN_VALUE)));
        action(3).performClick();

        // Level 3 costs 200 diamonds, more than the user has after buying level 2, so a toast
        // comes first and the level stays unbought.
        Waits.until(() -> "Not enough diamonds".equals(ShadowToast.getTextOfLatestToast()));
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeProbe.class.getName(), recharge.getComponent().getClassName());
        assertEquals("Buy · 200 diamonds", action(3).getText().toString());
    }
}
