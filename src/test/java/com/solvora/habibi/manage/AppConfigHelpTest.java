package com.solvora.habibi.manage;

import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gift.GiftNewManager;
import manage.ItemsConfigManager;
import model.CategoryGiftBean;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppConfigHelpTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void catalogueAtTheServersVersionIsReadFromTheCache() {
        GiftNewManager gifts = GiftNewManager.getInstance();
        gifts.clearAudioGiftList();
        gifts.clearAllGiftList();
        AppSession.launchToHome();
        Waits.until(() -> gifts.findPathById("11") != null && String.valueOf(ItemsConfigManager.getInstance()
                .queryFramesUrlById(1)).startsWith(standIns.backend.getUrl()));
        CategoryGiftBean hot = gifts.getAudioCategoryGiftBean().get(0);
        assertEquals("Hot", hot.getCategoryName());

        // The next check finds the same versions: nothing is fetched again.
        gifts.clearAllGiftList();
        AppConfigHelp.getInstance().checkAppConfigs();
        Waits.until(() -> gifts.findPathById("11") != null);
        assertEquals(1, standIns.count("GET /v1/configs/all_category_gifts"));
        assertEquals(1, standIns.count("GET /v2/commodity"));
        assertEquals(2, standIns.count("GET /v1/configs/api/cache"));
    }
}
