// Replacement for the collage-views library's MultiTouchListener (not served here): only the drag
// that its caller relies on. A finger's drag moves the view it is set on by the distance dragged.
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
    private float downX, downY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Second-finger events change nothing here; the library pinch-scales and rotates the view
        // with them.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Coordinates are the view's own and move with it.
                view.setTranslationX(view.getTranslationX() + event.getX() - downX);
                view.setTranslationY(view.getTranslationY() + event.getY() - downY);
                break;
        }
        return true;
    }
}
