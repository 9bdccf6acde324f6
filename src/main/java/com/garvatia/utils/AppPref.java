package com.garvatia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.garvatia.models.HeroesSlide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's preferences file (named after the package), shared with the rest of the app.
 */
public class AppPref {
    /** The application context of the last AppPref made; APIExecutor's clients read settings through it. */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    private final SharedPreferences prefs;

    public AppPref(Context context) {
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The stored string, or "" when unset. */
    public String getData(String key) {
        return prefs.getString(key, "");
    }

    public void putData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** True when any purchase or subscription flag of the app is set. */
    public boolean isUserPremium() {
        for (String key : new String[]{"purchased", "monthlySubscribed", "cookbookPremiumTest", "sixMonthSubscribed", "ConsumablePremiumFullApp"})
            if (prefs.getBoolean(key, false)) return true;
        return false;
    }

    public void setCategoryList(String json) {
        putData("categoryList", json);
    }

    public void putHeroesBanner(ArrayList<HeroesSlide> list) {
        putData("heroesBanner", new Gson().toJson(list));
    }

    public ArrayList<HeroesSlide> getHeroesBanner() {
        ArrayList<HeroesSlide> list = new Gson().fromJson(getData("heroesBanner"), new TypeToken<ArrayList<HeroesSlide>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }
}
