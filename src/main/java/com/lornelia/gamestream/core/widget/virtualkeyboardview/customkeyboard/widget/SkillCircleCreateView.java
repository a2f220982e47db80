package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;

import java.util.List;

/**
 * The panel shown while a skill circle is made or edited. The keys of the circle are picked on
 * the keyboard itself; this panel saves the circle (and goes on with a new one, or closes),
 * cancels, or opens the text keyboard to add keys by name.
 */
public class SkillCircleCreateView extends FrameLayout implements View.OnClickListener {

    /** What the skill-circle panel reports to the keyboard editor. */
    public interface SkillCircleCallback {
        /** The panel was left; {@code isEditing} is true when an existing circle was edited. */
        void onExit(boolean isEditing);

        /** The text keyboard is to be shown ({@code true}) or hidden. */
        void onInputStateChanged(boolean inputState);

        /**
         * Save the circle. {@code addFlag} true keeps the panel open for another circle;
         * {@code editMode} true updates circle {@code skillIndex} held by {@code layout}.
         * Returns false when the circle could not be saved.
         */
        boolean onCreateSkillCircle(boolean addFlag, boolean editMode, int skillIndex, CustomMoveLayout layout);

        /** The keys of the edited circle, to show on the keyboard. */
        void onSubKeysChanged(List<SubKeyConfig> keys);

        /** Tracking of a button: 1 save, 2 save and continue, 3 cancel, 4 text keyboard. */
        void onTrack(int action, String value);
    }

    private SkillCircleCallback callback;
    private boolean editMode;
    private int skillIndex = -1;
    private CustomMoveLayout layout;
    private boolean inputShown;

    public SkillCircleCreateView(Context context) {
        this(context, null);
    }

    public SkillCircleCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dl_skill_circle_create_view, this);
        findViewById(R.id.tv_skill_circle_save).setOnClickListener(this);
        findViewById(R.id.tv_skill_circle_save_continue).setOnClickListener(this);
        findViewById(R.id.tv_skill_circle_cancel).setOnClickListener(this);
        findViewById(R.id.tv_skill_circle_input).setOnClickListener(this);
    }

    public void setOnSkillCircleCallback(SkillCircleCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts editing: {@code editMode} true edits circle {@code skillIndex} (in {@code layout})
     * whose keys are {@code keys}; false makes a new circle.
     */
    public void editSkillCircle(boolean editMode, int skillIndex, List<SubKeyConfig> keys, CustomMoveLayout layout) {
        this.editMode = editMode;
        this.skillIndex = skillIndex;
        this.layout = layout;
        setVisibility(VISIBLE);
        if (callback != null && keys != null && !keys.isEmpty()) {
            callback.onSubKeysChanged(keys);
        }
    }

    /** Forgets the edited circle, back to making a new one. */
    public void clearSelection() {
        editMode = false;
        skillIndex = -1;
        layout = null;
        inputShown = false;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_skill_circle_save || id == R.id.tv_skill_circle_save_continue) {
            boolean addFlag = id == R.id.tv_skill_circle_save_continue;
            if (callback.onCreateSkillCircle(addFlag, editMode, skillIndex, layout)) {
                callback.onTrack(addFlag ? 2 : 1, "");
                clearSelection();
            }
        } else if (id == R.id.tv_skill_circle_cancel) {
            boolean wasEditing = editMode;
            clearSelection();
            callback.onExit(wasEditing);
            callback.onTrack(3, "");
        } else if (id == R.id.tv_skill_circle_input) {
            inputShown = !inputShown;
            callback.onInputStateChanged(inputShown);
            callback.onTrack(4, "");
        }
    }
}
