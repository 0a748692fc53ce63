package gift;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.imbasebean.IMMessageDataCustom;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.solvora.audio.R;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.giftshow.GiftShowModule;
import com.solvora.audio.ui.room.mic.view.MicView;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;
import com.solvora.habibi.ui.MainActivity;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.widget.IMAudioChatLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.time.Duration;

import gift.animgift.BigGiftView;
import gift.bean.AnimMessage;
import manage.HabibiModuleManager;
import manage.ItemsConfigManager;
import model.CategoryGiftBean;
import model.LiveGiftBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gift panel and the gifts a room shows, from the app's start against the backend stand-in
 * (Heart costs 10 diamonds, Car 500 with a big animation; every user starts with 100).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {
    /**
     * The room id is also the host's user id here, which is why the host's JSON parses it.
     */
    private static final String ROOM = "100001";
    @Rule
    public final StandIns standIns = new StandIns();
    private ActivityController<RoomActivity> controller;
    private RoomActivity room;

    @Before
    public void setUp() {
        // The catalogues of an earlier test name that test's server.
        GiftNewManager.getInstance().clearAudioGiftList();
        GiftNewManager.getInstance().clearAllGiftList();
        // The last chosen gift is held statically, so it is reset to keep a previous test's choice
        // from preselecting a gift.
        MallGiftListFragment.setLastActionLiveGift(null);
        MainActivity home = AppSession.launchToHome();
        // Gifts are for signed-in users.
        AppSession.signIn(home, "layla@mail.example", "secret");
        // The frame URL must start with this test's backend URL; the download flags on 11 and 12
        // matter because a gift whose file is missing cannot be chosen, as the last test shows.
        Waits.until(() -> {
            LiveGiftBean car = GiftNewManager.getInstance().findPathById("11");
            LiveGiftBean castle = GiftNewManager.getInstance().findPathById("12");
            String frame = ItemsConfigManager.getInstance().queryFramesUrlById(1);
            return car != null && car.isDownloaded() && castle != null && castle.isDownloaded()
                    && frame != null && frame.startsWith(standIns.backend.getUrl());
        });
        controller = AppSession.enterRoom(home, ROOM);
        room = controller.get();
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy in order, so that no live room is left for the next test.
        controller.pause().stop().destroy();
    }

    private GiftDialogFragment openPanel() {
        room.findViewById(R.id.tv_room_gift).performClick();
        // The click posts the dialog transaction; idling the main looper commits it so that
        // findFragmentByTag can return the panel.
        shadowOf(Looper.getMainLooper()).idle();
        return (GiftDialogFragment) room.getSupportFragmentManager().findFragmentByTag(GiftDialogFragment.TAG);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, returning null
     * when none matches; callers that use the result directly fail with a NullPointerException if
     * a label is missing.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the cell of the named gift (its parent) on the current page.
     */
    private static void tapGift(GiftDialogFragment panel, String name) {
        ((View) find(panel.getView(), name).getParent()).performClick();
        // Idling runs the click's posted updates before the test reads the selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the balance label as shown, for example "Diamonds: 100" for a new user.
     */
    private String diamonds(GiftDialogFragment panel) {
        return ((TextView) panel.getView().findViewById(R.id.tv_gift_diamonds)).getText().toString();
    }

    @Test
    public void sendingGiftToSeatUserShowsItAndCostsDiamonds() {
        GiftDialogFragment panel = openPanel();
        // Both category tabs are present and the host's seat is the default recipient.
        assertTrue(find(panel.getView(), "Hot") != null && find(panel.getView(), "Luxury") != null);
        assertTrue(find(panel.getView(), "Host of " + ROOM).isSelected());
        Waits.until(() -> "Diamonds: 100".equals(diamonds(panel)));

        tapGift(panel, "Heart");
        assertEquals("2", panel.getGiftBean().getId());
        // Tapping the count label raises the quantity: the balance falls from 100 to 30, so 70
        // diamonds at 10 per Heart means this send is 7 Hearts.
        panel.getView().findViewById(R.id.tv_gift_count).performClick();
        panel.getView().findViewById(R.id.tv_gift_send).performClick();

        Waits.until(() -> "Diamonds: 30".equals(diamonds(panel)));
        assertEquals(1, standIns.count("POST /v1/rooms/" + ROOM + "/gifts"));
        LinearLayout rows = room.findViewById(R.id.room_gift_container);
        // The tag of the first row is the AnimMessage it shows, here the Heart.
        assertEquals("2", ((AnimMessage) rows.getChildAt(0).getTag()).getGiftBean().getId());
        // The combo menu takes the send button's place; its button sends one more.
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.gift_arc_menu).getVisibility());
        panel.getView().findViewById(R.id.gift_arc_mainmenu_layout).performClick();
        // One combo send is a single Heart: 30 minus 10 leaves 20.
        Waits.until(() -> "Diamonds: 20".equals(diamonds(panel)));

        // The row ends once no more gifts merge in, and becomes a chat line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        IMAudioChatLayout chat = room.findViewById(R.id.room_chat_layout);
        // Matching on both the gift type and this user's id means only this user's gift line
        // counts, not other chat.
        Waits.until(() -> {
            for (IMBaseMessage line : chat.getMessages()) {
                if (line.getChatMsgType() == MsgType.MSG_TYPE_GIFT
                        && line.getUserId().equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())) {
                    return true;
                }
            }
            return false;
        });
    }

    private static JsonObject user(int id, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("nickname", nickname);
        return user;
    }

    /**
     * Builds the payload the backend pushes as room_gift; gift_amount "3" is read back as the gift
     * count, and source and target are user objects built by user().
     */
    private static JsonObject roomGift(String giftId, JsonObject source, JsonObject target) {
        JsonObject gift = new JsonObject();
        gift.addProperty("gift_id", giftId);
        gift.addProperty("gift_type", "1");
        gift.addProperty("gift_amount", "3");
        gift.add("source", source);
        gift.add("target_user", target);
        return gift;
    }

    @Test
    public void giftFromAnotherUserShowsComboRowAndBigAnimation() {
        JsonObject layla = user(555001, "Layla");
        JsonObject host = user(Integer.parseInt(ROOM), "Host of " + ROOM);
        // A gift this device does not know is dropped; the next one is shown.
        standIns.backend.pushRoomMessage(ROOM, "room_gift", roomGift("999", layla, host));
        standIns.backend.pushRoomMessage(ROOM, "room_gift", roomGift("11", layla, host));

        LinearLayout rows = room.findViewById(R.id.room_gift_container);
        BigGiftView bigGift = room.findViewById(R.id.room_big_gift);
        // Waiting for a first row and then requiring exactly one proves that gift 999 produced no
        // row.
        Waits.until(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        AnimMessage message = (AnimMessage) rows.getChildAt(0).getTag();
        assertEquals(11, message.getGiftId());
        assertEquals(3, message.getGiftNum());
        // The big gift view's first child is the SVGA player, which must be animating a parsed
        // SVGADrawable.
        SVGAImageView animation = (SVGAImageView) bigGift.getChildAt(0);
        Waits.until(() -> animation.isAnimating());
        assertEquals(View.VISIBLE, bigGift.getVisibility());
        assertTrue(animation.getDrawable() instanceof SVGADrawable);
    }

    @Test
    public void anOwnBigGiftTakesARowWhenTwoOthersShow() {
        JsonObject host = user(Integer.parseInt(ROOM), "Host of " + ROOM);
        standIns.backend.pushRoomMessage(ROOM, "room_gift", roomGift("2", user(555001, "Layla"), host));
        standIns.backend.pushRoomMessage(ROOM, "room_gift", roomGift("2", user(555002, "Omar"), host));
        LinearLayout rows = room.findViewById(R.id.room_gift_container);
        // Two Heart gifts from different senders fill two rows before the user's own gift arrives.
        Waits.until(() -> rows.getChildCount() == 2);
        // what the room shows of a big gift the user has just sent
        for (BaseRoomModule module : RoomHelper.getInstance().getModules()) {
            if (module instanceof GiftShowModule) {
                ((GiftShowModule) module).handlerShowGift(GiftNewManager.getInstance().findPathById("11"), 1, ROOM, "Host of " + ROOM);
            }
        }
        // The user's own Car must appear as the last row even though two rows are already showing.
        assertEquals(11, ((AnimMessage) rows.getChildAt(rows.getChildCount() - 1).getTag()).getGiftId());
    }

    @Test
    public void aGoldCategoryAfterOneWithoutGiftsIsTheGoldPage() {
        List<CategoryGiftBean> categories = GiftNewManager.getInstance().getAudioCategoryGiftBean();
        CategoryGiftBean gold = new Gson().fromJson("{\"category_type\":2,\"gifts\":[]}", CategoryGiftBean.class);
        // The gold category (category_type 2) borrows the first gift of the first existing
        // category.
        gold.getGifts().add(categories.get(0).getGifts().get(0));
        categories.add(0, gold);
        // After the two inserts at index 0, the order is: empty category, gold, then the
        // originals.
        categories.add(0, new Gson().fromJson("{\"gifts\":[]}", CategoryGiftBean.class));
        // lastPagerIndex is static; setting it to 0 makes the panel open on the first page, which
        // the assertion expects to be gold, so the category without gifts gets no page.
        MallGiftCategoryFragment.lastPagerIndex = 0;
        GiftDialogFragment panel = openPanel();
        // The diamond balance is hidden on the gold page.
        assertEquals(View.INVISIBLE, panel.getView().findViewById(R.id.tv_gift_diamonds).getVisibility());
    }

    @Test
    public void aGiftPageWhoseViewIsMadeAgainHasItsPagesOnce() {
        GiftDialogFragment panel = openPanel();
        FragmentManager pages = panel.getChildFragmentManager().findFragmentById(R.id.fl_gift_category).getChildFragmentManager();
        Fragment hot = pages.getFragments().get(0);
        pages.beginTransaction().detach(hot).commitNow();
        // commitNow detaches and reattaches synchronously, destroying and rebuilding the page's
        // view and its pager; the adapter must still report one page rather than gaining pages
        // each time the view is made.
        pages.beginTransaction().attach(hot).commitNow();
        assertEquals(1, ((ViewPager) hot.getView().findViewById(R.id.gifts_viewpager)).getAdapter().getCount());
    }

    @Test
    public void hostSeatShowsTheFrameTheyUse() {
        MicView micView = room.findViewById(R.id.room_mic_view);
        // The frames list is read from the mic view by reflection: the first seat's frame must
        // start animating, while the second seat's frame must not receive an SVGADrawable.
        List<SVGAImageView> frames = ReflectionHelpers.getField(micView, "frames");
        Waits.until(() -> frames.get(0).isAnimating());
        assertFalse(frames.get(1).getDrawable() instanceof SVGADrawable);
    }

    @Test
    public void blindBoxResultBeforeTheGiftShowIsBoundIsLeftAlone() {
        // A GiftShowModule created here, without a room, must return false for this custom message
        // rather than handle it.
        assertFalse(new GiftShowModule().handleCustomIMMessage(new IMMessageDataCustom("10400001",
                "{\"giver\":{\"user_id\":555001},\"receiver\":{\"nickname\":\"Omar\"}}")));
    }

    @Test
    public void giftNotDownloadedCannotBeChosen() {
        LiveGiftBean car = GiftNewManager.getInstance().findPathById("11");
        // Deleting the Car's downloaded animation file must make the panel treat the Car as not
        // downloaded.
        assertTrue(new File(GiftFileManager.findGiftFile(car.getAnimationUrl())).delete());
        GiftDialogFragment panel = openPanel();
        // The Car and Castle cells are on the Luxury page, so the tab is opened first.
        find(panel.getView(), "Luxury").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        tapGift(panel, "Car");
        // Tapping the Car leaves neither the panel's choice nor the bean's selected flag on it,
        // while the downloaded Castle is chosen normally.
        assertNotSame(car, panel.getGiftBean());
        assertFalse(car.isSelected());
        tapGift(panel, "Castle");
        assertEquals("12", panel.getGiftBean().getId());
    }
}
