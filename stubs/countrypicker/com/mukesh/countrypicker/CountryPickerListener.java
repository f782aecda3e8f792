// Stand-in for com.mukesh.countrypicker.CountryPickerListener (country picker library): told the picked
// country's name, code, dial code and flag.
package com.mukesh.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
