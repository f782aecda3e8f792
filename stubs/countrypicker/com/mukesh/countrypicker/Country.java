// Stand-in for com.mukesh.countrypicker.Country (country picker library): a country's ISO code and its
// name in the device language, for every ISO country.
package com.mukesh.countrypicker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Country {
    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static List<Country> getAllCountries() {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(code, new Locale("", code).getDisplayCountry()));
        }
        return countries;
    }

    public static class NameComparator implements Comparator<Country> {
        @Override
        public int compare(Country a, Country b) {
            return a.name.compareToIgnoreCase(b.name);
        }
    }
}
