/*
 * Helpers built around one preferences file that holds the chosen country code and the favourite
 * store. The saved code is resolved to a CountrySettings, which yields the currency, the
 * print-service settings and the locale, and so the price format; after saveCountryInfo, all of
 * these change on the next call. The remaining methods stand alone: photo matching, pickup-time
 * text, showing the keyboard and opening a link.
 */
package com.zenvatia.printicularandroid.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvaren.printicularsdk.model.jsonapi.Store;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.settings.CurrencySettings;
import com.zenvatia.printicularandroid.settings.PrintServiceSettings;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import moe.banana.jsonapi2.Document;
import moe.banana.jsonapi2.HasMany;

public class GeneralUtils {

    /**
     * Changing the file name or a key makes values saved under the old one unreadable.
     */
    static final String PREFS = "com.galvaren.printyum.settings";
    static final String KEY_COUNTRY = "CountryCode";
    /** The favourite store, as Gson JSON (written by the store search). */
    static final String KEY_FAVOURITE_STORE = "FavouriteStore";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The country of the saved code: the one whose code it is, else the one listing it among its sub-countries,
     * else the default.
     */
    public static CountrySettings getCurrentCountry(Context context) {
        String code = context == null ? null : prefs(context).getString(KEY_COUNTRY, null);
        if (code != null) {
            // Exact country codes are checked in a full pass before any sub-country list, so a
            // direct match wins even when an earlier country lists the code as a sub-country.
            for (CountrySettings settings : CountrySettings.values()) {
                if (settings.getCountryInfo().getCountryCode().equalsIgnoreCase(code)) return settings;
            }
            for (CountrySettings settings : CountrySettings.values()) {
                String subCodes = settings.getCountryInfo().getSubCountryCodes();
                // Sub-country codes count only when the country opts in with
                // isIncludeSubCountries.
                if (!settings.getCountryInfo().isIncludeSubCountries() || subCodes == null) continue;
                for (String subCode : subCodes.split(",")) {
                    // Example: with subCountryCodes "PR, VI" and a saved "vi", the trimmed,
                    // case-insensitive compare matches this country.
                    if (subCode.trim().equalsIgnoreCase(code)) return settings;
                }
            }
        }
        // An unknown code, no saved code or a null context all end here.
        return CountrySettings.Companion.getDefaultCountryEnum();
    }

    public static CurrencySettings getCurrencySettings(Context context) {
        return getCurrentCountry(context).getCurrencySettings();
    }

    public static PrintServiceSettings getPrintServiceSettings(Context context) {
        return getCurrentCountry(context).getPrintServiceSettings();
    }

    public static boolean isSingleRetailer(Context context) {
        return getPrintServiceSettings(context).isSingleRetailer();
    }

    /** The saved country code (maybe a sub-country), or the current country's code. */
    public static String getSavedCountryCode(Context context) {
        String code = context == null ? null : prefs(context).getString(KEY_COUNTRY, null);
        return code != null ? code : getCurrentCountry(context).getCountryInfo().getCountryCode();
    }

    public static void saveCountryInfo(Context context, String countryCode) {
        if (context != null) prefs(context).edit().putString(KEY_COUNTRY, countryCode).apply();
    }

    public static Locale getCurrentLocale(Context context) {
        // Combines the device language with the chosen country; for example, device English and
        // country CA give en_CA, which drives the number and date formats below.
        return new Locale(Locale.getDefault().getLanguage(), getCurrentCountry(context).getCountryInfo().getCountryCode());
    }

    public static Store getFavouriteStore(Context context) {
        String json = prefs(context).getString(KEY_FAVOURITE_STORE, null);
        // Null when nothing is saved; Gson throws on malformed JSON.
        return json == null ? null : new Gson().fromJson(json, Store.class);
    }

    /** Saved without its document and relationships, which link back to the store. */
    public static void setFavouriteStore(Context context, Store store) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override public boolean shouldSkipField(FieldAttributes f) { return false; }
            // Fields of type Document or HasMany are left out entirely, so a store read back by
            // getFavouriteStore has them null.
            @Override public boolean shouldSkipClass(Class<?> c) { return c == Document.class || c == HasMany.class; }
        }).create();
        prefs(context).edit().putString(KEY_FAVOURITE_STORE, gson.toJson(store)).apply();
    }

    public static String getPriceString(Context context, double price) {
        NumberFormat format = NumberFormat.getCurrencyInstance(getCurrentLocale(context));
        // The currency comes from the country settings, while the locale sets the symbol placement
        // and separators; an unknown currency code makes Currency.getInstance throw.
        format.setCurrency(Currency.getInstance(getCurrencySettings(context).getCurrency()));
        return format.format(price);
    }

    public static String getPrinticularClientName() {
        return "PrinticularAndroid";
    }

    public static boolean isTheSamePhoto(Photo photo, OrderItem orderItem) {
        Photo itemPhoto = orderItem.getPhoto();
        // Equal objects match, otherwise equal Uris; a null on either side never matches.
        return photo != null && itemPhoto != null && (photo.equals(itemPhoto) || photo.getUri().equals(itemPhoto.getUri()));
    }

    /** The pickup ETA (ISO date-time) as "today/tomorrow/date at time" in bold; unparsable text is shown as is. */
    public static Spanned pickupParse(Context context, Store store) {
        DateTime eta;
        try {
            // Joda keeps the offset written in the string, so the printed time and day are in that
            // offset, while today is the device's.
            eta = DateTime.parse(store.getPickUpEta());
        } catch (IllegalArgumentException e) {
            // Unparsable text is HTML-escaped first, so a character such as < shows literally
            // instead of being read as markup.
            return HtmlUtils.INSTANCE.compatFromString(TextUtils.htmlEncode(store.getPickUpEta()));
        }
        Locale locale = getCurrentLocale(context);
        String time = DateTimeFormat.shortTime().withLocale(locale).print(eta);
        LocalDate day = eta.toLocalDate();
        LocalDate today = LocalDate.now();
        String text;
        // Example: an ETA tomorrow at 17:30 takes the else branch with "tomorrow" and the locale's
        // short time; an ETA two days ahead shows the medium date instead.
        if (day.equals(today)) {
            text = context.getString(R.string.pickup_date, context.getString(R.string.today), time);
        } else {
            String date = day.equals(today.plusDays(1)) ? context.getString(R.string.tomorrow)
                    : DateTimeFormat.mediumDate().withLocale(locale).print(eta);
            text = context.getString(R.string.pickup_date_new, date, time);
        }
        return HtmlUtils.INSTANCE.compatFromString(text);
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is nothing to show the keyboard for, so nothing happens.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void viewUri(Context context, String url) {
        if (url == null || url.trim().isEmpty()) return;
        try {
            // The url is trimmed first; when no app can open it, the error is only logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
