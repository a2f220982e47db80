/*
 * A pair of wheel pickers, one for hours and one for minutes, whose selections combine into a
 * total count of minutes. The constructor inflates the layout, binds both wheels and fills their
 * label lists. Each wheel's selection listener stores the chosen zero-padded label, and getMinute
 * parses both labels back to numbers. Hours run 01 to 11 and minutes 00 to 59.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.base.widget.wheelview.adapter.ListWheelAdapter;
import com.lornelia.base.widget.wheelview.listener.OnItemSelectedListener;
import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

public class NumberScrollPickerView extends LinearLayout {
    List<String> hours = new ArrayList<>();
    List<String> minutes = new ArrayList<>();
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private String selectedHour;
    private String selectedMinute;

    /**
     * Labels are parsed back to numbers, and leading zeros parse fine. Example: "02" and "30" give
     * 2 * 60 + 30 = 150.
     */
    public int getMinute() {
        return (selectedHour != null ? Integer.parseInt(selectedHour) : 0) * 60 + (selectedMinute != null ? Integer.parseInt(selectedMinute) : 0);
    }

    public NumberScrollPickerView(Context context) {
        this(context, null);
    }

    public NumberScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberScrollPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View rootView = inflate(context, R.layout.dl_layout_number_scroll_picker_view, this);
        bindViews(rootView);
        initWheels();
    }

    /**
     * The hour and minute arguments are not read. Only visibility changes, and the wheels keep
     * their current positions.
     */
    public void showPicker(int hour, int minute) {
        setVisibility(VISIBLE);
    }

    private void initWheels() {
        // Labels are padded to two digits, e.g. 5 becomes "05"; the loop stops before 12, so the
        // last hour is "11".
        for (int i = 1; i < 12; i++) {
            hours.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i < 10 ? "0" + i : String.valueOf(i));
        }

        ListWheelAdapter hourAdapter = new ListWheelAdapter(hours);
        ListWheelAdapter minuteAdapter = new ListWheelAdapter(minutes);

        hourWheel.setCyclic(false);
        minuteWheel.setCyclic(false);
        // Index 0 holds "01" and "00", which matches the defaults set next, so getMinute returns
        // 60 before any scroll.
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        selectedHour = "1";
        selectedMinute = "0";

        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);

        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The selected position indexes the same list the adapter shows, so the stored
                // label is the one on screen.
                NumberScrollPickerView.this.selectedHour = hours.get(position);
            }
        });
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                NumberScrollPickerView.this.selectedMinute = minutes.get(position);
            }
        });

    }



    private void bindViews(View parent) {
        hourWheel = parent.findViewById(R.id.wheelview_hour);
        minuteWheel = parent.findViewById(R.id.wheelview_minute);
    }

}
