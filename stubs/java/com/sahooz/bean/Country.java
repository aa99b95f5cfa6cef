// Stand-in for the country picker library com.sahooz (a customised copy no registry serves): the
// country with its calling code, the default one the server names and the last one picked.
package com.sahooz.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class Country {
    private static final String PREFS = "sahooz_country";
    private static Country defaultCountry;

    public String code;
    public String name;
    public String showName;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
        this.showName = name;
    }

    /** The country shown until the user picks one. */
    public static void initDefaultCountry(String code, String name) {
        if (code != null && !code.isEmpty()) defaultCountry = new Country(code, name);
    }

    public static Country getLastCountry(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("last", null);
        return json != null ? new Gson().fromJson(json, Country.class) : defaultCountry;
    }

    public static void saveLastCountry(Context context, Country country) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("last", new Gson().toJson(country)).apply();
    }
}
