/*
 * Wraps a single EditText declared as an XML child in a floating-hint field. An inflated layout
 * supplies a large hint, a small hint, a right-side hint, an icon, a bottom line and a FrameLayout
 * that receives the EditText. addView captures the EditText during inflation, and onFinishInflate
 * moves it into that FrameLayout with the params it was declared with. While the field is empty
 * the large hint sits over it; animateHintDown shrinks and lifts the hint onto the small hint,
 * reveals the EditText and focuses it. Losing focus with empty text runs animateHintUp to reverse
 * this, and both animations replay cached AnimatorSets built from the sizes that measureHintViews
 * derives.
 */
package com.evrario.mtms.widgets.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.InflateException
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evrario.mtms.R
import com.evrario.mtms.StyleableAttrs
import com.evrario.mtms.ViewIds

import lib.ui.view.ext.hide
import lib.ui.view.ext.show

class SFEditTextLayout : ConstraintLayout {

    /**
     * Each set is built on first use and then replayed. It captures hintOffset, hintScale and
     * iconOffset at build time, so measureHintViews discards both sets while those values are
     * still zero.
     */
    private var animateHintUpSet: android.animation.AnimatorSet? = null
    private var animateHintDownSet: android.animation.AnimatorSet? = null
    /**
     * Derives the animation geometry from the two measured hint heights and recomputes only while
     * a value is still zero. Example: a 48px large hint and a 30px small hint give hintOffset 18
     * and hintScale 0.625. Before the first layout the large hint measures 0, so the method
     * returns with every value left at zero, and a later call fills them in.
     */
    private fun measureHintViews() {
        if (hintScale == 0f || hintOffset == 0f) {
            val bigHeight = findViewById<TextView>(ViewIds.tvHintB).measuredHeight
            val smallHeight = findViewById<TextView>(ViewIds.tvHintS).measuredHeight
            if (bigHeight == 0) return
            // A zero scale means any cached set was built with zero geometry, so both are dropped
            // to force a rebuild with the real values.
            if (hintScale == 0f) {
                animateHintUpSet = null
                animateHintDownSet = null
            }
            hintOffset = (bigHeight - smallHeight).toFloat()
            hintScale = smallHeight.toFloat() / bigHeight

            val fl = findViewById<FrameLayout>(ViewIds.flContainer)
            // Distance from this layout's vertical centre to the container's centre. Example:
            // container top 40 and height 40 in an 80px layout gives 60 - 40 = 20, the amount the
            // icon is shifted.
            iconOffset = (fl.top + fl.height / 2f) - this@SFEditTextLayout.height / 2f
        }
    }

    private var hintScale: Float = 0f
    private var hintOffset: Float = 0f
    private var iconOffset: Float = 0f
    private val hintBigTextSize: Float

    /**
     * Each of these getters looks the view up again with findViewById on every access.
     */
    val icon: ImageView get() = findViewById<ImageView>(ViewIds.ivIcon)
    val iconLeft: ImageView get() = findViewById<ImageView>(ViewIds.ivLeftIcon)
    val iconMarginView: Space get() = findViewById<Space>(ViewIds.space)
    private val editTextColor: Int
    private val leftIconEnabled: Boolean

    val hintTextViewBig: TextView get() = findViewById<TextView>(ViewIds.tvHintB)
    val hintTextViewSmall: TextView get() = findViewById<TextView>(ViewIds.tvHintS)
    /**
     * Shown only while the EditText has focus; see the focus listener in setupEditText.
     */
    var hintTextViewSmallRight: TextView? = null
    /**
     * Set only by addView when an EditText child arrives. It stays null if the XML declares none,
     * and every use here is null-checked.
     */
    var editText: EditText? = null
        private set
    /**
     * The params the EditText was declared with, reused when it is added to the container.
     */
    private var editLayoutParams: ViewGroup.LayoutParams? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
        // Attributes are read by index into the styleable array, so each index must match the
        // declaration order of StyleableAttrs.SFEditTextLayout.
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.SFEditTextLayout)
        val rightText = a.getString(6) ?: ""
        // Without a hint attribute, both hints show a fixed placeholder text.
        val hintText = a.getString(5) ?: "请设置hint"
        val hintSmallTextSize = a.getDimension(4, dpToPx(10f))
        hintBigTextSize = a.getDimension(12, dpToPx(16f))
        val hintBottomMargin = a.getDimension(3, dpToPx(2f))
        val iconSrc = a.getDrawable(9)
        val iconMargin = a.getDimension(8, dpToPx(10f))
        val iconWidth = a.getDimension(10, 0f)
        val iconHeight = a.getDimension(7, 0f)
        a.getColor(11, resources.getColor(R.color.color_222222))
        editTextColor = a.getColor(0, resources.getColor(R.color.color_222222))
        val hintBigColor = a.getColor(2, resources.getColor(R.color.color_999999))
        leftIconEnabled = a.getBoolean(1, false)
        a.recycle()
        // Inflating into this view adds the template's children through the addView override
        // below.
        inflate(context, R.layout.view_layout_sf_edit_text_layout, this)

        hintTextViewSmallRight = findViewById<TextView>(ViewIds.tvHintSRight)

        findViewById<TextView>(ViewIds.tvHintS).text = hintText
        findViewById<TextView>(ViewIds.tvHintB).text = hintText
        findViewById<TextView>(ViewIds.tvHintSRight).text = rightText

        findViewById<TextView>(ViewIds.tvHintS).setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSmallTextSize)
        findViewById<TextView>(ViewIds.tvHintSRight).setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSmallTextSize)
        findViewById<TextView>(ViewIds.tvHintB).setTextSize(TypedValue.COMPLEX_UNIT_PX, hintBigTextSize)


        // The large-hint colour is applied to all three hint views, not only the large one.
        findViewById<TextView>(ViewIds.tvHintS).setTextColor(hintBigColor)
        findViewById<TextView>(ViewIds.tvHintSRight).setTextColor(hintBigColor)
        findViewById<TextView>(ViewIds.tvHintB).setTextColor(hintBigColor)
        (findViewById<TextView>(ViewIds.tvHintS).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = hintBottomMargin.toInt()
        (findViewById<TextView>(ViewIds.tvHintSRight).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = hintBottomMargin.toInt()

        // With the left icon enabled, the large hint gets no click handler, so tapping it never
        // starts the down animation; taps go to the click area instead (see setOnClickListener).
        if (!leftIconEnabled) {
            findViewById<TextView>(ViewIds.tvHintB).setOnClickListener {
                animateHintDown()
            }
        }
        setIconDrawable(iconSrc, iconMargin.toInt(), iconWidth.toInt(), iconHeight.toInt())
    }


    /**
     * Adds 0.5 so that a later toInt() rounds to the nearest pixel: 10dp at density 1.75 gives
     * 17.5 + 0.5 = 18.0, kept as 18. Text sizes use the float as is, so 10dp at density 2 gives
     * 20.5px.
     */
    private fun dpToPx(value: Float): Float {
        val metrics = context.resources.displayMetrics
        return value * metrics.density + 0.5f
    }

    private var focusChangeListener: OnFocusChangeListener? = null


    /**
     * Used in left-icon mode, where the field is read-only and interaction goes through the click
     * area.
     */
    private fun showLeftIconAndDisableEdit() {
        iconLeft.visibility = View.VISIBLE
        editText?.isEnabled = false
    }

    /**
     * Styles the captured EditText, ties its focus changes to the hint animation and the right
     * hint, then attaches it to the container. It does nothing if no EditText was captured.
     */
    private fun setupEditText() {
        editText?.let { et ->
            val text = et
            text.background = null
            text.gravity = Gravity.CENTER_VERTICAL
            // Re-applies the current pixel size with an explicit pixel unit, so the size itself
            // does not change.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.textSize)
            text.setTextColor(editTextColor)
            et.setOnFocusChangeListener { v, hasFocus ->
                if (focusChangeListener != null) {
                    focusChangeListener!!.onFocusChange(v, hasFocus)
                }
                // Only an empty field sends the hint back to its large resting state; with text
                // present, the small hint stays.
                if (!hasFocus && editText?.text.isNullOrEmpty()) {
                    animateHintUp()
                }
                if (hasFocus) {
                    hintTextViewSmallRight?.visibility = View.VISIBLE
                } else {
                    hintTextViewSmallRight?.visibility = View.INVISIBLE
                }
            }
            // The EditText is added here rather than in addView, so it ends up inside the
            // container and not as a direct child of this layout.
            findViewById<FrameLayout>(R.id.flContainer)
                    .addView(text, editLayoutParams)
        }
    }

    /**
     * requestFocus fails on a view that is not focusable, so the focus flags are set first. The
     * keyboard is then requested for that same view.
     */
    private fun focusAndShowKeyboard(text: EditText) {
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()
        //使用InputMethodManager弹出软键盘
        val inputManager = text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(text, 0)
    }

    /**
     * Reverse of animateHintDown: over 200ms it grows the large hint from hintScale back to 1,
     * moves it from -hintOffset back to 0, and returns the icon from iconOffset to 0.
     */
    private fun animateHintUp() {
        measureHintViews()
        if (animateHintUpSet == null) {
            // A pivot at the top-left corner keeps the hint's left and top edges fixed while it
            // scales.
            findViewById<TextView>(ViewIds.tvHintB).pivotX = 0f
            findViewById<TextView>(ViewIds.tvHintB).pivotY = 0f
            val translationUp = ObjectAnimator.ofFloat(findViewById<TextView>(ViewIds.tvHintB), View.TRANSLATION_Y, -hintOffset, 0f)
            val scaleXUp = ObjectAnimator.ofFloat(findViewById<TextView>(ViewIds.tvHintB), View.SCALE_X, hintScale, 1.0f)
            val scaleYUp = ObjectAnimator.ofFloat(findViewById<TextView>(ViewIds.tvHintB), View.SCALE_Y, hintScale, 1.0f)

            val iconTranslationUp = ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, iconOffset, 0f)

            val set = AnimatorSet()
            set.duration = 200
            set.playTogether(scaleXUp, scaleYUp, translationUp, iconTranslationUp)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The EditText container is hidden only once the hint has fully returned.
                    findViewById<FrameLayout>(ViewIds.flContainer).visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    // The large hint replaces the small one before it starts growing, so the swap
                    // is not visible.
                    findViewById<TextView>(ViewIds.tvHintB).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tvHintS).visibility = View.INVISIBLE
                }
            })
            animateHintUpSet = set
        }
        animateHintUpSet?.start()
    }

    /**
     * The left icon is shown with the line only in left-icon mode, but it is hidden with the line
     * in every mode.
     */
    fun setBottomLineVisible(visible: Boolean) {
        if (visible) {
            findViewById<View>(ViewIds.bottomLine).show()
            if (leftIconEnabled) iconLeft.show()
        } else {
            findViewById<View>(ViewIds.bottomLine).hide()
            iconLeft.hide()
        }
    }

    /**
     * The size is applied only when both width and height are non-zero; otherwise the icon keeps
     * its layout size. The margin goes on the spacer view, not on the icon, and a null drawable
     * hides both.
     */
    fun setIconDrawable(iconSrc: Drawable?, iconMargin: Int, iconWidth: Int, iconHeight: Int) {
        if (iconSrc != null) {
            icon.setImageDrawable(iconSrc)
            icon.visibility = View.VISIBLE
            iconMarginView.visibility = View.VISIBLE
            //set icon size
            val params = icon.layoutParams
            if (params != null && iconWidth != 0 && iconHeight != 0) {
                params.width = iconWidth
                params.height = iconHeight
            }
            (iconMarginView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = iconMargin
        } else {
            icon.visibility = View.GONE
            iconMarginView.visibility = View.GONE
        }
    }

    /**
     * Over 200ms, shrinks the large hint to hintScale while moving it up by hintOffset, so it ends
     * over the small hint, and shifts the icon by iconOffset. At the end the small hint replaces
     * the large one.
     */
    fun animateHintDown() {
        measureHintViews()
        if (animateHintDownSet == null) {
            findViewById<TextView>(ViewIds.tvHintB).pivotX = 0f
            findViewById<TextView>(ViewIds.tvHintB).pivotY = 0f
            val translationDown = ObjectAnimator.ofFloat(findViewById<TextView>(ViewIds.tvHintB), View.TRANSLATION_Y, 0f, -hintOffset)
            val scaleXDown = ObjectAnimator.ofFloat(findViewById<TextView>(ViewIds.tvHintB), View.SCALE_X, 1f, hintScale)
            val scaleYDown = ObjectAnimator.ofFloat(findViewById<TextView>(ViewIds.tvHintB), View.SCALE_Y, 1f, hintScale)
            val iconTranslationDown = ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, 0f, iconOffset)
            val set = AnimatorSet()
            set.duration = 200
            set.playTogether(scaleXDown, scaleYDown, translationDown, iconTranslationDown)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    findViewById<TextView>(ViewIds.tvHintB).visibility = View.INVISIBLE
                    findViewById<TextView>(ViewIds.tvHintS).visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    // The container appears, and the EditText takes focus and the keyboard, as the
                    // animation starts rather than after it ends.
                    findViewById<FrameLayout>(ViewIds.flContainer).visibility = View.VISIBLE
                    if (editText != null) {
                        focusAndShowKeyboard(editText!!)
                    }
                }
            })
            animateHintDownSet = set
        }
        animateHintDownSet?.start()
    }

    /**
     * Children added through this overload, including those from XML, pass through here. An
     * EditText is held back instead of becoming a direct child, and a second one throws.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is EditText) {
            //keep the inflated edittext to add it to the container later
            if (editText != null) {
                throw InflateException("do not add more than one editText!")
            }
            editText = child
            editLayoutParams = params
        } else {
            super.addView(child, index, params)
        }
    }

    /**
     * Runs after all XML children have been added, so editText is already captured when
     * setupEditText moves it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupEditText()
        if (leftIconEnabled) {
            showLeftIconAndDisableEdit()
        }
    }

    /**
     * In left-icon mode the same listener also goes to the click area view, which is made visible
     * so it can receive taps.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        if (leftIconEnabled) {
            findViewById<View>(ViewIds.viewClickArea).show()
            findViewById<View>(ViewIds.viewClickArea).setOnClickListener(l)
        }
    }

    /**
     * Sets the text without animation and snaps the views to the matching end state. Text that is
     * only whitespace counts as empty here.
     */
    fun setText(text: CharSequence?) {
        editText?.setText(text)
        if (text?.trim()?.isNotEmpty() == true) {
            findViewById<FrameLayout>(ViewIds.flContainer).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvHintB).visibility = View.INVISIBLE
        } else {
            findViewById<FrameLayout>(ViewIds.flContainer).visibility = View.INVISIBLE
            // Clears any scale and translation left by the animations, so the large hint and the
            // icon rest in their original place.
            findViewById<TextView>(ViewIds.tvHintB).scaleX = 1f
            findViewById<TextView>(ViewIds.tvHintB).scaleY = 1f
            findViewById<TextView>(ViewIds.tvHintB).translationY = 0f
            icon.translationY = 0f
            findViewById<TextView>(ViewIds.tvHintS).visibility = View.INVISIBLE
            findViewById<TextView>(ViewIds.tvHintB).visibility = View.VISIBLE
        }
    }

    /**
     * The text is set before focus is cleared, so the focus listener sees a non-empty field and
     * does not run the up animation. Clearing focus also hides the right hint.
     */
    fun setTextWithAnim(text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            return
        }
        animateHintDown()
        editText?.setText(text)
        editText?.clearFocus()
    }
}
