/*
 * Creates guide-line views inside a container, keeps them in a list, and counts how many run in
 * each direction. Every add or remove posts the whole list as a sticky EventBus event so
 * subscribers see the current set. The manager is handed to each LineView as its listener, so a
 * line reports removal and moves back through onLineRemoved and onLineMoved. selectedIdentify
 * records one line for activateSelected to deselect later.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;

import java.util.ArrayList;
import java.util.List;

public class LineManager implements LineView.OnLineRemoveListener {
    /**
     * Only ever increases and is pre-incremented for each new line, so the first line gets
     * identify 0 and identities are not reused after removal or clearLines.
     */
    private int lastIdentify = -1;
    // -100 means no line is waiting to be deselected
    private int selectedIdentify = -100;
    private Context context;
    private List<LineView> lines;
    private ViewGroup container;
    private int horizontalCount = 0;
    private int verticalCount = 0;
    private int height;
    private int width;

    /**
     * Posts the live list object, and as a sticky event it also reaches subscribers that register
     * later.
     */
    private void notifyLinesChanged() {
        EventBus.getDefault().postSticky(lines);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public LineManager(Context context, int width, int height, ViewGroup container) {
        this.context = context;
        this.height = height;
        this.width = width;
        this.container = container;
        lines = new ArrayList<>();
    }

    public int getHorizontalCount() {
        return horizontalCount;
    }

    /**
     * Direction 0 and 1 each build a line with fixed start arguments and bump their own counter;
     * any other value adds nothing and posts nothing, yet still overwrites selectedIdentify.
     */
    public void addLine(int direction) {
        selectedIdentify = lastIdentify;
        LineView line = null;
        if (direction == 0) {
            line = new LineView(
                    context,
                    width,
                    height,
                    0,
                    height - 300,
                    0,
                    width,
                    container,
                    this
            );
            line.setIdentify(++lastIdentify);
            container.addView(line);
            horizontalCount++;
        } else if (direction == 1) {
            line = new LineView(
                    context,
                    width,
                    height,
                    100,
                    0,
                    1,
                    height,
                    container,
                    this
            );
            line.setIdentify(++lastIdentify);
            container.addView(line);
            verticalCount++;
        }
        if (line != null) {
            lines.add(line);
            notifyLinesChanged();
        }
    }

    /**
     * Empties the list and zeroes both counters but leaves the views in the container and
     * lastIdentify untouched.
     */
    public void clearLines() {
        if (lines != null && lines.size() >= 0) {
            lines.clear();
            notifyLinesChanged();
            horizontalCount = 0;
            verticalCount = 0;
        }
    }

    @Override
    public void onLineRemoved(int identify) {
        if (lines != null && lines.size() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i) != null && identify == lines.get(i).getIdentify()) {
                    if (lines.get(i).getLineConfig().getLineDirection() == 0) {
                        horizontalCount--;
                    } else if (lines.get(i).getLineConfig().getLineDirection() == 1) {
                        verticalCount--;
                    }
                    lines.remove(i);
                    notifyLinesChanged();
                    // Stops after the first match, since remove(i) shifts the later elements.
                    break;
                }
            }
        }
    }

    public void addLine(LineConfig lineConfig) {
        selectedIdentify = lastIdentify;
        LineView lineView = new LineView(context, width, height, lineConfig, container, this);
        lineView.setIdentify(++lastIdentify);
        container.addView(lineView);
        lines.add(lineView);
        // A config direction other than 0 or 1 is added to the list but counted in neither
        // counter.
        if (lineConfig.getLineDirection() == 1) {
            verticalCount++;
        } else if (lineConfig.getLineDirection() == 0) {
            horizontalCount++;
        }
        notifyLinesChanged();
    }

    public int getVerticalCount() {
        return verticalCount;
    }

    /**
     * Deselects the recorded line once and resets the sentinel; does nothing when no line is
     * recorded.
     */
    public void activateSelected() {
        if (selectedIdentify == -100) return;
        if (lines != null && lines.size() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i) != null && selectedIdentify == lines.get(i).getIdentify()) {
                    lines.get(i).deselect();
                    selectedIdentify = -100;
                }
            }
        }
    }

    /**
     * Records the moved line as selected and deselects every other selected line in the list.
     */
    @Override
    public void onLineMoved(int identify) {
        if (lines != null && lines.size() > 0) {
            selectedIdentify = identify;
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i) != null && lines.get(i).getIdentify() != identify && lines.get(i)
                        .isLineSelected()) {
                    lines.get(i).deselect();
                }
            }
        }
    }
}
