package com.lornelia.gamestream.core.constant;

/**
 * Process-wide state of the remote custom-keyboard editor (CustomKeyboardEditor). The local
 * editor (GameKeyboardEditor) keeps the same flags in {@link UiEventKeys}.
 */
public final class KeyboardStatus {

    /** True while the keyboard is in edit mode. */
    public static boolean isEditMode = false;

    /** True while a skill circle is being edited. */
    public static boolean isSkillCircleEditing = false;

    /** Whether switch keys may be edited now. */
    public static boolean canEditSwitchKey = false;

    /** Key transparency 0..128 (128 = opaque), persisted as "key_trans_num". */
    public static int keyTransparency = 128;

    /** True while the editor menu is hidden. */
    public static boolean menuHiddenMode = false;

    /** Skip the use guide once (set before showing the keyboard). */
    public static boolean skipUseGuide = false;

    /**
     * The editor builds a new keyboard as KeyboardInfo("", 0, "", productCode, productCode, productName),
     * i.e. these fill the user-name/author and real-name slots: the stream screen sets them to the
     * signed-in account's user name and nick name.
     */
    public static String productCode = "";

    public static String productName = "";

    private KeyboardStatus() {
    }
}
