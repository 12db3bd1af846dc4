/*
 * Builds a title bar from an inflated layout holding left, middle and right text views plus a
 * divider, then styles them. The constructor inflates and styles everything at once, so the four
 * view fields are set before any other method can run. setTitleBarStyle later recolours the title
 * and, for any style other than "0", swaps in a back icon sized by screen density.
 */
package com.evrario.websdk

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The only constructor needs a non-null AttributeSet, so there is no way to build this view from a
 * context alone.
 */
class HybridTitleView : RelativeLayout {
    private var mContext: Context
    lateinit var mLeftView: TextView
    lateinit var mMidView: TextView
    lateinit var mRightView: TextView
    lateinit var mDividerView: View

    private fun getColorCompat(context: Context?, colorRes: Int): Int {
        // A null context gives Color.WHITE instead of the resource colour.
        return context?.resources?.getColor(colorRes) ?: Color.WHITE
    }

    private fun getDrawableCompat(context: Context?, drawableRes: Int): Drawable? {
        // Returns null when the context is null, which is why callers use ?. before setting
        // bounds.
        return context?.resources?.getDrawable(drawableRes)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.mContext = context
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        val view = View.inflate(mContext, R.layout.lib_hybrid_title_view, this)
        mLeftView = view.findViewById(R.id.left)
        mMidView = view.findViewById(R.id.mid)
        mRightView = view.findViewById(R.id.right)
        mDividerView = view.findViewById(R.id.divider)

        setBackgroundColor(getColorCompat(mContext, R.color.lib_hybrid_white))
        mMidView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        mMidView.setTextColor(getColorCompat(mContext, R.color.lib_hybrid_black))
        mRightView.setTextColor(getColorCompat(mContext, R.color.lib_hybrid_black))
        mDividerView.visibility = View.GONE
        // This second call overrides the 16 dip set above, so the title ends up at 17 dip.
        mMidView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        val leftDrawable = getDrawableCompat(mContext, R.drawable.lib_hybrid_icon_title_left)
        // Bounds must be set because setCompoundDrawables draws nothing without them; 72 here is
        // raw pixels with no density scaling, unlike the icon setTitleBarStyle builds.
        leftDrawable?.setBounds(0, 0, 72, 72)
        mLeftView.setCompoundDrawables(leftDrawable, null, null, null)
        // Dim the back button while it is pressed
        mLeftView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    mLeftView.alpha = 0.2f
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    mLeftView.alpha = 1f
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling,
                // click listeners included, still runs.
                return false
            }
        })
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        var scale: Float = context.getResources().getDisplayMetrics().density
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 24dp at density
        // 3.0 gives 72.5, which truncates to 72.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Shows the title in white, for a page that colours the bar dark.
     */
    private fun midViewWhite() {
        mMidView.setTextColor(Color.WHITE)
    }

    fun setTitleBarStyle(titleBarStyle: String?) {
        val context = context
        val width = dp2px(context, 24.0f)
        // Only the string "0" whitens the title and leaves the icon alone; any other value, null
        // included, turns the title black and reloads the back icon at 24dp square.
        when(titleBarStyle) {
            "0" -> {
                midViewWhite()
            }
            else -> {
                mMidView.setTextColor(Color.BLACK)
                val leftDrawable = getDrawableCompat(mContext, R.drawable.lib_hybrid_icon_title_left)
                leftDrawable?.setBounds(0, 0, width, width)
                mLeftView.setCompoundDrawables(leftDrawable, null, null, null)
            }
        }
    }
}
