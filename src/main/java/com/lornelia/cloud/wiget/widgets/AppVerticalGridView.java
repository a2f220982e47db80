/*
 * Leanback vertical grid that stores its column count and overrides two keys. BACK moves the
 * selection to the first item. DPAD_DOWN from a cell with nothing below it, on the row before a
 * partial last row, selects the last item. The DPAD_DOWN handling relies only on the count stored
 * by setColumnNumbers.
 */
package com.lornelia.cloud.wiget.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class AppVerticalGridView extends VerticalGridView {
    private static final String TAG = "AppVerticalGridView";
    private int columnCount;

    public AppVerticalGridView(Context context) {
        this(context,null);
    }

    public AppVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AppVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Setting columns through setNumColumns alone leaves columnCount at 0, which turns the
     * DPAD_DOWN handling off.
     */
    public void setColumnNumbers(int columnCount){
        this.columnCount = columnCount;
        setNumColumns(columnCount);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // At position 0 the key is not consumed and goes on to super.
                    if (getSelectedPosition() > 0) {
                        setSelectedPosition(0);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(columnCount == 0){
                        return super.dispatchKeyEvent(event);
                    }
                    if(getAdapter()==null){
                        return super.dispatchKeyEvent(event);
                    }
                    int count = getAdapter().getItemCount();
                    // Example with 10 items in 4 columns: from position 6, lastSelect is 2,
                    // lastRow is 3 and 6+1+4 = 11 is above 10, so the selection moves to item 9.
                    // From position 5, 5+1+4 = 10 is not above 10, so the default move applies. A
                    // full last row, where the count divides evenly by the columns, is skipped.
                    if(count+1 >= columnCount && count%columnCount != 0  ){
                        int position = getSelectedPosition();
                        int lastSelect = 1%columnCount+position == 0 ? position/columnCount : position/columnCount+1;
                        int lastRow = count/columnCount+1;
                        if(lastSelect == lastRow-1 && position+1+columnCount >count){
                            setSelectedPositionSmooth(count-1);
                            return true;
                        }

                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
