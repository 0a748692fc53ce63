package com.solvora.libhabibicommon.net;

import com.cynefen.common.bean.Country;
import com.cynefen.common.manager.CountryManager;
import com.solvora.habibi.AppSession;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Common calls that no screen makes: the first-start report and the country list CountryManager
 * keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonApiHelpperTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void firstStartAndCountries() {
        AppSession.launchToHome();
        assertEquals(1, Waits.result(CommonApiHelpper.getInstance()::appFirstStart).getKeptAlive());

        CountryManager countries = CountryManager.getInstance();
        List<Country> list = Waits.result(s -> countries.queryCountryList(CommonApiHelpper.getInstance(), s));
        countries.saveCountryList(list);
        assertEquals("Turkey", countries.findCountryNameById("90"));
        assertEquals(3, countries.getCountryList().size());
        assertEquals(1, standIns.count("GET /v1/configs/countries"));
    }
}
