/*
 * Draws a divider drawable after each RecyclerView item: under it in vertical lists and to its
 * right in horizontal ones. The drawable comes from the theme's listDivider attribute unless
 * setDivider replaces it, and while it is null no space is reserved and nothing is drawn.
 * getItemOffsets reserves one divider thickness on the trailing side of every item. onDraw then
 * paints the divider inside that reserved strip, optionally leaving out the first or last adapter
 * item.
 */
package app.alarm.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 分割线装饰主要修改getItemOffsets和onDraw两个函数，绘制分割线。默认使用系统的listDivider也可以自己设置
 */
class DividerItemDecoration(context: Context, orientation: Int) : RecyclerView.ItemDecoration() {
    /**
     * Null when the theme defines no listDivider and setDivider has not been called.
     */
    private var divider: Drawable?
    private val bounds: Rect = Rect()
    /**
     * Never reassigned after construction and validated in init, so onDraw's else branch only
     * handles HORIZONTAL.
     */
    private var orientation = orientation
    /**
     * When false, no divider is drawn under the adapter's first item. getItemOffsets still
     * reserves its space.
     */
    var drawFirst = true
    /**
     * When false, no divider is drawn after the adapter's last item. With one item, that item counts
     * as both first and last.
     */
    var drawLast = true
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val layoutManager = parent.layoutManager ?: return
        if (orientation == RecyclerView.VERTICAL) {
            canvas.save()
            val left: Int
            val right: Int
            // With clipToPadding, dividers span only the padded content area and are clipped to
            // it; otherwise they span the full width.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                canvas.clipRect(
                    left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom
                )
            } else {
                left = 0
                right = parent.width
            }
            val childCount: Int = parent.childCount
            val lastIndex = state.itemCount - 1
            for (i in 0 until childCount) {
                // Skips the adapter's first item unless drawFirst is set, and its last item unless
                // drawLast is set.
                val position = parent.getChildAdapterPosition(parent.getChildAt(i))
                if (!(drawFirst || position != 0) || !(drawLast || position != lastIndex)) {
                    continue
                }
                val child: View = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // Adding translationY keeps the divider attached to a child while it animates. The
                // divider ends at the bottom of the decorated bounds, so bottom 200 with intrinsic
                // height 2 draws from 198 to 200, inside the gap from getItemOffsets.
                val bottom: Int = bounds.bottom + Math.round(child.translationY)
                val top: Int = bottom - divider.getIntrinsicHeight()
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
            canvas.restore()
        } else {
            canvas.save()
            val top: Int
            val bottom: Int
            if (parent.clipToPadding) {
                top = parent.paddingTop
                bottom = parent.height - parent.paddingBottom
                canvas.clipRect(
                    parent.paddingLeft, top,
                    parent.width - parent.paddingRight, bottom
                )
            } else {
                top = 0
                bottom = parent.height
            }
            val childCount: Int = parent.childCount
            val lastIndex = state.itemCount - 1
            for (i in 0 until childCount) {
                val position = parent.getChildAdapterPosition(parent.getChildAt(i))
                if (!(drawFirst || position != 0) || !(drawLast || position != lastIndex)) {
                    continue
                }
                val child: View = parent.getChildAt(i)
                layoutManager?.getDecoratedBoundsWithMargins(child, bounds)
                // Mirrors the vertical case on the x axis: the divider ends at the right edge plus
                // translationX.
                val right: Int = bounds.right + Math.round(child.translationX)
                val left: Int = right - divider.getIntrinsicWidth()
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
            canvas.restore()
        }
    }

    /**
     * The offset ignores drawFirst and drawLast, so every item keeps its trailing gap even when
     * its divider is not drawn.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider!!.getIntrinsicHeight())
        } else {
            outRect.set(0, 0, divider!!.getIntrinsicWidth(), 0)
        }
    }

    fun setDivider(drawable: Drawable) {
        divider = drawable
    }

    companion object {
        private val DIVIDER_ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    init {
        //获取自定义的listDivider
        val typedArray: TypedArray = context.obtainStyledAttributes(DIVIDER_ATTRS)
        divider = typedArray.getDrawable(0)
        typedArray.recycle()
        // The check runs after the drawable is read, and any other orientation makes construction
        // throw.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL")
        }
    }
}
