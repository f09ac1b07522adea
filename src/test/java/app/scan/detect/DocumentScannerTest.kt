/*
 * Tests the page detector on a synthetic image: a dark 400x300 background with a yellow
 * quadrilateral whose corners are known. Detection must find each corner within 4 pixels.
 * Straightening must give a page sized by the quad's longer opposite sides, grey when asked and in
 * colour otherwise. A plain image must give no valid quad.
 */
package app.scan.detect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentScannerTest {
    /**
     * The corners run clockwise from top left, and the detected quad is compared with them in the
     * same order.
     */
    private val corners = listOf(Point(80, 50), Point(330, 70), Point(310, 260), Point(60, 240))
    private val pageColor = Color.rgb(240, 230, 140)

    private fun drawPage(): Bitmap {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(30, 30, 40))
        val path = Path().apply {
            moveTo(corners[0].x.toFloat(), corners[0].y.toFloat())
            corners.drop(1).forEach { lineTo(it.x.toFloat(), it.y.toFloat()) }
            close()
        }
        // With anti-aliasing off, each edge pixel is either pure page colour or pure background,
        // with no blended ring.
        canvas.drawPath(path, Paint().apply { color = pageColor; isAntiAlias = false })
        return bitmap
    }

    /**
     * Both axes must lie within 4 pixels: an expected (80,50) accepts (84,46) but not (85,50).
     */
    private fun assertNear(expected: Point, actual: Point) =
        assertTrue("$actual is not near $expected", abs(expected.x - actual.x) <= 4 && abs(expected.y - actual.y) <= 4)

    @Test
    fun detectsTheTiltedPageAndStraightensIt() {
        val bitmap = drawPage()
        val quad = DocumentScanner.instance.detectQuad(bitmap)
        assertTrue(quad.isValid)
        assertNear(corners[0], quad.topLeft)
        assertNear(corners[1], quad.topRight)
        assertNear(corners[2], quad.bottomRight)
        assertNear(corners[3], quad.bottomLeft)

        val page = DocumentScanner.instance.straighten(bitmap, quad, true)
        fun side(a: Point, b: Point) = hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())
        // Each dimension takes the longer of its two opposite sides. With the drawn corners, top
        // and bottom are both sqrt(250²+20²) ≈ 250.8 and left and right both sqrt(20²+190²) ≈
        // 191.0, each checked to within 1 pixel.
        val width = max(side(quad.topLeft, quad.topRight), side(quad.bottomLeft, quad.bottomRight))
        val height = max(side(quad.topLeft, quad.bottomLeft), side(quad.topRight, quad.bottomRight))
        assertEquals(width, page.width.toDouble(), 1.0)
        assertEquals(height, page.height.toDouble(), 1.0)
        // Greyscale means equal red, green and blue. Sampling every seventh pixel in both
        // directions covers the whole page at a fraction of the cost.
        for (x in 0 until page.width step 7) for (y in 0 until page.height step 7) {
            val pixel = page.getPixel(x, y)
            assertEquals(Color.red(pixel), Color.green(pixel))
            assertEquals(Color.green(pixel), Color.blue(pixel))
        }
    }

    @Test
    fun findsNoPageOnAPlainImage() {
        // A uniform grey image has no edges from which a page could be found.
        val plain = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        assertFalse(DocumentScanner.instance.detectQuad(plain).isValid)
    }

    @Test
    fun straightenKeepsTheColourUnlessGreyscaleIsAsked() {
        val bitmap = drawPage()
        val quad = DocumentScanner.instance.detectQuad(bitmap)
        val page = DocumentScanner.instance.straighten(bitmap, quad, false)
        val centre = page.getPixel(page.width / 2, page.height / 2)
        // Without greyscale, the centre keeps the page colour to within 2 per channel and stays
        // fully opaque.
        assertEquals(Color.red(pageColor).toFloat(), Color.red(centre).toFloat(), 2f)
        assertEquals(Color.green(pageColor).toFloat(), Color.green(centre).toFloat(), 2f)
        assertEquals(Color.blue(pageColor).toFloat(), Color.blue(centre).toFloat(), 2f)
        assertEquals(255, Color.alpha(centre))
    }
}
