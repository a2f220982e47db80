package com.lornelia.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lornelia.base.util.ResourceUtil;

/**
 * The full text keyboard (letters, digits, modifiers) of the stream screen and the keyboard
 * editors. Keys carry Windows virtual key codes.
 */
public class WordKeyboard extends CustomKeyboard {
    /** Whether the keyboard opens by itself when the game asks for text input. */
    public static boolean autoShowEnabled = true;

    public WordKeyboard(Context context) {
        this(context, null);
    }

    public WordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildKeys();
    }

    @Override
    protected Key[][] rows() {
        return new Key[][]{
                {k("Esc", 27), k("1", 49), k("2", 50), k("3", 51), k("4", 52), k("5", 53), k("6", 54), k("7", 55),
                        k("8", 56), k("9", 57), k("0", 48), w("Back", 8, 1.5f)},
                {w("Tab", 9, 1.5f), k("q", 81), k("w", 87), k("e", 69), k("r", 82), k("t", 84), k("y", 89), k("u", 85),
                        k("i", 73), k("o", 79), k("p", 80)},
                {w(capsLabel(), 20, 1.8f), k("a", 65), k("s", 83), k("d", 68), k("f", 70), k("g", 71), k("h", 72),
                        k("j", 74), k("k", 75), k("l", 76), w("Enter", 13, 1.8f)},
                {w("Shift", 160, 2f), k("z", 90), k("x", 88), k("c", 67), k("v", 86), k("b", 66), k("n", 78),
                        k("m", 77), k(",", 188), k(".", 190), k("/", 191)},
                {w("Ctrl", 162, 1.5f), w("Alt", 164, 1.5f), w("Space", 32, 5f), k("\u2190", 37), k("\u2191", 38),
                        k("\u2193", 40), k("\u2192", 39)}
        };
    }

    private String capsLabel() {
        int id = ResourceUtil.getStringId(getContext(), "dl_keylabel_capslock");
        return id != 0 ? getContext().getString(id) : "Caps Lock";
    }

    private static Key k(String label, int code) {
        return new Key(label, code, 1f);
    }

    private static Key w(String label, int code, float weight) {
        return new Key(label, code, weight);
    }

    public void showKeyboard(boolean showGuide) {
        showKeyboard(showGuide, false);
    }

    /** Shows the keyboard (the editors also use it to pick the keys of a combination key). */
    public void showKeyboard(boolean showGuide, boolean combinationMode) {
        setVisibility(VISIBLE);
    }

    public void showCombinationKeyboard(boolean showGuide, boolean combinationMode) {
        showKeyboard(showGuide, combinationMode);
    }
}
