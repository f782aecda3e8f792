package com.zenvatia.printicularandroid.screen.addphotos;

import android.content.Context;

import com.galvaren.core.models.SourceTypeEnum;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.util.FirebaseSettings;
import com.zenvatia.printicularandroid.util.FixedProductUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each source pairs a label string, an icon and its core source type.
 */
public enum EnumSourceType {

    LOCAL(R.string.source_local_photo, R.drawable.ic_photosource_local, SourceTypeEnum.LOCAL),
    /**
     * Stickers, gifts and vouchers have no SourceTypeEnum, so getSourceType returns null for them.
     */
    STICKERS(R.string.source_stickers, R.drawable.ic_photosource_sticker, null),
    GIFTS(R.string.source_gifts, R.drawable.ic_photosource_gift, null),
    FACEBOOK(R.string.source_facebook, R.drawable.ic_photosource_facebook, SourceTypeEnum.FACEBOOK),
    INSTAGRAM(R.string.source_instagram, R.drawable.ic_photosource_instagram, SourceTypeEnum.INSTAGRAM),
    GOOGLE_PHOTOS(R.string.source_google_photos, R.drawable.ic_photosource_google_photos, SourceTypeEnum.GOOGLE),
    TWITTER(R.string.source_twitter, R.drawable.ic_photosource_twitter, SourceTypeEnum.TWITTER),
    /**
     * Only WALL_ART and COOKIE_DESIGNS carry an id prefix and template type; the other constants
     * leave both null.
     */
    WALL_ART(R.string.source_wall_art, R.drawable.ic_photosource_wall_art, SourceTypeEnum.API_PHOTO, "designer_", "art-prints"),
    VOUCHER(R.string.source_voucher, R.drawable.ic_photosource_voucher, null),
    COOKIE_DESIGNS(R.string.source_cookie_designs, R.drawable.ic_cookie, SourceTypeEnum.API_PHOTO, "edible_", "art-prints-cookies");

    int nameRes;
    SourceTypeEnum mSourceType;
    int mIcRes;
    final String idPrefix;
    final String templateType;

    EnumSourceType(int nameRes, int icRes, SourceTypeEnum sourceType) {
        this.nameRes = nameRes;
        mIcRes = icRes;
        this.mSourceType = sourceType;
        idPrefix = null;
        templateType = null;
    }
    EnumSourceType(int nameRes, int icRes, SourceTypeEnum sourceType, String prefix, String templateType) {
        this.nameRes = nameRes;
        mIcRes = icRes;
        this.mSourceType = sourceType;
        this.idPrefix = prefix;
        this.templateType = templateType;
    }

    public int getNameRes() {
        return nameRes;
    }

    public SourceTypeEnum getSourceType() {
        return mSourceType;
    }

    public int getIcRes() {
        return mIcRes;
    }

    public String getIdPrefix() {
        return idPrefix;
    }

    public String getTemplateType() {
        return templateType;
    }

    @Override
    public String toString() {
        // GOOGLE_PHOTOS prints as "GOOGLE PHOTOS", so this text cannot be passed back to valueOf.
        return super.toString().replace("_", " ");
    }

    /**
     * Gets a list of all the source types set in the remote Firebase config and in the correct order.
     */
    private static List<EnumSourceType> getAllEnumSourceTypesInOrder(Context context) {
        //First get the ids of the enabled sources in the correct order and then pass them to a List<EnumSourceType>
        List<String> types = FirebaseSettings.getOrderOfPhotoSources(context);
        // Only null falls back to every value in declaration order; an empty config list yields no
        // sources at all.
        if (types == null) {    //If there are no ordered sources, send all
            // Copied into an ArrayList because Arrays.asList is fixed-size and getSourceTypes
            // removes entries from the returned list.
            return new ArrayList<>(Arrays.asList(EnumSourceType.values()));
        }

        List<EnumSourceType> sources = new ArrayList<>();
        for (String typeId : types) {
            try {
                // Config ids must match constant names exactly, case included; only surrounding
                // whitespace is trimmed. Unknown ids are logged and skipped.
                EnumSourceType typeValue = EnumSourceType.valueOf(typeId.trim());
                sources.add(typeValue);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return sources;
    }

    /**
     * Gets a list of all the displayable sources, ordered, without the sticker, gift and voucher
     * sources when their tabs are disabled.
     */
    public static List<EnumSourceType> getSourceTypes(Context context) {
        //First get the list of all sources in the correct order
        List<EnumSourceType> all = getAllEnumSourceTypesInOrder(context);

        //Now check which sources will be displayed according to config values
        if (!FixedProductUtils.Companion.isStickerTabEnabled(context)) {
            all.remove(STICKERS);
        }
        if (!FixedProductUtils.Companion.isGiftTabEnabled(context)) {
            all.remove(GIFTS);
        }
        if (!FixedProductUtils.Companion.isVoucherTabEnabled(context)) {
            all.remove(VOUCHER);
        }

        return all;
    }
}
