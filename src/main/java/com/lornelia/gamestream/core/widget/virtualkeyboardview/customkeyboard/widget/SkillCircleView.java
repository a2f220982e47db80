package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyAliasIconMap;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SkillKeyInit;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A skill circle: a round key showing its name (or alias icon) in the middle, with its keys
 * ({@link SubKeyConfig}) laid out on a ring when the circle is open. In play, the finger picks the
 * key of the ring sector it is over: that key's label is pressed, and released when the finger
 * moves to another sector or leaves the screen.
 */
public class SkillCircleView extends FrameLayout {

    private final TextView centerText;
    private final ImageView centerIcon;
    private final List<TextView> ringViews = new ArrayList<>();
    private final GradientDrawable background = new GradientDrawable();

    private String keyName = "";
    private String iconAlias = "";
    private List<SubKeyConfig> subKeyConfigs = new ArrayList<>();
    private int skillIndex;
    /** How the circle was set up by its caller (e.g. 2 setting preview, 3/4 editor). */
    private int mode;
    private float radius;
    private boolean skillOpen;
    private boolean keySelected;
    private KeyViewListener virtualKeyboardCall;
    private String pressedLabel;
    /** The name, alias icon and keys the circle was set up with, kept for a cancelled edit. */
    private SkillKeyInit originKey;

    public SkillCircleView(Context context) {
        this(context, null);
    }

    public SkillCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#66000000"));
        background.setStroke(2, Color.WHITE);
        setBackground(background);
        centerIcon = new ImageView(context);
        addView(centerIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        centerText = new TextView(context);
        centerText.setTextColor(Color.WHITE);
        centerText.setGravity(Gravity.CENTER);
        addView(centerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Sets the circle's name, alias icon, keys, index among the keyboard's circles and mode. */
    public SkillCircleView initSkillCircle(String keyName, String iconAlias, List<SubKeyConfig> keys,
                                           int skillIndex, int mode) {
        this.keyName = keyName == null ? "" : keyName;
        this.iconAlias = iconAlias == null ? "" : iconAlias;
        this.skillIndex = skillIndex;
        this.mode = mode;
        refreshSubKeyConfigs(keys);
        refreshCenter();
        originKey = new SkillKeyInit(this.keyName, this.iconAlias, new ArrayList<>(subKeyConfigs));
        return this;
    }

    /** The values given to {@link #initSkillCircle}, to restore when an edit is cancelled. */
    public SkillKeyInit getOriginKey() {
        return originKey;
    }

    /** How the alias is shown: 2 an icon, 1 a text alias, 0 none. */
    public int getShowAliasType() {
        if (!TextUtils.isEmpty(iconAlias)) {
            return 2;
        }
        return TextUtils.isEmpty(keyName) ? 0 : 1;
    }

    /** The radius in px; {@code relayout} also places the ring keys again. */
    public SkillCircleView setRadius(float radius, boolean relayout) {
        this.radius = radius;
        if (relayout) {
            layoutRing();
        }
        return this;
    }

    /** Shows ({@code true}) or hides the ring of keys. */
    public SkillCircleView setSkillOpen(boolean open) {
        this.skillOpen = open;
        for (TextView view : ringViews) {
            view.setVisibility(open ? VISIBLE : GONE);
        }
        return this;
    }

    public void refreshSubKeyConfigs(List<SubKeyConfig> keys) {
        subKeyConfigs = keys == null ? new ArrayList<>() : new ArrayList<>(keys);
        for (TextView view : ringViews) {
            removeView(view);
        }
        ringViews.clear();
        for (SubKeyConfig key : subKeyConfigs) {
            TextView view = new TextView(getContext());
            view.setTextColor(Color.WHITE);
            view.setText(label(key));
            view.setVisibility(skillOpen ? VISIBLE : GONE);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ringViews.add(view);
        }
        layoutRing();
    }

    /** The alias chosen in the settings: type 1 a text alias, 2 an icon alias, 0 none. */
    public void updateAlias(int type, String value) {
        if (type == 1) {
            keyName = value == null ? "" : value;
            iconAlias = "";
        } else if (type == 2) {
            iconAlias = value == null ? "" : value;
        } else {
            iconAlias = "";
        }
        refreshCenter();
    }

    /** Takes the name, alias icon and keys edited in the settings. */
    public void updateSkillKeyInit(SkillKeyInit init) {
        if (init == null) {
            return;
        }
        keyName = init.getKeyName() == null ? "" : init.getKeyName();
        iconAlias = init.getAliasIcon() == null ? "" : init.getAliasIcon();
        refreshSubKeyConfigs(init.getSkillKeys());
        refreshCenter();
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName == null ? "" : keyName;
        refreshCenter();
    }

    public String getKeyName() {
        return keyName;
    }

    public String getIconAlias() {
        return iconAlias;
    }

    public List<SubKeyConfig> getSubKeyConfigs() {
        return subKeyConfigs;
    }

    public int getSkillIndex() {
        return skillIndex;
    }

    /** Marks the circle as selected in the editor. */
    public void setKeySelected(boolean selected) {
        this.keySelected = selected;
        background.setStroke(keySelected ? 4 : 2, keySelected ? Color.parseColor("#66AFFE") : Color.WHITE);
    }

    public void setVirtualKeyboardCall(KeyViewListener listener) {
        this.virtualKeyboardCall = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (virtualKeyboardCall == null || subKeyConfigs.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String label = labelAt(event.getX(), event.getY());
                if (!TextUtils.equals(label, pressedLabel)) {
                    release();
                    if (label != null) {
                        pressedLabel = label;
                        virtualKeyboardCall.onLabelToggled(label, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (pressedLabel != null) {
            virtualKeyboardCall.onLabelToggled(pressedLabel, false);
            pressedLabel = null;
        }
    }

    /** The key of the ring sector under (x, y), or null near the centre. */
    private String labelAt(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dx = x - cx;
        float dy = y - cy;
        float r = radius > 0 ? radius : Math.min(cx, cy);
        if (dx * dx + dy * dy < (r / 3f) * (r / 3f)) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        int count = subKeyConfigs.size();
        int index = (int) ((angle + 180.0 / count) % 360 / (360.0 / count));
        return label(subKeyConfigs.get(Math.min(index, count - 1)));
    }

    private void layoutRing() {
        int count = ringViews.size();
        if (count == 0) {
            return;
        }
        float r = (radius > 0 ? radius : 100) * 0.7f;
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(360.0 * i / count - 90);
            TextView view = ringViews.get(i);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
            view.setTranslationX((float) (r * Math.cos(angle)));
            view.setTranslationY((float) (r * Math.sin(angle)));
        }
    }

    private void refreshCenter() {
        int icon = TextUtils.isEmpty(iconAlias) ? 0 : KeyAliasIconMap.Companion.getInstance().getDrawableResId(iconAlias);
        if (icon > 0) {
            centerIcon.setImageResource(icon);
            centerIcon.setVisibility(VISIBLE);
            centerText.setVisibility(GONE);
        } else {
            centerIcon.setVisibility(GONE);
            centerText.setVisibility(VISIBLE);
            centerText.setText(keyName);
        }
    }

    private static String label(SubKeyConfig key) {
        return TextUtils.isEmpty(key.getKeyRealName()) ? key.getKeyName() : key.getKeyRealName();
    }
}
