package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.raltanix.lib.common.app.App
import androidx.core.view.ViewCompat

/**
 * 상태바 색상 설정
 *
 */
object StatusBarUtil {
	/**
	 * Scales each RGB channel of color by (1 - alpha/255) and rounds half up. The input's own
	 * alpha is dropped, so the result is always opaque. With alpha 0x70 (112) the factor is about
	 * 0.561, so a channel of 200 becomes 112.
	 */
	fun blendColor(color: Int, alpha: Int): Int {
		val ratio = 1 - alpha / 255f
		val red = (((color shr 16 and 0xFF) * ratio).toDouble() + 0.5).toInt()
		val green = (((color shr 8 and 0xFF) * ratio).toDouble() + 0.5).toInt()
		val blue = (((color and 0xFF) * ratio).toDouble() + 0.5).toInt()
		return -0x1000000 or (red shl 16) or (green shl 8) or blue
	}

	@ColorInt
	private val transparentColor = Color.parseColor("#00000000")

	@ColorInt
	private const val darkenAlpha = 0b01110000

	@SuppressLint("PrivateApi")
	private var statusBarHeight: Int = 0


	/**
	 * Reads the height by reflection on the internal dimen class. Any failure is printed and
	 * leaves the value at 0.
	 */
	init {
		val context: Context = App.context
		if (statusBarHeight <= 0) {
			try {
				val clazz = Class.forName("com.android.internal.R\$dimen")
				val `object` = clazz.newInstance()
				val height: String? = clazz.getField("status_bar_height")[`object`]?.toString()
				val h: Int = Integer.parseInt(height)
				statusBarHeight = context.resources.getDimensionPixelSize(h)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * 상태바의 색상을 설정한다.
	 *
	 * API 19 미만인 경우 동작하지 않는다.
	 *
	 * @param context  [Activity].
	 * @param statColor 색상 값.
	 */
	@JvmStatic
	fun applyStatusBarColor(context: Activity, @ColorInt statColor: Int) {
		val window = context.window
		val mContentView = context.findViewById<View>(android.R.id.content) as ViewGroup
		// Below API 19 this method changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

			val mContentChild = mContentView.getChildAt(0)
			// On API 21 and above the window paints the bar itself. The translucent flag set just
			// above is cleared again, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
			// statusBarColor to take effect.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
				window.statusBarColor = statColor
				if (mContentChild != null) {
					ViewCompat.setFitsSystemWindows(mContentChild, true)
				}
			} else {
				val mContentParent = window.decorView as ViewGroup
				//ViewGroup 태그가 이미 설정되어 있는 경우 ViewGroup의 상태바 보기가 추가되었으며 ViewGroup은 이전 SystemBar 막대를 수정할 기회를 얻었습니다.
				if (mContentParent.tag != null && mContentParent.tag is Boolean && mContentParent.tag as Boolean) {
					val oldStateBar = mContentParent.getChildAt(0)
					oldStateBar?.setBackgroundColor(statColor)
					return
				}
				val statusBarHeight = getStatusBarHeight(context)
				if (mContentChild != null) {
					ViewCompat.setFitsSystemWindows(mContentChild, false)
					// This cast throws if the content child's params are not
					// FrameLayout.LayoutParams.
					val lp = mContentChild.layoutParams as FrameLayout.LayoutParams
					// Pushes the content below the inserted bar view. applyTranslucentStatus
					// subtracts the same height again.
					lp.topMargin += statusBarHeight
					mContentChild.layoutParams = lp
				}
				//상태바 높이만큼 View를 추가
				val statBarView = View(context)
				val parameter = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
				parameter.gravity = Gravity.TOP //Top fixed
				statBarView.layoutParams = parameter
				statBarView.setBackgroundColor(statColor)
				// Index 0 is required because the marker checks and the removal find this view
				// with getChildAt(0).
				mContentParent.addView(statBarView, 0)
				mContentParent.tag = true
			}
		}
	}

	/**
	 * 투명 상태 바를 설정합니다. API가 아닌 경우 작동하지 않습니다(19)
	 *
	 * @param context [Activity].
	 */
	@JvmStatic
	fun applyTranslucentStatus(context: Activity, needFastRollBack: Boolean) {
		val window = context.window
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			val statusBarHeight = getStatusBarHeight(context)
			val mContentParent = window.decorView as ViewGroup
			//부모 및 자식 모두에 SystemUi를 사용하고 있습니다. 전체 화면 테두리 공간이 차지되는 것을 방지하기 위해 자식의 SystemUi를 차단할 필요있습니다.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			// Lets the content lay out behind the status bar.
			mContentParent.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			val mContentView = context.findViewById<View>(android.R.id.content) as ViewGroup
			val mChildView = mContentView.getChildAt(0)
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, false)
				ViewCompat.requestApplyInsets(mChildView)
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
				// With needFastRollBack the translucent flag is cleared and the bar is fully
				// transparent. Otherwise the flag stays and the blended color is used. Blending
				// transparentColor, whose channels are all zero, gives opaque black.
				if (needFastRollBack) {
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
					window.statusBarColor = transparentColor
				} else
					window.statusBarColor = blendColor(transparentColor, darkenAlpha)
			} else {
				// Undoes applyStatusBarColor only when the marker tag is true. The tag is then
				// reset, so a later call adds the bar again.
				if (mContentParent.tag != null && mContentParent.tag is Boolean && (mContentParent.tag as Boolean)) {
					mContentParent.removeView(mContentParent.getChildAt(0)) //상태바 뷰 제거
					val mContentChild = mContentView.getChildAt(0)
					if (mContentChild != null) {
						val lp = mContentChild.layoutParams as FrameLayout.LayoutParams
						// This guard keeps the margin from going negative when it was changed
						// elsewhere.
						if (lp.topMargin >= statusBarHeight) {
							lp.topMargin -= statusBarHeight
							mContentChild.layoutParams = lp
						}
					}
					mContentParent.tag = false
				}
			}
		}
	}

	/**
	 * 지정된 컨텍스트의 상태 표시줄 높이를 가져옵니다.
	 *
	 * @param context [Context].
	 * @return  상태바 높이 값입니다.
	 */
	@JvmStatic
	fun getStatusBarHeight(context: Context): Int {
		// Returns 0 when the resource is not found. getDimensionPixelOffset truncates to whole
		// pixels.
		var height = 0
		val resourceId = context.resources.getIdentifier("status_bar_height", "dimen",
				"android")
		if (resourceId > 0) {
			height = context.resources.getDimensionPixelOffset(resourceId)
		}
		return height
	}
}
