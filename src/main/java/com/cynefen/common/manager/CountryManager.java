/*
 * Keeps the country list in memory and in storage, under a key that carries the current language
 * code. getCountryList loads the in-memory list from storage when it is empty, and saveCountryList
 * writes to both. The three find methods read only the in-memory list, so they return null until
 * one of those two methods has run. Fetching a fresh list is left to a caller-supplied
 * QueryCountryList.
 */
package com.cynefen.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cynefen.common.bean.Country;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.utils.StorageUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

public class CountryManager {
    /**
     * This is only the base key; getKey appends the language, so each language keeps its own
     * stored list.
     */
    private final String KEY_COUNTRIES = "KEY_COUNTRIES";
    private List<Country> countryList;

    private CountryManager() {

    }

    private static class InstanceHolder {
        private static final CountryManager countryManager = new CountryManager();
    }

    public static CountryManager getInstance() {
        return InstanceHolder.countryManager;
    }

    /**
     * For example, with language "en" this gives KEY_COUNTRIES_en.
     */
    private String getKey(String key) {
        return key + "_" + getLanguage(BaseApp.getInstance());
    }

    public String getLanguage(Context context) {
        String language = Locale.getDefault().getLanguage();
        // Only the ar, pt and tr locale codes are kept; any other code, such as "fr", becomes
        // "en".
        if (!TextUtils.equals(language, "ar") && !TextUtils.equals(language, "pt") && !TextUtils.equals(language, "tr")) {
            language = "en";
        }

        // The locale-derived code is passed only as the default for the value stored under
        // language_type.
        return StorageUtils.getValue("language_type", String.class, language);
    }

    public List<Country> getCountryList() {
        // When CommonUtils.isEmpty reports the cache empty, the list is reloaded from storage, so
        // an empty saved list is read again on every call.
        if (CommonUtils.isEmpty(this.countryList)) {
            Type type = (new TypeToken<ArrayList<Country>>() {
            }).getType();
            // The TypeToken keeps the ArrayList<Country> element type for deserialising, and an
            // empty list is the fallback.
            this.countryList = StorageUtils.getValue(this.getKey(KEY_COUNTRIES), type, new ArrayList());
        }

        return this.countryList;
    }

    public String findCountryNameById(String countryId) {
        // Linear search by id. A null id or an empty cache gives null, and with duplicate ids the
        // first match wins.
        if (countryId != null && !CommonUtils.isEmpty(this.countryList)) {
            Iterator<Country> iterator = this.countryList.iterator();

            while (iterator.hasNext()) {
                Country country = iterator.next();
                if (countryId.equals(country.getId())) {
                    return country.getName();
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public String findCountryIconById(String countryId) {
        if (countryId != null && !CommonUtils.isEmpty(this.countryList)) {
            Iterator<Country> iterator = this.countryList.iterator();

            while (iterator.hasNext()) {
                Country country = iterator.next();
                if (countryId.equals(country.getId())) {
                    return country.getIcon();
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public Country findCountryById(String countryId) {
        if (countryId != null && !CommonUtils.isEmpty(this.countryList)) {
            Iterator<Country> iterator = this.countryList.iterator();

            while (iterator.hasNext()) {
                Country country = iterator.next();
                if (countryId.equals(country.getId())) {
                    return country;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * The list is stored under the current language's key, so a list saved under "en" is not seen
     * after a switch to "ar".
     */
    public void saveCountryList(List<Country> countryList) {
        StorageUtils.putValue(this.getKey(KEY_COUNTRIES), countryList);
        this.countryList = countryList;
    }

    /**
     * This only forwards to the fetcher, and nothing here caches the result; pass it to
     * saveCountryList to keep it.
     */
    public Subscription queryCountryList(QueryCountryList queryCountryList, RxSubscriber<List<Country>> subscriber) {
        return queryCountryList.getCountryList(subscriber);
    }

    public interface QueryCountryList {
        Subscription getCountryList(RxSubscriber<List<Country>> subscriber);
    }
}
