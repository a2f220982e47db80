/*
 * Handles a tap on a promotional banner: after a tap-rate check and a null check it picks an
 * action by the banner's click type. The action is to open a web page, show an announcement
 * dialog, or start a screen named by the click URL. The int ad type chooses the slot, and small
 * switch tables turn it into the string codes used for the web URL and for reportAdParams. Types a
 * table does not list fall back to "" or "0", so ad types 4 and 9 get an empty type code and "0"
 * for both URL codes.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.AnnouncementInfo;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.wiget.dialog.AnnouncementPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerClickHandler {

    /**
     * Values accepted as adType by onBannerClick; each is looked up in the switch tables below,
     * which do not all cover the same values.
     */
    public static final int AD_TYPE_DIALOG = 1;
    public static final int AD_TYPE_TWO = 2;
    public static final int AD_TYPE_THREE = 3;
    public static final int AD_TYPE_FOUR = 4;
    public static final int AD_TYPE_FIVE = 5;
    public static final int AD_TYPE_SIX = 6;
    public static final int AD_TYPE_SEVEN = 7;
    public static final int AD_TYPE_EIGHT = 8;
    public static final int AD_TYPE_NINE = 9;
    public static final int AD_TYPE_TEN = 10;
    public static final int AD_TYPE_ELEVEN = 11;

    /**
     * Returns without any action when taps are too frequent or info is null; the tap-rate check
     * runs before the null check.
     */
    public static void onBannerClick(Context context, BannerInfo.BannerInfoDetial info, int adType) {

        if (ActionThrottle.isTapTooFrequent()) {
            return;
        }
        if (info == null) {
            return;
        }
        adPositionCode(adType);
        String adTypeCode = adTypeCode(adType);
        String adSlotName = adSlotName(adType);
        // Literal-first equals keeps a null click type from throwing; a click type other than "1",
        // "4" or "2" opens nothing and goes straight to the slot step.
        if ("1".equals(info.getClick_type())) {
            // For adType 3 the URL is built from the title, location code "12", URL code "71" and
            // the click URL, and the click is then reported with ad type "2" and type code "4".
            String finalUrl = WebViewActivity.getFinalUrl(info.getTitle(), adLocationCode(adType),
                    adUrlCode(adType), info.getClick_url());
                WebViewActivity.startActivity(context, info.getTitle(),
                        finalUrl,
                        "1".equals(info.getIs_share()),
                        info.getShare_icon(), info.getShare_title(),
                        info.getShare_desc());
            StatisticsReporter.reportAdParams("2", adTypeCode, info.getTitle());
        } else if ("4".equals(info.getClick_type())) {
            // Bulletin clicks are reported with ad type "1" instead of "2", so web and bulletin
            // clicks on the same slot can be told apart.
            showBulletin(context, info.getBulletin());
            StatisticsReporter.reportAdParams("1", adTypeCode, info.getTitle());
        } else if (StringUtils.isEqual("2", info.getClick_type())) {
            IntentUtils.startActivityByName(context, info.getClick_url());
        }

        // Only adType 1, 3, 6, 8 and 11 have a slot name, so every other type skips this step.
        if (StringUtils.hasText(adSlotName)) {
            // Initial capacity is (1 << 1) >> 1 = 1, sized for the single title entry; a null or
            // empty title is stored as "".
            Map<String, String> map = new HashMap<>(1 << 1 >> 1);
            map.put("banner_title", TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
        }

    }

    /**
     * Builds an AnnouncementInfo from the bulletin's JSON ad event and shows it in a dialog;
     * expects a non-null bulletin. Empty event text, a parse exception or any null list ends the
     * method quietly with no dialog.
     */
    private static void showBulletin(Context context, BannerInfo.Bulletin bulletin) {
        if (TextUtils.isEmpty(bulletin.getAd_event())) {
            return;
        }
        AnnouncementInfo info = new AnnouncementInfo();

        BannerInfo.AdEvent adEvent;
        try {
            adEvent = GsonHelper.getGson().fromJson(bulletin.getAd_event(), BannerInfo.AdEvent.class);
        } catch (Exception e) {
            return;
        }
        List<String> ad_click_name = adEvent.getClick_name();
        List<String> click_type = adEvent.getClick_type();
        List<String> click_url = adEvent.getClick_url();

        if (ad_click_name == null || click_type == null || click_url == null) {
            return;
        }
        // The three lists are read by matching index: with two or more names, index 0 fills the
        // cancel button and index 1 the OK button; with one name only the OK button is set. The
        // type and URL lists must be at least as long as the names used, and the name list must
        // not be empty, or get throws IndexOutOfBoundsException.
        if (ad_click_name.size() > 1) {
            info.setActionCancelStr(ad_click_name.get(0));
            info.setActionOkStr(ad_click_name.get(1));
            info.setClickActionCancelType(click_type.get(0));
            info.setClickActionOkType(click_type.get(1));
            info.setClickActionCancelSubject(click_url.get(0));
            info.setClickActionOkSubject(click_url.get(1));
        } else {
            info.setActionOkStr(ad_click_name.get(0));
            info.setClickActionOkType(click_type.get(0));
            info.setClickActionOkSubject(click_url.get(0));
        }
        info.setImageUrl(bulletin.getAd_image());
        info.setTitle(bulletin.getAd_title());
        info.setContent(bulletin.getAd_content());
        new AnnouncementPromptDialog(context).bindAnnouncement(info);

    }

    /**
     * Slot names exist for five ad types; the empty string returned for the rest is what makes
     * onBannerClick skip its title map.
     */
    private static String adSlotName(int adType) {
        switch (adType) {
            case AD_TYPE_DIALOG:
                return "home_dialog";
            case AD_TYPE_THREE:
                return "home_floating_ad_solt";
            case AD_TYPE_SIX:
                return "find_floating_ad_solt";
            case AD_TYPE_EIGHT:
                return "tab_mine_ad";
            case AD_TYPE_ELEVEN:
                return "service_details_suspension_ad";
        }
        return "";
    }

    private static String adTypeCode(int adType) {
        switch (adType) {
            case AD_TYPE_TWO:
                return "1";
            case AD_TYPE_DIALOG:
                return "3";
            case AD_TYPE_THREE:
                return "4";
            case AD_TYPE_FIVE:
                return "2";
            case AD_TYPE_SIX:
                return "5";
            case AD_TYPE_SEVEN:
                return "12";
            case AD_TYPE_EIGHT:
                return "11";
            case AD_TYPE_TEN:
                return "6";
            case AD_TYPE_ELEVEN:
                return "8";

        }
        return "";
    }

    private static String adLocationCode(int adType) {
        switch (adType) {
            case AD_TYPE_DIALOG:
                return "13";
            case AD_TYPE_TWO:
                return "11";
            case AD_TYPE_THREE:
                return "12";
            case AD_TYPE_SEVEN:
                return "30";
            case AD_TYPE_EIGHT:
                return "29";
            case AD_TYPE_TEN:
                return "2";
            case AD_TYPE_ELEVEN:
                return "25";
        }
        return "0";
    }

    /**
     * Ad types 1, 2 and 3 share "71", types 7 and 8 share "73", types 10 and 11 share "40"; any
     * other type gives "0".
     */
    private static String adUrlCode(int adType) {
        switch (adType) {
            case AD_TYPE_DIALOG:
                return "71";
            case AD_TYPE_TWO:
                return "71";
            case AD_TYPE_THREE:
                return "71";
            case AD_TYPE_SEVEN:
                return "73";
            case AD_TYPE_EIGHT:
                return "73";
            case AD_TYPE_TEN:
                return "40";
            case AD_TYPE_ELEVEN:
                return "40";
        }
        return "0";
    }

    private static String adPositionCode(int adType) {
        switch (adType) {
            case AD_TYPE_DIALOG:
                return "SY_02";
            case AD_TYPE_THREE:
                return "SY_04";
            case AD_TYPE_SIX:
                return "FX_02";
            case AD_TYPE_ELEVEN:
                return "FW_02";
        }
        return "";
    }
}
