/*
 * Turns chat messages into colored text for the chat list. Only messages whose object name is
 * "RC:CustomMsg" are formatted: the content type picks a builder that assembles a sentence around
 * a name or content field. Each builder colors parts of that sentence with ForegroundColorSpan
 * ranges computed from string lengths. Anything else becomes an empty string.
 */
package com.lornelia.cloud.components.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lornelia.gamestream.core.widget.broadcastfloatwindow.DlLiveChatControlView;

public class ChatMessageFormatter {
    /**
     * Three characters long; buildStyledText adds that length when prefixMask is positive.
     */
    public static final String PREFIX_TEXT = "$  ";
    /**
     * Six spaces; buildStyledText adds that length when paddingMask is positive.
     */
    public static final String SPACE_PADDING = "      ";

    public static CharSequence formatMessage(Context context, DlLiveChatControlView.Message message) {
        // Read before the switch, so getContent must be non-null for every message, even ones that
        // end up as "".
        DlLiveChatControlView.Message.MessageGameContent.UserInfo userInfo = message.getContent().getUserInfo();

        switch (message.getObjectName()) {
            case "RC:CustomMsg":
                return formatByType(message, userInfo);

            default:
                return "";
        }
    }

    private static CharSequence formatByType(DlLiveChatControlView.Message message, DlLiveChatControlView.Message.MessageGameContent.UserInfo userInfo) {
        // Types 8, 11 and 19 have builders; any other type yields "", so the row shows no text.
        switch (message.getContent().getType()) {
            case 8:
                return formatFanGroupJoin(message, userInfo);
            case 11:
                return formatFollow(message, userInfo);
            case 19:
                return formatRedPacket(message, userInfo);
            default:
                return "";
        }
    }


    private static CharSequence formatRedPacket(DlLiveChatControlView.Message message, DlLiveChatControlView.Message.MessageGameContent.UserInfo userInfo) {
        // A flag of 1 picks the alternate wording; any other value gets the default one.
        boolean isSuper = message.getContent().getFlag() == 1;
        String user = userInfo.getName();
        String msg = isSuper
                ? "感谢 " + user + " 发的超级红包,准备拼手速中~"
                : "感谢 " + user + " 发的红包,准备拼手速啦~";
        // Span ends are exclusive; the name follows "感谢" and one space, so its span runs from 3 to
        // 3 + length, e.g. a four-character name covers indices 3–6.
        SpannableString spannable = new SpannableString(msg);
        // "感谢"及名字之后的文字 → #60cef6
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#60cef6")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#60cef6")), user.length() + 2, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 用户名 → #4c6170
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4c6170")), 3, 3 + user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static CharSequence formatFollow(DlLiveChatControlView.Message message, DlLiveChatControlView.Message.MessageGameContent.UserInfo userInfo) {
        // The name comes from obj1; userInfo is not used by this builder.
        String content = message.getContent().getObj1();
        String msg ="" + content + " 关注了 " +  "你";
        int len = content.length();
        // The text is name, space, three-character verb, space, "你": e.g. a three-character name
        // sits at 0–2, the verb span covers 4–6 and the last span covers 8, leaving both spaces
        // uncolored.
        int start = len+1;
        int end = start + 3;
        SpannableString spannable = new SpannableString(msg);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#416170")), 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#60c1f6")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#416170")), end+1, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * One span colors the whole fixed sentence.
     */
    private static CharSequence formatGameOver(DlLiveChatControlView.Message message, DlLiveChatControlView.Message.MessageGameContent.UserInfo userInfo) {
        ForegroundColorSpan sp = new ForegroundColorSpan(Color.parseColor("#60cef6"));
        SpannableString spannable = new SpannableString("您的游戏服务已结束，已为您暂时关闭了直播");
        spannable.setSpan(sp, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static CharSequence formatFanGroupJoin(DlLiveChatControlView.Message message, DlLiveChatControlView.Message.MessageGameContent.UserInfo userInfo) {
        // The sentence joins the name with getObj; spans are placed by the name's length, with the
        // name at 3 to 3 + length in #60cef6.
        SpannableString spannable = new SpannableString("恭喜 " + userInfo.getName() + " 成为粉丝团" + "第" + message.getContent().getObj() + "名成员");
        ForegroundColorSpan highlight = new ForegroundColorSpan(Color.parseColor("#60cef6"));
        ForegroundColorSpan base = new ForegroundColorSpan(Color.parseColor("#4c6170"));
        // "恭喜"
        spannable.setSpan(highlight, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(base, 2 + userInfo.getName().length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#60cef6")), 3, 3 + userInfo.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Returns a two-element array: the combined text and a count that starts at 1 and adds the
     * prefix (3) and padding (6) lengths when their masks are positive, e.g. both on gives 10 and
     * neither gives 1.
     */
    private static Object[] buildStyledText(int prefixMask, String messageText, int paddingMask) {
        String prefix = "";
        String padding = "";
        int length = 1;

        if (prefixMask > 0) {
            prefix = PREFIX_TEXT;
            length += PREFIX_TEXT.length();
        }

        if (paddingMask > 0) {
            padding = SPACE_PADDING;
            length += SPACE_PADDING.length();
        }

        String fullText = prefix + padding + messageText;
        return new Object[]{new SpannableString(fullText), length};
    }
}
