/*
 * Turns touches on a view into four swipe callbacks. Each touch goes to a GestureDetector, whose
 * handler compares a fling's start and end points and calls the left, right, up or down method.
 * The base direction methods throw, so a subclass must override every direction it can receive, as
 * the fragment's scroll-view listener does.
 */
package app.quotes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener{
    public final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureHandler());
    }
    /**
     * Each direction hook throws a NullPointerException unless overridden; onFling catches it,
     * prints it and reports the fling as unhandled.
     */
    public void onSwipeLeft() {
        throw null;
    }

    public void onSwipeRight() {
        throw null;
    }

    public void onSwipeUp() {
        throw null;
    }

    public void onSwipeDown() {
        throw null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }


    public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * Distances are in pixels and velocities in pixels per second, and both limits must be
         * strictly exceeded.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;
        /**
         * Claiming the down event keeps the rest of the gesture flowing to the detector, which
         * onFling needs.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis wins, and a tie goes vertical. From (100,200) to (300,230) at
                // velocityX 500, diffX 200 beats diffY 30 and passes both limits, so onSwipeRight
                // runs.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs
                            (velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) >
                        SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                // If a callback throws, result stays false, because it is only set after the call
                // returns.
                exception.printStackTrace();
            }
            return result;
        }

    }
}
