/*
 * Puts a GameView into a bare Robolectric activity with four pieces at plaids 0, 97, 30 and 0,
 * then moves one or two pieces with beginToMove. Each test waits until EventBus delivers
 * EventFinishMove for that seat, then checks getPiecePostion and the piece's layout margins
 * against Utils' middle of the plaid. The test subscribes after start and unsubscribes in
 * tearDown.
 */
package com.solvora.snakeladder.views;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvora.habibi.Waits;
import com.solvora.snakeladder.beans.PlayerPosition;
import com.solvora.snakeladder.events.EventFinishMove;
import com.solvora.snakeladder.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The board's moves: entering, walking the turning rows, bouncing back past 100, ladders and
 * snakes, each ending in EventFinishMove.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    /**
     * Seat ids whose EventFinishMove has arrived, in the order they arrived.
     */
    private final List<Integer> finished = new ArrayList<>();
    private GameView gameView;

    @Subscribe
    public void onFinishMove(EventFinishMove event) {
        finished.add(event.getSeatId());
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        gameView = new GameView(activity);
        root.addView(gameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Seats 0 to 3 start on plaids 0, 97, 30 and 0; seats 0 and 3 at 0 begin hidden.
        gameView.start(new PlayerPosition[]{new PlayerPosition("1", 0), new PlayerPosition("2", 97),
                new PlayerPosition("3", 30), new PlayerPosition("4", 0)});
        // Registered after start, so finished only holds moves that end from here on.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is shared across tests, so without this an old test instance would
        // keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aPieceAtZeroEntersOnOneWithOnePointAndWalksTheRest() throws Exception {
        assertEquals(View.INVISIBLE, piece(0).getVisibility());
        // From 0 a roll of 3 enters on plaid 1 with the first point, then walks 2 more to plaid 3.
        gameView.beginToMove(0, 3);
        assertEquals(View.VISIBLE, piece(0).getVisibility());
        Waits.untilPlayed(() -> finished.contains(0));
        assertEquals(3, gameView.getPiecePostion(0));
        assertAt(0, 3);
    }

    @Test
    public void aRollPastTheLastPlaidBouncesBackByTheOvershoot() throws Exception {
        // 97 plus 6 is 103, which is 3 past 100, so the piece walks up to 100 and back to 97.
        gameView.beginToMove(1, 6);
        Waits.untilPlayed(() -> finished.contains(1));
        assertEquals(97, gameView.getPiecePostion(1));
        assertAt(1, 97);
    }

    @Test
    public void aLadderFootClimbsToItsTopAndASnakeHeadFallsToItsTail() throws Exception {
        // 0 plus 4 lands on plaid 4, expected to be a ladder foot, so the piece ends at that
        // ladder's top.
        gameView.beginToMove(0, 4);
        Waits.untilPlayed(() -> finished.contains(0));
        assertEquals((int) Utils.getLadders().get(4), gameView.getPiecePostion(0));
        assertAt(0, Utils.getLadders().get(4));

        // Seat 2 goes from 30 by 6 to plaid 36, expected to be a snake head, so it ends at that
        // snake's tail.
        gameView.beginToMove(2, 6);
        Waits.untilPlayed(() -> finished.contains(2));
        assertEquals((int) Utils.getSnakes().get(36), gameView.getPiecePostion(2));
        assertAt(2, Utils.getSnakes().get(36));
        assertEquals(View.VISIBLE, piece(2).getVisibility());
        // After the fall the piece is shown again at full scale.
        assertEquals(1f, piece(2).getScaleX(), 0.001f);
    }

    @Test
    public void aLadderOrSnakeWhoseEmojiCannotBeReadStillEndsTheMove() {
        Activity activity = (Activity) gameView.getContext();
        Resources res = activity.getResources();
        // Every raw resource this Resources opens throws on its first read, so the ladder and
        // snake emojis cannot be loaded.
        Resources unreadable = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("unreadable");
                    }
                };
            }
        };
        // This view replaces the one from setUp and is the only content of the activity.
        gameView = new GameView(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return unreadable;
            }
        });
        activity.setContentView(gameView);
        gameView.start(new PlayerPosition[]{new PlayerPosition("1", 0), new PlayerPosition("2", 30)});
        gameView.beginToMove(0, 4);
        // Both moves start before the wait, so the two run at the same time.
        gameView.beginToMove(1, 6);
        Waits.untilPlayed(() -> finished.contains(0) && finished.contains(1));
        assertEquals((int) Utils.getLadders().get(4), gameView.getPiecePostion(0));
        assertEquals((int) Utils.getSnakes().get(36), gameView.getPiecePostion(1));
    }

    @Test
    public void aHiddenPieceThatTheServerPlacesShows() throws Exception {
        // Seat 3 is still hidden at plaid 0 when the server places it on 12.
        gameView.correctPiecePostion(3, 12, false);
        assertEquals(View.VISIBLE, piece(3).getVisibility());
        assertAt(3, 12);
    }

    private void assertAt(int seat, int plaid) throws Exception {
        // The margins are expected to equal the plaid's middle point with both coordinates
        // truncated to int.
        PointF middle = Utils.getPieceLocationInMiddleOfPlaid(gameView.getContext(), plaid);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) piece(seat).getLayoutParams();
        assertEquals((int) middle.x, params.leftMargin);
        assertEquals((int) middle.y, params.topMargin);
    }

    private ImageView piece(int seat) throws Exception {
        // Reads the private pieceViews array by reflection, so the field name must match the one
        // in GameView.
        Field pieces = GameView.class.getDeclaredField("pieceViews");
        pieces.setAccessible(true);
        return ((ImageView[]) pieces.get(gameView))[seat];
    }
}
