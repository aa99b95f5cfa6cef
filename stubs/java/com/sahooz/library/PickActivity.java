// Stand-in for the country picker library com.sahooz (not served): a list of countries; the one
// tapped is remembered and handed back as JSON in the extra "country".
package com.sahooz.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sahooz.bean.Country;

import java.util.ArrayList;
import java.util.List;

public class PickActivity extends Activity {
    /**
     * Only these eleven countries are offered in this stub, unlike the library's picker, which
     * lists every country.
     */
    private static final String[][] COUNTRIES = {
            {"84", "Vietnam"}, {"91", "India"}, {"66", "Thailand"}, {"62", "Indonesia"},
            {"63", "Philippines"}, {"60", "Malaysia"}, {"65", "Singapore"}, {"86", "China"},
            {"852", "Hong Kong"}, {"1", "United States"}, {"44", "United Kingdom"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Country> countries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (String[] c : COUNTRIES) {
            countries.add(new Country(c[0], c[1]));
            labels.add(c[1] + " +" + c[0]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country country = countries.get(position);
            Country.saveLastCountry(this, country);
            setResult(RESULT_OK, new Intent().putExtra("country", new Gson().toJson(country)));
            finish();
        });
        setContentView(list);
    }
}
