/*
 * Outlined text field made of stacked views: a background view holding a border view that strokes
 * the rounded outline, with the EditText on top. The border color is the shared state: a focus
 * change picks the selected, error or normal color, the two color setters repaint only when they
 * match the current focus, and animateFieldError forces red before restoring.
 * initDefaultMaterialTextFont must run after setSettingsFont for that font to show.
 */
package com.obvizo.v2.core.common.views.material.edittext

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.material.edittext.validators.GBInputValidator
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

/**
 * A text field: an EditText over a background with a rounded outline, drawn in the selected color
 * while focused, else in the normal one (or in red when a required field is left failing a validator).
 */
class GBMatEditText(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val backgroundView = BackgroundView(context)
    val editText = EditText(context)
    /**
     * Checked only on a focus change and only when the field is required; any single failing
     * validator is enough for red.
     */
    val inputValidators = mutableListOf<GBInputValidator>()

    private var mFont = GBSettingsFont(null)
    private var mIsRequired = false
    private var mNormalColor = Color.GRAY
    private var mSelectedColor = Color.DKGRAY

    init {
        val padding = UiUtils.convertDpToPixel(10f, context)
        // Added before the EditText so it is drawn beneath it.
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Removing the EditText's own background drops its default underline, leaving only the
        // border view's outline.
        editText.background = null
        editText.setPadding(padding, padding, padding, padding)
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.setOnFocusChangeListener { _, hasFocus ->
            val failing = mIsRequired && inputValidators.any { !it.isValid(getText()) }
            // Gaining focus always shows the selected color, even with failing input; red can
            // appear only when focus leaves.
            backgroundView.borderView.color = if (hasFocus) mSelectedColor else if (failing) ERROR_COLOR else mNormalColor
        }
    }

    fun getText(): String = editText.text.toString()

    fun setText(text: String) = editText.setText(text)

    fun setEditTextHorizontalMargins(margin: Int) {
        // The cast holds because the EditText was added to this frame with frame layout params in
        // init.
        editText.layoutParams = (editText.layoutParams as LayoutParams).apply { leftMargin = margin; rightMargin = margin }
    }

    fun setSettingsFont(font: GBSettingsFont) {
        mFont = font
    }

    /** Applies the settings font (the default one when none was set) to the text and its hint. */
    fun initDefaultMaterialTextFont() {
        editText.setTextColor(mFont.color)
        // The hint uses the font color at half opacity.
        editText.setHintTextColor(UiUtils.addOpacity(mFont.color, 0.5f))
        editText.textSize = mFont.size
        // A null typeface keeps the current one.
        mFont.typeFace?.let { editText.typeface = it }
    }

    fun setIsRequired(required: Boolean) {
        mIsRequired = required
    }

    fun setRTL(rtl: Boolean) {
        layoutDirection = if (rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        editText.gravity = (if (rtl) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
    }

    fun setNormalColor(color: GBUIColor) {
        mNormalColor = color.color
        // A focused field keeps its selected color; the new normal color shows once focus leaves.
        if (!editText.hasFocus()) backgroundView.borderView.color = mNormalColor
    }

    fun setSelectedColor(color: GBUIColor) {
        mSelectedColor = color.color
        if (editText.hasFocus()) backgroundView.borderView.color = mSelectedColor
    }

    /** Shakes the field with a red outline, which goes back to its color after a while. */
    fun animateFieldError() {
        backgroundView.borderView.color = ERROR_COLOR
        // Keyframes in pixels: 25 each way twice, then 15 each way, ending at 0, all within 500
        // ms.
        ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, 25f, -25f, 25f, -25f, 15f, -15f, 0f).setDuration(500).start()
        // The restore runs 2.5 s later, well after the shake ends, and chooses by focus at that
        // moment, not by whether the input is still failing.
        postDelayed({ backgroundView.borderView.color = if (editText.hasFocus()) mSelectedColor else mNormalColor }, 2500)
    }

    /** The field's background, under its outline. */
    class BackgroundView(context: Context) : FrameLayout(context) {
        val borderView = BorderView(context)

        init {
            addView(borderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        /**
         * Unless a drawable is passed, it is built from the background.
         */
        fun setBackground(background: GBUIBackground, drawable: Drawable = background.createDrawable(context)) {
            this.background = drawable
        }
    }

    /** A rounded outline of the field. */
    class BorderView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = UiUtils.convertDpToPixel(1f, context).toFloat()
        }

        /**
         * Corner radius in pixels; the default 0 gives square corners.
         */
        var borderRadius = 0
            set(value) {
                field = value
                invalidate()
            }

        var color: Int
            get() = paint.color
            set(value) {
                paint.color = value
                // Redraws so a color change shows at once.
                invalidate()
            }

        override fun onDraw(canvas: Canvas) {
            // A stroke is centered on its path, so insetting by half its width keeps the whole 1
            // dp line inside the view.
            val inset = paint.strokeWidth / 2
            canvas.drawRoundRect(inset, inset, width - inset, height - inset, borderRadius.toFloat(), borderRadius.toFloat(), paint)
        }
    }

    private companion object {
        /**
         * The same red serves both the failing-focus case and animateFieldError.
         */
        const val ERROR_COLOR = Color.RED
    }
}
