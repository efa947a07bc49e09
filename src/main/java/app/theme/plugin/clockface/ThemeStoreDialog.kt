/*
 * Shows a full-screen theme picker: a swipeable pager with one page per theme config, a row of
 * indicator dots and an apply button. onCreateDialog builds the views, with one bean and one dot
 * per config in the same key order, and passes the beans to the inner adapter. The adapter also
 * listens for page changes, so it tracks the current page, swaps the background and moves the
 * highlighted dot. Apply, or tapping a preview, closes the dialog and makes that page's package
 * current.
 */
package app.theme.plugin.clockface

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.theme.plugin.ThemeConfig
import app.theme.plugin.ThemeManager
import app.util.DensityUtils
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.plugin.Theme
import com.android.absbase.ui.widget.RippleImageView

class ThemeStoreDialog : DialogFragment(), View.OnClickListener {
    private var context: Context? = null
    var viewPager: ViewPager? = null
    private var backgroundView: ImageView? = null
    private var toolbar: Toolbar? = null
    private var indicatorLayout: LinearLayout? = null
    private var adapter: ThemePagerAdapter? = null

    companion object {
        /**
         * The context must be an Activity, since it is cast to one; nothing is shown while the
         * Activity is finishing.
         */
        fun show(context: Context) {
            val activity = context as Activity
            if (activity.isFinishing) return
            ThemeStoreDialog().show(activity.fragmentManager, "ThemeStoreDialog")
        }

    }

    override fun onClick(v: View) {
        if (v.id == R.id.apply) {
            dismiss()
            adapter!!.applyTheme()
        }
    }

    @SuppressLint("NewApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context = activity
        val dialog = Dialog(activity, R.style.Theme_CM_Dialog_Fullscreen)
        val window = dialog.window
        val lp = window!!.attributes
        // The dialog fills the window in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        // Zero decor padding lets the content reach the window edges.
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog.window!!.attributes = lp

        val contentView = LayoutInflater.from(activity).inflate(R.layout.theme_store_dialog_layout, null)
        dialog.setContentView(contentView)
        contentView as ViewGroup

        // Touches on the surrounding frame are fed to the pager, so a swipe beside the visible
        // page still scrolls it.
        contentView.findViewById<View>(R.id.frameLayout).setOnTouchListener(PagerTouchListener(this))

        backgroundView = contentView.findViewById(R.id.background)
        viewPager = contentView.findViewById(R.id.view_pager)
        indicatorLayout = contentView.findViewById(R.id.indicator_layout)

        // Pages are spaced 15 dp apart, up to three pages on each side stay built, and the
        // transformer shrinks off-centre pages to 0.75.
        viewPager!!.pageMargin = DensityUtils.dp2px(15f)
        viewPager!!.offscreenPageLimit = 3
        viewPager!!.setPageTransformer(true, ScalePageTransformer(0.75f))
        contentView.findViewById<View>(R.id.apply).setOnClickListener(this)
        toolbar = contentView.findViewById(R.id.toolbar)
        toolbar!!.title = getString(R.string.apply_themes)
        toolbar!!.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar!!.setNavigationOnClickListener(DismissClickListener(this))
        contentView.findViewById<View>(R.id.apply).setOnClickListener(this)

        val themeBeanList = ArrayList<ThemeBean>()

        val configs = ThemeManager.configs
        val size = configs.size
        val margin = DensityUtils.dp2px(10f)
        var i = 0
        // Beans and dots are added in the same key order, so dot i stands for page i.
        for (k in configs.keys) {
            val config = configs[k]!!
            themeBeanList.add(ThemeBean(1, k, config))
            val dotParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val image = ImageView(activity)
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Every dot but the last gets a right margin: with three configs, dots 0 and 1 do.
            if (i != size - 1) {
                dotParams.rightMargin = margin
            }
            indicatorLayout?.addView(image, dotParams)
            i++
        }

        // The pager starts on page 0, so that dot is highlighted first.
        updateIndicators(0)

        // Touches on the dot row are swallowed and reach nothing behind it.
        indicatorLayout?.setOnTouchListener(ConsumeTouchListener)
        adapter = ThemePagerAdapter(context!!, backgroundView!!, themeBeanList)
        viewPager!!.adapter = adapter
        // The adapter also acts as the page listener, so its currentPage follows swipes.
        viewPager!!.addOnPageChangeListener(adapter!!)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds one page per bean showing its preview. It keeps currentPage, the index that
     * applyTheme reads, in step with swipes and taps.
     */
    inner class ThemePagerAdapter(private val context: Context, private val backgroundView: ImageView, private val themeBeans: List<ThemeBean>) : PagerAdapter(), ViewPager.OnPageChangeListener {
        private val inflater: LayoutInflater
        private var currentPage = 0

        init {
            inflater = LayoutInflater.from(context)
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            // Each page is keyed by its own root view, which is the object instantiateItem
            // returns.
            return view === o
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            currentPage = position
            applyBackground()
            updateIndicators(position)
        }

        fun applyTheme() {
            System.gc()
            val bean = themeBeans[currentPage]
            ThemeManager.setCurrentPackage(bean.packageName)
        }

        fun applyBackground() {
            var drawable: Drawable? = null
            val theme = themeBeans[currentPage].config.theme
            if (theme != null) {
                // useCache = false fetches a fresh drawable. The mutate call below gives it its
                // own state, so changes to it stay off other drawables from the same resource.
                drawable = theme.getDrawable(theme.themeBean.mainBg, useCache = false)
            }

            if (drawable != null) {
                drawable.mutate()
                backgroundView.background = drawable
            }
        }

        /**
         * Tapping a preview applies that page directly, even if another page is selected.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(R.layout.theme_item_layout, null)
            val imageView = view.findViewById<RippleImageView>(R.id.item_image)
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@ThemeStoreDialog.dismissAllowingStateLoss()
                    currentPage = position
                    applyTheme()
                }
            })

            val themeBean = themeBeans[position]

            // Only type 1 beans get a preview; onCreateDialog builds every bean with type 1.
            if (themeBean.type == 1) {
                val theme = themeBean.config.theme
                imageView.setImageDrawable(theme.getDrawable(themeBean.config.themeBean.preview))
                // The first page's background is set here, since applyBackground reads
                // currentPage, which is 0 until a page is selected.
                if (position == 0) {
                    applyBackground()
                }
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return themeBeans.size
        }
    }

    class ThemeBean(var type: Int, var packageName: String, var config: ThemeConfig)

    /**
     * Scales pages by their distance from the centre. The centred page is full size, and pages a
     * full width or more away shrink to scale. The pivot moves toward the centred page.
     */
    class ScalePageTransformer(private val scale: Float) : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            view.scaleX = 0.999f
            val pageWidth = view.width
            view.pivotY = (view.height / 2).toFloat()
            view.pivotX = (pageWidth / 2).toFloat()

            if (position < -1) {
                view.scaleX = scale
                view.scaleY = scale
                view.pivotX = pageWidth.toFloat()
            } else if (position <= 1) {
                if (position < 0) {
                    // With scale 0.75 at position -0.5, the factor is 0.5 * 0.25 + 0.75 = 0.875,
                    // and the pivot sits three quarters of the way across the page.
                    val scaleFactor = (1 + position) * (1 - scale) + scale

                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor
                    view.pivotX = pageWidth * (0.5f + 0.5f * -position)
                } else {
                    val scaleFactor = (1 - position) * (1 - scale) + scale

                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor
                    // At position 0.5 the factor is again 0.875, with the pivot a quarter of the
                    // way across, mirroring the left side.
                    view.pivotX = pageWidth * 0.5f * (1 - position)
                }
            } else {
                view.pivotX = 0f
                view.scaleX = scale
                view.scaleY = scale
            }
        }

        companion object {
            private val MIN_SCALE = 0.85f
        }
    }

    /**
     * Highlights the dot whose index equals the page. With no indicator layout the count is 0 and
     * nothing changes.
     */
    private fun updateIndicators(currentPage: Int) {
        val count = indicatorLayout?.childCount ?: 0
        for (i in 0 until count) {
            val indicator = indicatorLayout?.getChildAt(i) as? ImageView
            if (i == currentPage) {
                indicator?.setImageResource(R.drawable.indicator_current)
            } else {
                indicator?.setImageResource(R.drawable.indicator)
            }
        }
    }
}
