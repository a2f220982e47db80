/*
 * Turns joystick callbacks from CRockerView into key presses and releases for a KeyViewListener.
 * Per ShakerDirectionMode, each direction maps to integer key codes from resources, sent through
 * onIdentifyToggled, or to string labels, sent through onLabelToggled. On a direction change it
 * releases the previous direction's keys that the new one doesn't use and presses every key of the
 * new one; a reset releases the given direction's keys. Coordinate and angle updates pass straight
 * to onPositionChanged and onScaleChanged. A helper runs a repeating shake animation on a view.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView.Direction;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView.ShakerDirectionMode;

import java.util.ArrayList;

public class RockerKeyHandler implements CRockerView.DirectionListener ,CRockerView.CoordinateListener,CRockerView.AngleListener {

    private final Context context;

    /**
     * Working copies for onDirectionChanged; getKeysForDirection returns the shared keyBuffer and
     * clears it on each call, so each result is copied here before the next lookup.
     */
    private final ArrayList<Object> currentKeys = new ArrayList<>();
    private final ArrayList<Object> previousKeys = new ArrayList<>();
    /**
     * Positions in previousKeys whose key also appears in currentKeys, stored as boxed ints.
     */
    private final ArrayList<Object> duplicateIndices = new ArrayList<>();

    /**
     * Reused by every getKeysForDirection call and returned as is.
     */
    private ArrayList<Object> keyBuffer = new ArrayList<>();

    private KeyViewListener keyListener;

    /**
     * Last animation started by startAnimation, kept so cancelAnimation can stop it.
     */
    private TranslateAnimation animation;


    public RockerKeyHandler(Context context) {
        this.context = context;

    }


    private String getStringResource(int res){
        return context.getResources().getString(res);
    }

    public void setKeyListener(KeyViewListener listener) {
        keyListener = listener;
    }


    @Override
    public void onDirectionChanged(Direction direction, Direction previousDirection, ShakerDirectionMode shakerDirectionMode) {

        // Without a listener no keys are computed or sent.
        if (keyListener == null) {
            return;
        }
        previousKeys.clear();
        // Nothing is released when the direction is unchanged or the previous one was the centre.
        if (previousDirection != direction && previousDirection != Direction.DIRECTION_CENTER) {
            previousKeys.addAll(this.getKeysForDirection(previousDirection, shakerDirectionMode));
        }
        currentKeys.clear();
        currentKeys.addAll(this.getKeysForDirection(direction, shakerDirectionMode));

        if (previousKeys.size() > 0) {
            duplicateIndices.clear();

            for (int previousIndex=0;previousIndex<previousKeys.size();previousIndex++){
                for (int currentIndex=0;currentIndex < currentKeys.size();currentIndex++){
                    // Cross-key labels compare as strings, other modes unbox both keys to int; in
                    // arrow mode going from UP_LEFT to UP gives previous [up, left] and current
                    // [up], recording index 0.
                    if (shakerDirectionMode==ShakerDirectionMode.SHAKER_DIRECTION_CROSS_KEY_MODE){
                        if (previousKeys.get(previousIndex).toString().equals(currentKeys.get(currentIndex).toString())){
                            duplicateIndices.add(previousIndex);
                        }
                    }else {
                        if ( (int)previousKeys.get(previousIndex)==(int)currentKeys.get(currentIndex)){
                            duplicateIndices.add(previousIndex);
                        }

                    }
                }
            }

            // Delete duplicate instances of the same
            // key from the previous_keys collection
            // (we don't want to untoggle those keys when issuing "KeyUp" commands below)
            if (duplicateIndices.size() > 0) {
                for (int i = 0; i < duplicateIndices.size(); i++) {
                    if (duplicateIndices.get(i) instanceof Integer){
                        // Each entry is an Integer index, so this removes by position; in the
                        // example previousKeys becomes [left].
                        previousKeys.remove(((Integer) duplicateIndices.get(i)).intValue());
                    }else if (duplicateIndices.get(i) instanceof String){
                        previousKeys.remove(duplicateIndices.get(i).toString());
                    }
                }
            }

            // Send "KeyUp" command for all previous keys
            // that are NOT also in the list of current keys
            for (Object previousKey : previousKeys) {
                // Integers are key codes and strings are cross-key labels; in the example only
                // left is released.
                if (previousKey instanceof  Integer){
                    keyListener.onIdentifyToggled(Integer.parseInt(previousKey.toString()), false);
                }else if (previousKey instanceof String){
                    keyListener.onLabelToggled(previousKey.toString(),false);
                }

            }
        }

        // Send "KeyDown" command for all current keys
        for (Object currentKey : currentKeys) {
            // Every current key is pressed again, including keys held since the previous
            // direction, such as up in the example.
            if (currentKey instanceof  Integer){
                keyListener.onIdentifyToggled(Integer.parseInt(currentKey.toString()), true);
            }else if (currentKey instanceof String){
                keyListener.onLabelToggled(currentKey.toString(),true);
            }
        }

        String debug = "direction==" + direction.name() + "---previousDirection==" + previousDirection.name() + "----shakerDirectionMode==" + shakerDirectionMode.name();
    }

    /**
     * Diagonals yield two entries and cardinals one; cross-key mode maps only the four cardinals,
     * and a direction with no case here, such as the centre, gives an empty list.
     */
    private ArrayList<Object> getKeysForDirection(Direction direction, ShakerDirectionMode shakerDirectionMode) {
        keyBuffer.clear();
        if (shakerDirectionMode == ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE) {
            switch (direction) {
                case DIRECTION_LEFT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_left));
                    break;
                case DIRECTION_RIGHT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_right));
                    break;
                case DIRECTION_UP:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_up));
                    break;
                case DIRECTION_DOWN:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_down));
                    break;
                case DIRECTION_UP_LEFT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_up));
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_left));
                    break;
                case DIRECTION_UP_RIGHT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_up));
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_right));
                    break;
                case DIRECTION_DOWN_LEFT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_left));
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_down));
                    break;
                case DIRECTION_DOWN_RIGHT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_down));
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_arrow_right));
                    break;
            }

        } else if (shakerDirectionMode == ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE) {

            switch (direction) {
                case DIRECTION_LEFT:
                    // Key mode uses the dl_keycode_w, _a, _s and _d resources instead of the arrow
                    // codes.
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_a));
                    break;
                case DIRECTION_RIGHT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_d));
                    break;
                case DIRECTION_UP:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_w));
                    break;
                case DIRECTION_DOWN:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_s));
                    break;
                case DIRECTION_UP_LEFT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_w));
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_a));
                    break;
                case DIRECTION_UP_RIGHT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_w));
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_d));
                    break;
                case DIRECTION_DOWN_LEFT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_a));
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_s));
                    break;
                case DIRECTION_DOWN_RIGHT:
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_s));
                    keyBuffer.add(getKeyCodeResource(R.integer.dl_keycode_d));
                    break;
            }

        }else if (shakerDirectionMode == ShakerDirectionMode.SHAKER_DIRECTION_CROSS_KEY_MODE){
            // Labels are strings, so keys in this mode reach onLabelToggled instead of
            // onIdentifyToggled.
            switch (direction) {
                case DIRECTION_LEFT:
                    keyBuffer.add(getStringResource(R.string.dl_keyboard_lfr_left));
                    break;
                case DIRECTION_RIGHT:
                    keyBuffer.add(getStringResource(R.string.dl_keyboard_lfr_right));
                    break;
                case DIRECTION_UP:
                    keyBuffer.add(getStringResource(R.string.dl_keyboard_lfr_up));
                    break;
                case DIRECTION_DOWN:
                    keyBuffer.add(getStringResource(R.string.dl_keyboard_lfr_down));
                    break;
            }

        }

        return keyBuffer;
    }



    protected void cancelAnimation(){
        // No-op until startAnimation has run.
        if (animation == null){
            return;
        }
        animation.cancel();

    }


    @Override
    public void onDirectionReset(Direction direction, ShakerDirectionMode shakerDirectionMode) {

        if (keyListener == null) {
            return;
        }
        // The shared buffer is read directly, since no other lookup refills it during the loop.
        ArrayList<Object> keys = this.getKeysForDirection(direction, shakerDirectionMode);
        for (Object key : keys) {
            if (key instanceof  Integer){
                keyListener.onIdentifyToggled(Integer.parseInt(key.toString()), false);
            }else if (key instanceof String){
                keyListener.onLabelToggled(key.toString(),false);
            }

        }

        String debug = "direction==" + direction.name() + "----shakerDirectionMode==" + shakerDirectionMode.name();
    }

    private int getKeyCodeResource(int res){
        return context.getResources().getInteger(res);
    }


    @Override
    public void onCoordinateChanged(float x, float y) {
        // Forwards the joystick position with true as the first argument while it is active.
        if (keyListener !=null)keyListener.onPositionChanged(true,x,y);
    }

    @Override
    public void onCoordinateReset() {
        // Reports the reset as false with -1 for both coordinates.
        if (keyListener !=null)keyListener.onPositionChanged(false,-1f,-1f);
    }

    protected void startAnimation(View view){
        if (view == null){
            return;
        }

        // Moves the view 0 to 10 px down on y over 500 ms, repeating until cancelAnimation; a new
        // call replaces the stored animation.
        animation = new TranslateAnimation(0f,0f,0f,10f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation. INFINITE
                );
        view.setAnimation(animation);
        animation.start();
    }

    @Override
    public void onAngleChanged(double angle, double velocity, float alphaProgressValue, int rockerDirectionType) {
        // Forwards velocity, alpha progress and direction type; the angle itself is not passed on.
        if (keyListener !=null)keyListener.onScaleChanged(velocity,alphaProgressValue,rockerDirectionType);
    }

    @Override
    public void onAngleReset(int rockerDirectionType) {
        // On reset sends -1000 as velocity and 1 as alpha progress with the same direction type.
        if (keyListener !=null)keyListener.onScaleChanged(-1000,1,rockerDirectionType);
    }
}
