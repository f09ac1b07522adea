package util

import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.min

/**
 * calculateScale, for an image 200x100 on screen and a 300x300 viewport, gives min(300/100,
 * 300/200) = 1.5.
 */
object GeometryUtils {
    fun toRectF(rect: Rect) = RectF(rect)

    /**
     * The factor that makes the image fit the viewport once it is turned a quarter turn, when its
     * width and height swap places.
     */
    fun calculateScale(imageOnScreen: RectF, viewport: Rect): Float =
        min(viewport.width() / imageOnScreen.height(), viewport.height() / imageOnScreen.width())
}
