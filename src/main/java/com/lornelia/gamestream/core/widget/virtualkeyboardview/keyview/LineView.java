/*
 * Builds a draggable guide line, horizontal or vertical, as a RelativeLayout whose thin coloured
 * child sits centred in a larger touch area padded by linePadding on both sides. A touch that
 * stays within CLICK_SLOP selects the line, highlights it and attaches an inflated auxiliary panel
 * to parentView. The panel's remove, add and reduce buttons call removeLine, addLength and
 * reduceLength. Dragging keeps the view on screen, and resizing changes its length by stepLength
 * while keeping it between half and the whole screen dimension. Drags write the position, and
 * resizes the position and length, back into the shared LineConfig, and each then re-places the
 * panel.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.keyboardevent.EditShowTitleEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;

public class LineView extends RelativeLayout implements View.OnClickListener {

    /* Line directions */
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    /* Resize actions */
    public static final int ACTION_ADD = 2;
    public static final int ACTION_REDUCE = 3;

    /**
     * Callbacks to the owner, each receiving the identify value: onLineRemoved fires from
     * removeLine before the views are detached, and onLineMoved fires when a tap selects the line.
     */
    public interface OnLineRemoveListener {
        void onLineRemoved(int id);
        void onLineMoved(int id);
    }

    /**
     * Largest finger travel in raw pixels, per axis, for a touch to still count as a tap rather
     * than a drag.
     */
    private final float CLICK_SLOP = 20f;

    /**
     * Set by the owner through setIdentify and echoed in listener callbacks; it stays 0 until
     * then.
     */
    private int identify;

    /**
     * Screen size in pixels, used to clamp length, dragging and the panel flip; initDimensions
     * copies it into screenSize.
     */
    private int screenWidth, screenHeight;

    private Context context;
    private View lineBackground;
    private View auxiliaryView;
    private ViewGroup parentView;

    /**
     * innerParams size the coloured child and outerParams size this view; setLineLength fills
     * both, and resizeLine changes both by the same step.
     */
    private RelativeLayout.LayoutParams innerParams;
    private RelativeLayout.LayoutParams outerParams;

    private Point screenSize = new Point();

    private LineConfig lineConfig;

    // ORIENTATION_HORIZONTAL or ORIENTATION_VERTICAL
    private int lineDirection;

    /**
     * Length along the line's axis in pixels, kept between half and the whole screen dimension;
     * after a resize it mirrors outerParams' width or height.
     */
    private int lineLength;

    /**
     * Half the screen dimension divided by five with integer division, so on a 1920 px wide screen
     * a horizontal line steps by 192 and five steps go from 960 to 1920.
     */
    private int stepLength;

    /**
     * The visible thickness; linePadding adds invisible touch area on each side, so the view is
     * lineThick + 2 * linePadding across.
     */
    private int lineThick;

    private int linePadding;

    // Gap between the line and its auxiliary view
    private int arrowGap;

    /**
     * True means the gesture is still a tap candidate: it is set on down and cleared for the rest
     * of the gesture once the finger leaves CLICK_SLOP.
     */
    private boolean isMoved = false;

    private float downX, downY;

    /**
     * View position minus the finger's raw position at touch down, so the view keeps the same
     * offset under the finger while dragging.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private EditShowTitleEvent keyEvent;

    /**
     * Set by a tap and cleared by deselect; layoutAuxiliaryView shows the panel only while it is
     * true.
     */
    private boolean selected = false;

    public OnLineRemoveListener onLineRemoveListener;

    public LineView(Context context, int screenWidth, int screenHeight, LineConfig lineConfig,
                    ViewGroup parentView, OnLineRemoveListener onLineRemoveListener) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.onLineRemoveListener = onLineRemoveListener;

        // Must come after the screen size assignments, since it copies them into screenSize, and
        // before the clamping below, which uses linePadding.
        initDimensions();

        // Without a config the view gets no child and no panel; removeLine, deselect and
        // layoutAuxiliaryView check auxiliaryView for null.
        if(lineConfig == null){
            return;
        }

        this.lineConfig = lineConfig;

        // Clamps the stored length to half-to-full screen size along the line's axis; a horizontal
        // length of 500 on a 1920 px screen becomes 960.
        int defaultLength = lineConfig.getLineLength();
        lineDirection = lineConfig.getLineDirection();
        if (lineDirection == ORIENTATION_HORIZONTAL) {
            if (defaultLength < screenWidth / 2) {
                defaultLength = screenWidth / 2;
            } else if (defaultLength > screenWidth) {
                defaultLength = screenWidth;
            }
            lineLength = defaultLength;
            // LineConfig holds the visible line's top, so the view is placed linePadding higher to
            // centre the line inside its touch padding.
            setupViews(context, lineConfig.getLineLeft(), lineConfig.getLineTop() - linePadding);
        } else if (lineDirection == ORIENTATION_VERTICAL) {
            if (defaultLength < screenHeight / 2) {
                defaultLength = screenHeight / 2;
            } else if (defaultLength > screenHeight) {
                defaultLength = screenHeight;
            }
            lineLength = defaultLength;
            // Same offset on x for a vertical line, whose config holds the visible line's left.
            setupViews(context, lineConfig.getLineLeft() - linePadding, lineConfig.getLineTop());
        }
    }

    /**
     * Takes a view position and derives the LineConfig by shifting it across the axis by
     * linePadding, the reverse of the other constructor's offset.
     */
    public LineView(Context context, int screenWidth, int screenHeight,int defaultX,int defaultY, int orientation, int defaultLength,
                    ViewGroup parentView, OnLineRemoveListener onLineRemoveListener) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        this.lineLength = defaultLength;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        initDimensions();

        this.lineDirection = orientation;
        this.onLineRemoveListener = onLineRemoveListener;

        if (orientation == ORIENTATION_HORIZONTAL) {
            lineConfig = new LineConfig(defaultX, defaultY +linePadding, orientation, defaultLength);
        } else if (orientation == ORIENTATION_VERTICAL) {
            lineConfig = new LineConfig( defaultX + linePadding, defaultY, orientation, defaultLength);
        }

        setupViews(context, defaultX, defaultY);
    }

    public int getIdentify() {
        return identify;
    }

    public LineConfig getLineConfig() {
        return lineConfig;
    }

    public int getLinePadding() {
        return linePadding;
    }

    public int getLineThick() {
        return lineThick;
    }

    @Override
    public void onClick(View v) {
        // Routes the panel buttons; dl_virtual_line_auxi also has this listener but matches no
        // branch, so a tap there does nothing.
        int id = v.getId();
        if (id == R.id.dl_virtual_line_remove) {
            removeLine();
        } else if (id == R.id.dl_virtual_line_add) {
            addLength();
        } else if (id == R.id.dl_virtual_line_reduce) {
            reduceLength();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for every touch action, before any movement handling.
        if (UiEventKeys.isEditTitleShowing) {
            EventBus.getDefault().post(keyEvent);
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = true;
                downX = rawX;
                downY = rawY;
                touchOffsetX = getX() - event.getRawX();
                touchOffsetY = getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within CLICK_SLOP of the down point are swallowed while the gesture is
                // still a tap candidate; the first move beyond it clears isMoved, so later small
                // moves drag freely.
                if (Math.abs(rawX - downX) < CLICK_SLOP && Math.abs(rawY - downY) < CLICK_SLOP && isMoved) {
                    isMoved = true;
                    return true;
                }
                isMoved = false;

                float left = event.getRawX() + touchOffsetX;
                float top = event.getRawY() + touchOffsetY;

                // Keep the line inside the screen
                if (lineDirection == ORIENTATION_HORIZONTAL) {
                    if (left < 0) {
                        left = 0;
                    }
                    if (getMeasuredWidth() + left > screenSize.x) {
                        left = screenSize.x - getMeasuredWidth();
                    }

                    // Top may reach -linePadding so the visible line, linePadding below the view's
                    // top, can touch the top edge; the next check stops the line's bottom at
                    // screenSize.y, so with 1080, thickness 4 and padding 24 the largest top is
                    // 1052.
                    if (top < -linePadding) {
                        top = -linePadding;
                    }
                    if (top + linePadding + lineThick > screenSize.y) {
                        top = screenSize.y - lineThick - linePadding;
                    }
                    // Adds linePadding back because LineConfig stores the visible line's top, not
                    // the view's.
                    if (lineConfig != null) {
                        lineConfig.setLineLeft((int) left);
                        lineConfig.setLineTop((int) (linePadding + top));
                    }
                } else if (lineDirection == ORIENTATION_VERTICAL) {
                    // Vertical mirror of the horizontal rules: left runs from -linePadding to
                    // where the line's right edge meets the screen edge, and top from 0 to screen
                    // height minus measured height.
                    if (left + linePadding < 0) {
                        left = -linePadding;
                    }
                    if (left + linePadding + lineThick > screenSize.x) {
                        left = screenSize.x - linePadding - lineThick;
                    }

                    if (top < 0) {
                        top = 0;
                    }
                    if (getMeasuredHeight() + top > screenSize.y) {
                        top = screenSize.y - getMeasuredHeight();
                    }
                    if (lineConfig != null) {
                        lineConfig.setLineLeft((int) (linePadding + left));
                        lineConfig.setLineTop((int) top);
                    }
                }
                setX(left);
                setY(top);
                layoutAuxiliaryView();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an UP that never left the slop counts as a tap: it highlights the line,
                // selects it, shows the panel and reports onLineMoved; a cancel or a drag changes
                // nothing here.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(rawX - downX) < CLICK_SLOP && Math.abs(rawY - downY) < CLICK_SLOP && isMoved) {
                    setBackground(getResources().getDrawable(R.drawable.dl_shape_gkeyboard_linebg));
                    selected = true;
                    layoutAuxiliaryView();
                    if (onLineRemoveListener != null) {
                        onLineRemoveListener.onLineMoved(identify);
                    }
                }
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    /**
     * The child is lineLength by lineThick and this view adds linePadding on each side across the
     * axis; for a vertical line the dimensions swap.
     */
    public void setLineLength(int lineLength) {
        this.lineLength = lineLength;

        if (lineDirection == ORIENTATION_HORIZONTAL) {
            innerParams.width = lineLength;
            innerParams.height = lineThick;
            outerParams.width = lineLength;
            outerParams.height = lineThick + linePadding * 2;
            lineBackground.setPadding(0, 10, 0, 10);
        } else if (lineDirection == ORIENTATION_VERTICAL) {
            innerParams.width = lineThick;
            innerParams.height = lineLength;
            outerParams.width = lineThick + linePadding * 2;
            outerParams.height = lineLength;
            lineBackground.setPadding(10, 0, 10, 0);
        }
        lineBackground.setLayoutParams(innerParams);
        setLayoutParams(outerParams);
    }

    public void setOnLineRemoveListener(OnLineRemoveListener onLineRemoveListener) {
        this.onLineRemoveListener = onLineRemoveListener;
    }

    /**
     * Clamps length, computes stepLength, sizes and adds the coloured child, and inflates the
     * panel without attaching it; layoutAuxiliaryView adds the panel to parentView on selection.
     */
    private void setupViews(Context context, int x, int y) {
        keyEvent = new EditShowTitleEvent(false, EditShowTitleEvent.TYPE_LINE);
        if (lineDirection == ORIENTATION_HORIZONTAL) {
            stepLength = (screenWidth / 2) / 5;
            if (lineLength < (screenWidth / 2)) {
                lineLength = screenWidth / 2;
            }
            if (lineLength > screenWidth) {
                lineLength = screenWidth;
            }
        } else if (lineDirection == ORIENTATION_VERTICAL) {
            stepLength = (screenHeight / 2) / 5;
            if (lineLength < (screenHeight / 2)) {
                lineLength = screenHeight / 2;
            }
            if (lineLength > screenHeight) {
                lineLength = screenHeight;
            }
        }

        // WRAP_CONTENT is replaced with exact sizes by setLineLength below.
        outerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        innerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        innerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        setX(x);
        setY(y);

        lineBackground = new View(context);
        lineBackground.setBackgroundColor(Color.parseColor("#8000ffd8"));
        setLineLength(lineLength);
        addView(lineBackground);

        if (lineDirection == ORIENTATION_HORIZONTAL) {
            // A null root leaves the panel without a parent until layoutAuxiliaryView attaches it.
            auxiliaryView = LayoutInflater.from(this.context).inflate(
                    R.layout.dl_virtual_keyboard_hline_auxi, null);
        } else if (lineDirection == ORIENTATION_VERTICAL) {
            auxiliaryView = LayoutInflater.from(this.context).inflate(
                    R.layout.dl_virtual_keyboard_vline_auxi, null);
        }
        auxiliaryView.findViewById(R.id.dl_virtual_line_remove).setOnClickListener(this);
        auxiliaryView.findViewById(R.id.dl_virtual_line_add).setOnClickListener(this);
        auxiliaryView.findViewById(R.id.dl_virtual_line_reduce).setOnClickListener(this);
        auxiliaryView.findViewById(R.id.dl_virtual_line_auxi).setOnClickListener(this);
    }

    private void initDimensions() {
        // Converts dp sizes to pixels through CommonUtils.dip2px; every layout and clamp
        // computation uses these values.
        lineThick = CommonUtils.dip2px(getContext(), 2f);
        linePadding = CommonUtils.dip2px(getContext(), 12f);
        arrowGap = CommonUtils.dip2px(getContext(), 5f);
        screenSize.set(screenWidth, screenHeight);
    }

    public void addLength() {
        resizeLine(ACTION_ADD, stepLength);
        layoutAuxiliaryView();
    }

    public boolean isLineSelected() {
        return selected;
    }

    public void reduceLength() {
        resizeLine(ACTION_REDUCE, stepLength);
        layoutAuxiliaryView();
    }

    /**
     * Notifies the listener first, then detaches the panel and this view; with no parent or panel
     * nothing is removed and no callback fires.
     */
    public void removeLine() {
        if (parentView == null || auxiliaryView == null) {
            return;
        }
        if (onLineRemoveListener != null) {
            onLineRemoveListener.onLineRemoved(identify);
        }
        parentView.removeView(auxiliaryView);
        parentView.removeView(this);
    }

    // Shows the auxiliary view next to the selected line, flipping it to the other side near the screen edge
    public void layoutAuxiliaryView() {
        if (auxiliaryView == null || !selected) {
            return;
        }
        if (auxiliaryView.getParent() == null) {
            parentView.addView(auxiliaryView);
        }
        // Posting defers placement until after layout, when a newly added panel has a width and
        // height; read earlier they would be 0.
        post(new Runnable() {
            @Override
            public void run() {
                if (lineDirection == ORIENTATION_HORIZONTAL) {
                    // Centres the panel on the line and places it arrowGap below the view's
                    // bottom, or arrowGap above its top if it would reach screenHeight; y 900,
                    // thickness 4, padding 24, gap 10 and a 150 tall panel on a 1080 screen give
                    // 1112, so the panel goes to 740.
                    auxiliaryView.setX(getX() + (lineLength - auxiliaryView.getWidth()) / 2);
                    if (getY() + lineThick + arrowGap + (linePadding * 2) + auxiliaryView.getHeight() >= screenHeight) {
                        auxiliaryView.setY(getY() - (arrowGap + auxiliaryView.getHeight()));
                    } else {
                        auxiliaryView.setY(getY() + lineThick + arrowGap + (linePadding * 2));
                    }
                } else if (lineDirection == ORIENTATION_VERTICAL) {
                    // Vertical mirror: centred along the height, to the right of the view, or to
                    // its left near screenWidth.
                    auxiliaryView.setY(getY() + (lineLength - auxiliaryView.getHeight()) / 2);
                    if (getX() + lineThick + arrowGap + (linePadding * 2) + auxiliaryView.getWidth() >= screenWidth) {
                        auxiliaryView.setX(getX() - (arrowGap + auxiliaryView.getWidth()));
                    } else {
                        auxiliaryView.setX(getX() + lineThick + arrowGap + (linePadding * 2));
                    }
                }
            }
        });
    }

    /**
     * Adds a layout at a fixed 400 by 100 px; addView without params gives the child default
     * RelativeLayout params, which the cast relies on, and gravity centres it along the line's
     * axis.
     */
    public void addLayoutView(int layoutResId){
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        this.addView(view);
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = 400;
        layoutParams.height = 100;
        if(lineDirection == ORIENTATION_HORIZONTAL){
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        }else if(lineDirection == ORIENTATION_VERTICAL){
            this.setGravity(Gravity.CENTER_VERTICAL);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * selected is cleared before the null checks, so layoutAuxiliaryView stays a no-op afterwards;
     * the transparent colour replaces the highlight drawable set on tap.
     */
    public void deselect(){
        selected = false;
        if(parentView == null || auxiliaryView == null){
            return;
        }
        setBackgroundColor(Color.parseColor("#00000000"));
        parentView.removeView(auxiliaryView);
    }

    // Grows or shrinks the line by one step, keeping it centered and inside the screen
    private void resizeLine(int action, int step) {
        // Along the line's axis, reduce is refused at or below half the screen and add at or above
        // the whole screen.
        if (action == ACTION_REDUCE
                && lineDirection == ORIENTATION_HORIZONTAL && lineLength <= screenWidth / 2) {
            return;
        }
        if (action == ACTION_REDUCE
              && lineDirection == ORIENTATION_VERTICAL && lineLength <= screenHeight / 2) {
            return;
        }

        if (action == ACTION_ADD
                && lineDirection == ORIENTATION_HORIZONTAL && lineLength >= screenWidth) {
            return;
        }
        if (action == ACTION_ADD
                && lineDirection == ORIENTATION_VERTICAL && lineLength >= screenHeight) {
            return;
        }

        if (lineDirection == ORIENTATION_HORIZONTAL) {
            float left = 0;
            if (action == ACTION_ADD) {
                // Caps the step so the width cannot pass screenWidth, then shifts left by half the
                // step to grow evenly, pinning the left edge at 0 or the right edge at
                // screenWidth; width 960, step 192 and x 100 give left 4 and width 1152.
                if (getMeasuredWidth() + step > screenWidth) {
                    step = screenWidth - getMeasuredWidth();
                }
                if (getX() - step / 2 < 0) {
                    left = 0;
                } else if (getX() + getMeasuredWidth() + step / 2 > screenWidth) {
                    left = screenWidth - step - getMeasuredWidth();
                } else {
                    left = getX() - step / 2;
                }

                outerParams.width += step;
                setX(left);
                setLayoutParams(outerParams);

                innerParams.width += step;
                // LineConfig gets the view's left as is, since a horizontal line's x carries no
                // padding offset.
                lineLength = outerParams.width;
                if (lineConfig != null) {
                    lineConfig.setLineLeft((int) left);
                    lineConfig.setLineLength(lineLength);
                }
            } else if (action == ACTION_REDUCE) {
                // Caps the step so the width stays at least half the screen and moves right by
                // half the step so the line shrinks about its centre; 1152 minus 192 gives 960 and
                // x grows by 96.
                if (getMeasuredWidth() - step < screenWidth / 2) {
                    step = getMeasuredWidth() - screenWidth / 2;
                }
                left = getX() + step / 2;
                outerParams.width -= step;
                setX(left);
                setLayoutParams(outerParams);

                innerParams.width -= step;
                lineLength = outerParams.width;
                if (lineConfig != null) {
                    lineConfig.setLineLeft((int) left);
                    lineConfig.setLineLength(lineLength);
                }
            }
        } else if (lineDirection == ORIENTATION_VERTICAL) {
            float top = 0;
            if (action == ACTION_ADD) {
                // Vertical counterpart of the add case, using height, top and screenHeight.
                if (getMeasuredHeight() + step > screenHeight) {
                    step = screenHeight - getMeasuredHeight();
                }
                if (getY() - step / 2 < 0) {
                    top = 0;
                } else if (getY() + getMeasuredHeight() + step / 2 > screenHeight) {
                    top = screenHeight - step - getMeasuredHeight();
                } else {
                    top = getY() - step / 2;
                }

                outerParams.height += step;
                setY(top);
                setLayoutParams(outerParams);

                innerParams.height += step;
                lineLength = outerParams.height;
                if (lineConfig != null) {
                    lineConfig.setLineTop((int) top);
                    lineConfig.setLineLength(lineLength);
                }
            } else if (action == ACTION_REDUCE) {
                // Vertical counterpart of the reduce case.
                if (getMeasuredHeight() - step < screenHeight / 2) {
                    step = getMeasuredHeight() - screenHeight / 2;
                }
                top = getY() + step / 2;
                outerParams.height -= step;
                setY(top);
                setLayoutParams(outerParams);

                innerParams.height -= step;
                lineLength = outerParams.height;
                if (lineConfig != null) {
                    lineConfig.setLineTop((int) top);
                    lineConfig.setLineLength(lineLength);
                }
            }
        }
    }
}
