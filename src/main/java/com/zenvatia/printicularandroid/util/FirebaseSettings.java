/*
 * Each getter reads one key from the private preferences file. When the context is null or the key
 * is absent, it returns its hard-coded default. flag covers the boolean keys; the choose-size
 * setting is read as a long, and the photo-source order is read as a string split on commas. Every
 * call reads the preferences again, so a change to the file takes effect at the next call.
 */
package com.zenvatia.printicularandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The app's feature flags, read from the local preferences file "FirebaseSettings" (no Remote Config); a flag
 * not set there takes its default.
 */
public class FirebaseSettings {

    public static final String PREFS = "FirebaseSettings";

    private static SharedPreferences prefs(Context context) {
        // A null context yields null prefs, which every caller here treats as "use the default".
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean flag(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = prefs(context);
        // A key stored under another type makes getBoolean throw ClassCastException rather than
        // fall back.
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public static boolean enableDesignerPrintProductSetting(Context context) {
        return flag(context, "enable_designer_print_product", true);
    }

    /** 2 selects the creative-controller list of the choose-size screen. */
    public static long enableNewChooseSizeScreen(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? 2L : prefs.getLong("enable_new_choose_size_screen", 2L);
    }

    public static boolean enableUpsellFragment(Context context) {
        return flag(context, "enable_upsell_fragment", true);
    }

    /** Comma-separated EnumSourceType names; null when unset or blank (all sources, in declaration order). */
    public static List<String> getOrderOfPhotoSources(Context context) {
        SharedPreferences prefs = prefs(context);
        String order = prefs == null ? null : prefs.getString("order_of_photo_sources", null);
        // Entries are not trimmed: "A, B" yields "A" and " B". The list from Arrays.asList cannot
        // grow or shrink.
        return order == null || TextUtils.isEmpty(order.trim()) ? null : Arrays.asList(order.split(","));
    }

    public static boolean isAutoCropEnabled(Context context) {
        return flag(context, "auto_crop_enabled", true);
    }

    public static boolean isCroppingOff(Context context) {
        return flag(context, "cropping_off", false);
    }

    public static boolean isLowResWarningEnabled(Context context) {
        return flag(context, "low_res_warning_enabled", true);
    }

    public static boolean isNewUploaderEnabled(Context context) {
        return flag(context, "new_uploader_enabled", true);
    }

    public static boolean isTransferAccelerationEnabled(Context context) {
        return flag(context, "transfer_acceleration_enabled", false);
    }
}
