/*
 * Checks where ScaleDrawable places its child for each ScaleType inside a 100 by 100 box. Before
 * each ScaleDrawable is built, DrawableHolder.drawable is set to a red ShapeDrawable of the chosen
 * intrinsic size. The checks then read either the drawn pixels or the drawable's matrix applied to
 * the child's own rectangle.
 */
package com.android.absbase.ui.widget.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import com.android.absbase.ui.widget.drawable.ScaleDrawable.ScaleType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScaleDrawableTest {

    /** A ScaleDrawable over a red child of the given size, laid into a 100x100 box. */
    private fun scaled(type: ScaleType, width: Int, height: Int, pivotX: Float = 0f): ScaleDrawable {
        DrawableHolder.drawable = ShapeDrawable(RectShape()).apply {
            paint.color = Color.RED
            intrinsicWidth = width
            intrinsicHeight = height
        }
        return ScaleDrawable().apply {
            scaleType = type
            this.pivotX = pivotX
            intrinsicBounds = Rect()
            setBounds(0, 0, 100, 100)
        }
    }

    @Test
    fun fitCenterDrawsTheChildScaledAndCentred() {
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        scaled(ScaleType.FIT_CENTER, 200, 100).draw(Canvas(bitmap))
        // A 200x100 child fitted into 100x100 scales by 0.5 to 100x50 and is centred at y 25 to
        // 75. So rows 20 and 80 stay clear, and rows 30 and 70 are red.
        assertEquals(0, bitmap.getPixel(50, 20))
        assertEquals(Color.RED, bitmap.getPixel(50, 30))
        assertEquals(Color.RED, bitmap.getPixel(99, 70))
        assertEquals(0, bitmap.getPixel(50, 80))
    }

    @Test
    fun eachScaleTypePlacesAWideAndATallChild() {
        fun placed(type: ScaleType, width: Int, height: Int, pivotX: Float = 0f): RectF {
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            scaled(type, width, height, pivotX).matrix.mapRect(rect)
            return rect
        }
        // A 200x100 child: the crop types keep scale 1 and shift horizontally, while the fit and
        // match-width types scale by 0.5 and place the 50 px height at the top, middle or bottom.
        val wide = mapOf(
            ScaleType.CROP_CENTER to RectF(-49f, 0f, 151f, 100f),
            ScaleType.CROP_START to RectF(0f, 0f, 200f, 100f),
            ScaleType.CROP_END to RectF(-99f, 0f, 101f, 100f),
            ScaleType.FIT_START to RectF(0f, 0f, 100f, 50f),
            ScaleType.FIT_CENTER to RectF(0f, 25f, 100f, 75f),
            ScaleType.FIT_END to RectF(0f, 50f, 100f, 100f),
            ScaleType.MATCH_WIDTH_TOP to RectF(0f, 0f, 100f, 50f),
            ScaleType.MATCH_WIDTH_BOTTOM to RectF(0f, 50f, 100f, 100f),
            ScaleType.MATCH_WIDTH_CENTER to RectF(0f, 25f, 100f, 75f),
            ScaleType.CENTER to RectF(-49f, 0f, 151f, 100f),
        )
        wide.forEach { (type, expected) -> assertEquals(type.name, expected, placed(type, 200, 100)) }
        // A 100x200 child mirrors the wide cases on the vertical axis.
        val tall = mapOf(
            ScaleType.CROP_CENTER to RectF(0f, -49f, 100f, 151f),
            ScaleType.CROP_END to RectF(0f, -99f, 100f, 101f),
            ScaleType.FIT_CENTER to RectF(25f, 0f, 75f, 100f),
            ScaleType.FIT_END to RectF(50f, 0f, 100f, 100f),
        )
        tall.forEach { (type, expected) -> assertEquals(type.name, expected, placed(type, 100, 200)) }
        // The pivot scrolls toward its point but never past the edge.
        assertEquals(RectF(-50f, 0f, 150f, 100f), placed(ScaleType.CROP_BY_PIVOT, 200, 100, 0.5f))
        // Pivot 0.5 of 200 px is x 100; centring it in the box gives left -50. Pivot 0.9 is x 180,
        // which would give -130, but the shift stops at -100 where the right edges meet.
        assertEquals(RectF(-100f, 0f, 100f, 100f), placed(ScaleType.CROP_BY_PIVOT, 200, 100, 0.9f))
    }
}
