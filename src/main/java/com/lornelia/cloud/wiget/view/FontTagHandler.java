package com.lornelia.cloud.wiget.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * Html tag handler for a custom font tag (e.g. {@code <myfont color=#FF9634 size=16px;>12</myfont>}):
 * the enclosed text gets the tag's colour and pixel size. Html.TagHandler does not hand over the
 * attributes, so they are read from the parser's current element.
 */
public class FontTagHandler implements Html.TagHandler {

    private final String tagName;
    private int start;
    private String color;
    private String size;

    public FontTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        if (opening) {
            start = output.length();
            Attributes attributes = currentAttributes(xmlReader);
            color = attributes != null ? attributes.getValue("color") : null;
            size = attributes != null ? attributes.getValue("size") : null;
            return;
        }
        int end = output.length();
        if (color != null) {
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color.trim())), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
                // not a colour: text keeps its colour
            }
        }
        if (size != null) {
            String digits = size.replaceAll("[^0-9]", "");
            if (!digits.isEmpty()) {
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(digits)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The attributes of the element being opened (TagSoup: theNewElement.theAtts). */
    private static Attributes currentAttributes(XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            return (Attributes) attsField.get(element);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
