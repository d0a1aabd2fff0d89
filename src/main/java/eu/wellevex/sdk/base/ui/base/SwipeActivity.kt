/*
 * Feeds every touch to a lazily built GestureDetector before normal dispatch; a mostly horizontal
 * fling that is long and fast enough calls onSwipe.
 */
package eu.wellevex.sdk.base.ui.base

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.appcompat.app.AppCompatActivity

import kotlin.math.abs

/**
 * Calls onSwipe when the user flings sideways anywhere on the screen. Touches still reach the
 * views as usual.
 */
abstract class SwipeActivity : AppCompatActivity() {

    /**
     * Built lazily so it is created on the first touch, when the activity's context is ready.
     */
    private val gestureDetector by lazy {
        GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // No down event is known, so no distance can be measured and nothing is treated as
                // a swipe.
                if (e1 == null) return false
                val dx = e2.x - e1.x
                // Distances are in pixels and velocity in pixels per second; dx=150, dy=40, vx=300
                // swipes, while dx=100 fails the 120-pixel distance and dx=150, dy=200 fails as
                // more vertical than horizontal.
                if (abs(dx) < SWIPE_DISTANCE || abs(dx) < abs(e2.y - e1.y) || abs(velocityX) < SWIPE_VELOCITY) {
                    return false
                }
                onSwipe()
                return true
            }
        })
    }

    protected abstract fun onSwipe()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector's result is ignored, so it never consumes touches and views still get them.
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private companion object {
        const val SWIPE_DISTANCE = 120
        const val SWIPE_VELOCITY = 200
    }
}
