/*
 * Provides static helpers for these jobs: reading JSON fields, mapping scores, levels and box
 * names to tiers, checking strings and colors, and looking up resources through the application
 * context. It also adds and removes window overlays, builds and highlights gift notification text,
 * picks an image loader by file suffix and throttles by click time. The methods are mostly
 * independent. Shared state is limited to the static lastClickTime that isThrottled reads and
 * writes, and addFloatingView returns a view meant to be taken down later with removeWindowView.
 * JSON and package-manager failures are caught and turned into defaults (0, null or true) rather
 * than thrown.
 */
package com.lornelia.cloud.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lornelia.cloud.R;
import com.lornelia.cloud.callback.ViewListener;
import com.lornelia.cloud.callback.VoidCallback;
import com.lornelia.cloud.components.LoadingDialogHelper;
import com.lornelia.cloud.dialog.AlertDialog;
import com.lornelia.cloud.net.api.BaseApi;
import com.lornelia.cloud.net.client.ApiClient;
import com.lornelia.cloud.wiget.FixSvgaImageView;
import com.lornelia.dlbaselib.base.AppContext;

import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: Tools
 */
public class CommonUtils2 {


    /**
     * Tag passed to VoiceLog by the window-removal and highlighting helpers.
     */
    private static final String logTag = "VoiceModelUtils";

    public static final String testImageUrl = "https://static.example/live_reso/test/business/2020-12/1201608803485.png";

    /**
     * Returns the int "full" field of a JSON object string; empty input, malformed JSON or a
     * missing or non-numeric field all give 0.
     */
    public static int parseFullCount(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int num;
        try {
            JSONObject json = new JSONObject(s);
            num = json.getInt("full");
        } catch (Exception e) {
            e.printStackTrace();
            num = 0;
        }
        return num;
    }

    /**
     * Maps exactly two box name strings to levels 3 and 4; any other name, including null, gives
     * 2, and buildGiftMessage uses the result as its template type.
     */
    public static int getBoxLevel(String boxName) {
        if (TextUtils.equals("高级盲盒", boxName)) {
            return 3;
        } else if (TextUtils.equals("华丽盲盒", boxName)) {
            return 4;
        } else {
            return 2;
        }
    }

    public static boolean isHexColor(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            // matches() requires the whole string to fit, so "#FF0000" and "#80FF0000" pass while
            // "#FFF" or "FF0000" fail.
            Pattern p = Pattern.compile("#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");
            return p.matcher(str).matches();
        }
    }

    public static boolean isDigits(String str) {
        // Requires at least one ASCII digit, so "" returns false, as does any sign or decimal
        // point.
        return str.matches("[0-9]+");
    }

    /**
     * Tiers 3 and 4 share a color; any tier outside 1..4 returns 0, a fully transparent color int.
     */
    public static int getLevelColor(int tier) {
        int color = 0;
        switch (tier) {
            case 1:
                color = Color.parseColor("#FFE307");
                break;
            case 2:
                color = Color.parseColor("#6cfff9");
                break;
            case 3:
            case 4:
                color = Color.parseColor("#FFeb67");
                break;
        }
        return color;
    }

    public static ComponentName resolveComponent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            // Gives the activity that would handle the intent, or null when none matches or the
            // lookup throws.
            return intent.resolveActivity(AppContext.get().getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Thresholds are exclusive upper bounds: 13139 gives tier 1, 13140 gives 2, 33440 gives 3,
     * 100000 or more gives 4, and negative scores fall into tier 1.
     */
    public static int getTier(int score) {
        if (score < 13140) {
            return 1;
        } else if (score < 33440) {
            return 2;
        } else if (score < 100000) {
            return 3;
        } else {
            return 4;
        }
    }


    /**
     * Buckets 1..29 by tens, then 30..64 in steps of five; e.g. level 37 passes the 35..39 check
     * and returns 4. Levels of 65 or more, and also 0 or negatives, fall through to 10.
     */
    public static int getLevelBucket(int level) {
        if (level > 0 && level < 10) {
            return 0;
        }
        if (level > 9 && level < 20) {
            return 1;
        }
        if (level > 19 && level < 30) {
            return 2;
        }
        if (level > 29 && level < 35) {
            return 3;
        }
        if (level > 34 && level < 40) {
            return 4;
        }
        if (level > 39 && level < 45) {
            return 5;
        }
        if (level > 44 && level < 50) {
            return 6;
        }
        if (level > 49 && level < 55) {
            return 7;
        }
        if (level > 54 && level < 60) {
            return 8;
        }
        if (level > 59 && level < 65) {
            return 9;
        }
        return 10;
    }


    public static BaseApi getApi(int type) {
        return ApiClient.getInstance().getApi(type);
    }


    /**
     * Check if a CharSequence is empty ("") or null
     *
     * @param str
     */
    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Compare whether the contents of two CharSequence are the same
     *
     * @param first
     * @param second
     */
    static boolean contentEquals(CharSequence first, CharSequence second) {
        // Same reference, including both null, counts as equal before any null check.
        if (first == second) {
            return true;
        }

        if (first == null || second == null) {
            return false;
        }

        int length = first.length();
        if (length != second.length()) {
            return false;
        }

        // Two Strings use String.equals; other CharSequence types, such as a String against a
        // StringBuilder, are compared char by char.
        if (first instanceof String && second instanceof String) {
            return first.equals(second);
        }

        for (int i = 0; i < length; ++i) {
            if (first.charAt(i) != second.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    public static String getStringRes(@StringRes int id, Object... args) {
        // Formats the resource string with args via the application context, so no Activity is
        // needed.
        return AppContext.get().getString(id, args);
    }

    /**
     * Uses the deprecated theme-less Resources.getColor, resolved against the application context.
     */
    public static int getColorRes(@ColorRes int id) {
        //noinspection deprecation
        return AppContext.get().getResources().getColor(id);
    }

    public static void showAlertDialog(Activity activity, String content, String btnTxt, ViewListener listener) {
        AlertDialog dialog = new AlertDialog(activity);
        dialog.setDialogCancelable(false);
        dialog.setConfirmText(btnTxt);
        dialog.setMessage(content);
        dialog.setListener(listener);
        dialog.show();
    }

    public static int dimenToPx(int resId) {
        // getDimension already returns density-scaled pixels as a float; the cast truncates, so
        // 10.5px becomes 10.
        return (int) AppContext.get().getResources().getDimension(resId);
    }

    public static String splitPart(String str, int sector) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Splits on the middle dot first; only when that yields fewer than two parts is the hyphen
        // tried, so "A·B-C" gives ["A", "B-C"] while "A-B" gives ["A", "B"].
        String[] parts = str.split("·");
        if (parts.length < 2) {
            parts = str.split("-");
        }
        // An index past the last part returns "" rather than throwing.
        if (parts.length > sector) {
            return parts[sector];
        } else {
            return "";
        }
    }

    public static boolean isActivityDead(Activity activity) {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * Detaches the view from a ViewGroup parent, or asks the window manager to remove a view it
     * added (addFloatingView); a view with no parent is left as is. Failures are only printed.
     */
    public static void removeWindowView(WindowManager windowManager, View view) {
        try {
            VoiceLog.logFormatted(logTag, "removeWindodView " + view);// Remove the view from its parent
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
                VoiceLog.logFormatted(logTag, "remove addContent view success ");
            } else if (parent != null) {
                removeViewQuietly(windowManager, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void removeViewQuietly(WindowManager windowManager, View view) {
        try {
            // removeViewImmediate tears the view down synchronously before returning, unlike
            // removeView.
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null object or missing key gives null; a present non-string value is coerced to its string
     * form by getString.
     */
    public static String getJsonString(@androidx.annotation.Nullable JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null object or missing key gives null; present values come back coerced to strings.
     */
    public static String getJsonStringOrNull(@androidx.annotation.Nullable JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return null;
        }
        try {
            return jsonObj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null unbinder is ignored, and an exception from unbind is only printed.
     */
    public static void unbindQuietly(Unbinder unbinder) {
        if (unbinder == null) {
            return;
        }
        try {
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces "key:value" pairs each followed by "\r\t", e.g. extras {id=5} give "id:5\r\t"; null
     * values print as "null", and a missing intent or extras gives "".
     */
    public static String dumpExtras(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return "";
        }
        Bundle bundle = intent.getExtras();
        Set<String> keySet = bundle.keySet();
        if (keySet == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : keySet) {
            sb.append(key).append(":").append(bundle.get(key)).append("\r\t");
        }
        return sb.toString();
    }

    public static <T extends View> T findChildView(int index, @IdRes int id, RecyclerView rv) {
        // The index counts the RecyclerView's currently attached child views, not adapter
        // positions, so an item without an attached view returns null.
        View child = rv.getChildAt(index);
        if (child == null) {
            return null;
        }
        // Unchecked cast: a wrong T surfaces as ClassCastException where the caller assigns the
        // result; a missing id gives null.
        return (T) child.findViewById(id);
    }

    /**
     * Types 1 to 4 share one sentence frame with producer, consumer, accessory and equipment in
     * the same slots, differing only in the opening exclamation, the count of closing marks and
     * the closing call; any other type returns the bare prefix.
     */
    public static String buildGiftMessage(int type, String producer, String consumer, String accessory, String equipment) {
        StringBuilder sb = new StringBuilder();
        sb.append("系统通知: ");
        switch (type) {
            case 1:
                sb.append("天呀~！").append(producer)
                        .append("赠送给")
                        .append(consumer)
                        .append("的")
                        .append("‘").append(accessory).append("’")
                        .append("中开出了")
                        .append("“").append(equipment).append("“!").append(" 快来围观啊!");
                break;
            case 2:
                sb.append("这是何等的运气！? ").append(producer)
                        .append("赠送给")
                        .append(consumer)
                        .append("的")
                        .append("‘").append(accessory).append("’")
                        .append("中开出了")
                        .append("“").append(equipment).append("“!").append(" 快来猛吸欧气啊!");
                break;
            case 3:
                sb.append("天降祥瑞! 气运冲天 ").append(producer)
                        .append("赠送给")
                        .append(consumer)
                        .append("的")
                        .append("‘").append(accessory).append("’")
                        .append("中开出了")
                        .append("“").append(equipment).append("“! !").append(" 速速来围观!!");
                break;
            case 4:
                sb.append("这，这，这简直不可思议! ").append(producer)
                        .append("赠送给")
                        .append(consumer)
                        .append("的")
                        .append("‘").append(accessory).append("’")
                        .append("中开出了")
                        .append("“").append(equipment).append("“! ! !").append(" 快来看看天选之人!");
                break;

        }
        return sb.toString();
    }


    private static void showGiftMessage(View popView, int tier, String producer, String consumer, String accessory, String equipment) {
        final TextView content = popView.findViewById(R.id.tv_content);
        // The template type comes from getBoxLevel on the accessory name, so unmatched box names
        // use template 2.
        content.setText(buildGiftMessage(getBoxLevel(accessory), producer, consumer, accessory, equipment));

    }

    private static void setNameText(View popView, String name) {
        final TextView nameTv = popView.findViewById(R.id.tv_name);
        nameTv.setText(name);
    }

    private static void highlightSpans(TextView tv, String text, String producerName, String giftName) {
        // Only the first occurrence of each name is colored, e.g. producer "ab" in "ab sent x"
        // gets span [0, 2); a name not found gives -1 and stays unstyled.
        int producerIndex = text.indexOf(producerName);

        VoiceLog.logFormatted(logTag, "name index = %d", producerIndex);
        int giftIndex = text.indexOf(giftName);
        VoiceLog.logFormatted(logTag, "giftStart index = %d", giftIndex);
        SpannableString string = new SpannableString(text);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(getColorRes(R.color.cl_ff554b));
        ForegroundColorSpan giftSpan = new ForegroundColorSpan(getColorRes(R.color.cl_ffd54b));
        if (producerIndex > -1) {
            string.setSpan(nameSpan, producerIndex, producerIndex + producerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (giftIndex > -1) {
            string.setSpan(giftSpan, giftIndex, giftIndex + giftName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(string);
    }

    /**
     * Reads the "version" field from a JSON string: 583 or lower returns true, higher returns
     * false, empty input returns false, and any parse error or missing field returns true.
     */
    public static boolean isLegacyVersion(String version) {

        if (TextUtils.isEmpty(version)) {
            return false;
        }

        int num;

        try {
            JSONObject json = new JSONObject(version);
            num = json.getInt("version");

            if (num <= 583) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }


    }


    /**
     * Add a floating view to the window of the Activity
     *
     * @param contentId
     * @param listener
     * @param activity
     */
    public static <T extends View> T addFloatingView(@LayoutRes int contentId, View.OnClickListener listener, Activity activity) {
        if (activity == null) {
            return null;
        }
        Object windowManagerObj = activity.getSystemService(Context.WINDOW_SERVICE);
        // instanceof is false for null, so this check also covers getSystemService returning
        // nothing.
        if (!(windowManagerObj instanceof WindowManager)) {
            return null;
        }
        // Inflated without a parent, so the root's layout_* attributes are ignored and the window
        // params below define its size.
        View addContent = LayoutInflater.from(AppContext.get()).inflate(contentId, null);
        if (listener != null) {
            addContent.setOnClickListener(listener);
        }
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        layoutparams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutparams.gravity = Gravity.TOP | Gravity.RIGHT;// Top right corner
        layoutparams.height = ScreenUtils.dpToPxInt(32.0f);//Set a fixed height of 32dp
        layoutparams.format = PixelFormat.RGBA_8888;

        // With RIGHT gravity, x counts inward from the right edge, placing the view 12dp in from
        // the right and 12dp down from the top.
        layoutparams.x = ScreenUtils.dpToPxInt(12.0f);// Offset from the top right corner
        layoutparams.y = ScreenUtils.dpToPxInt(12.0f);
        // Not focusable; touches outside the view go to the windows behind it
        layoutparams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        ((WindowManager) windowManagerObj).addView(addContent, layoutparams);
        // This returned view is what removeWindowView needs later to take the window down.
        return (T) addContent;
    }

    private static void invokeCallback(VoidCallback callback) {
        if (callback != null) {
            callback.callback();
        }
    }


    public static void playScaleAnimation(View target) {
        // Both axes grow from half size to full size in parallel over 300 ms, starting
        // immediately.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    /**
     * Shared by every caller of isThrottled in the process, so separate buttons using it throttle
     * each other.
     */
    private static long lastClickTime = 0;

    /**
     * Returns true and records time when more than threshold has passed since the last accepted
     * time; e.g. last 1000, threshold 500: time 1600 returns true and stores 1600, time 1400
     * returns false and stores nothing.
     */
    public static boolean isThrottled(long time, long threshold) {
        if (time - lastClickTime > threshold) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    public static void loadImage(Context context, String url, FixSvgaImageView container, int defaultSres) {
        // An empty url leaves the container untouched, so it keeps whatever it showed before.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The suffix check is case-insensitive, so ".SVGA" also goes to the SVGA loader; anything
        // without one of the three suffixes loads through Glide as a regular image.
        if (url.toLowerCase().endsWith(".zz") || url.toLowerCase().endsWith(".svga")) {
            SvgaLoader.getInstance().loadRemoteSvgaSized(url, container, defaultSres);
        } else if (url.toLowerCase().endsWith(".gif")) {
            GlideUtils.loadAsGif(context, url, container);
        } else {
            GlideUtils.loadAutoPlaceholder(context, url, container);
        }

    }

    public static void setSoundEnabled(boolean enabled) {
        if (enabled) {
            LoadingDialogHelper.getInstance().turnOn();
        } else {
            LoadingDialogHelper.getInstance().turnOff();
        }
    }

    /**
     * Types 1 to 4 map to fixed labels; every other value, including 0, gets the fallback label.
     */
    public static String getGiftTypeName(int type) {
        switch (type) {
            case 1:
                return "礼物";
            case 2:
                return "头像框";
            case 3:
                return "进场特效";
            case 4:
                return "气泡";
        }
        return "铭牌";
    }
}
