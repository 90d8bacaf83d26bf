/*
 * Builds the login screen's styled pieces: rectangle backgrounds for fields and buttons, a
 * shake-and-redden error effect, a two-state checkbox drawable and terms text with tappable spans.
 * The error effect swaps a field to an error background, shakes it, then posts a restore to a
 * normal background built by createButtonBackground. The checkbox pairs a scaled bitmap for the
 * checked state with a white bordered square, and tints the bitmap through a custom
 * StateListDrawable. Terms text has its [TOS] and [PRIVACY] placeholders replaced by localized
 * strings from Languages before the spans are laid over them.
 */
package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import com.obvizo.sacredheartclon.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages

object LoginV3Utils {

    /**
     * Corners are rounded by 3dp only when asked; the stroke is always 1dp, with both values
     * converted to pixels for the given context.
     */
    fun createButtonBackground(context: Context?, fillColor: Int, strokeColor: Int, rounded: Boolean): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        if (rounded) shape.cornerRadius = UiUtils.convertDpToPixel(3f, context).toFloat()
        shape.setStroke(UiUtils.convertDpToPixel(1f, context), strokeColor)
        shape.setColor(fillColor)
        return shape
    }

    private fun createErrorBackground(context: Context?, fillColor: Int, strokeColor: Int, rounded: Boolean): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        if (rounded) shape.cornerRadius = UiUtils.convertDpToPixel(3f, context).toFloat()
        shape.setStroke(UiUtils.convertDpToPixel(1f, context), strokeColor)
        shape.setColor(fillColor)
        return shape
    }

    /**
     * The stroke argument is held back for the restore step while Color.RED borders the field
     * during the error. Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one, normally the main thread. The restore fires 2500 ms later, well after
     * the 500 ms shake ends.
     */
    fun animateFieldError(field: View, fillColor: Int, strokeColor: Int, rounded: Boolean) {
        setErrorState(field, fillColor, Color.RED, rounded)
        processErrorTranslateAnimationWithView(field)
        Handler().postDelayed({ setNormalState(field, fillColor, strokeColor, rounded) }, 2500)
    }

    private fun setErrorState(view: View, fillColor: Int, strokeColor: Int, rounded: Boolean) {
        val background = createErrorBackground(view.context, fillColor, strokeColor, rounded)
        view.background = background
    }

    private fun setNormalState(view: View, fillColor: Int, strokeColor: Int, rounded: Boolean) {
        val background = createButtonBackground(view.context, fillColor, strokeColor, rounded)
        view.background = background
    }

    // Horizontal shake: right, left, right, left, right
    private fun processErrorTranslateAnimationWithView(view: View) {
        // The shake step is 40dp in pixels; the five steps move by d, -2d, 2d, -2d and d, which
        // sum to zero.
        val distance = UiUtils.convertDpToPixel(40f, view.context)
        // Passing true makes all five steps share one interpolator.
        val animationSet = AnimationSet(true)

        var animation: TranslateAnimation = TranslateAnimation(
                0f,
                distance.toFloat(),
                0f,
                0f)
        animation.duration = 100
        animationSet.addAnimation(animation)

        animation = TranslateAnimation(
                0f,
                (-2 * distance).toFloat(),
                0f,
                0f)
        animation.duration = 100
        // Each step runs 100 ms and starts where the previous one ends, so the offsets go 0, 100,
        // 200, 300, 400 and the whole shake takes 500 ms.
        animation.startOffset = 100
        animationSet.addAnimation(animation)

        animation = TranslateAnimation(
                0f,
                (2 * distance).toFloat(),
                0f,
                0f)
        animation.duration = 100
        animation.startOffset = 200
        animationSet.addAnimation(animation)

        animation = TranslateAnimation(
                0f,
                (-2 * distance).toFloat(),
                0f,
                0f)
        animation.duration = 100
        animation.startOffset = 300
        animationSet.addAnimation(animation)

        animation = TranslateAnimation(
                0f,
                distance.toFloat(),
                0f,
                0f)
        animation.duration = 100
        animation.startOffset = 400
        animationSet.addAnimation(animation)
        view.startAnimation(animationSet)
    }

    /**
     * A StateListDrawable picks the first entry whose state set matches. The empty set matches
     * anything, so the unchecked entry has to be added after the checked one.
     */
    fun createCheckboxDrawable(c: Context, onColor: Int, offStrokeColor: Int, size: Int): StateListDrawable {
        val drawable: StateListDrawable = LoginV3CheckboxDrawable(onColor)
        drawable.addState(intArrayOf(android.R.attr.state_checked), createFieldCheckboxOnStateDrawable(c, size))
        drawable.addState(intArrayOf(), createFieldCheckboxOffStateDrawable(c, offStrokeColor, size))
        return drawable
    }

    private fun createFieldCheckboxOnStateDrawable(context: Context, size: Int): Drawable {
        val drawable = context.resources.getDrawable(R.drawable.form_checkbox_on) as BitmapDrawable
        // The bitmap is scaled to a square of size pixels on each side. Setting DENSITY_NONE keeps
        // the drawable from rescaling it again for the screen density.
        val scaled = Bitmap.createScaledBitmap(drawable.bitmap, size, size, true)
        scaled.density = Bitmap.DENSITY_NONE
        return BitmapDrawable(context.resources, scaled)
    }

    /**
     * The unchecked box is a white square of the same size, with 2dp corners and a 1dp border in
     * strokeColor.
     */
    private fun createFieldCheckboxOffStateDrawable(context: Context, strokeColor: Int, size: Int): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = UiUtils.convertDpToPixel(2f, context).toFloat()
        shape.setStroke(UiUtils.convertDpToPixel(1f, context),
                strokeColor)
        shape.setColor(Color.WHITE)
        shape.setSize(size, size)
        return shape
    }

    fun getLoginSpannableTerms(): SpannableStringBuilder = getSpannableTerms(Languages.getLoginV3Terms())

    fun getSpannableTerms(fullTermsText: String): SpannableStringBuilder {
        val tos = Languages.getLoginV3TOS()
        val privacy = Languages.getLoginV3Privacy()
        val hasTos = fullTermsText.contains("[TOS]")
        val hasPrivacy = fullTermsText.contains("[PRIVACY]")
        val terms = fullTermsText.replace("[TOS]", tos).replace("[PRIVACY]", privacy)
        val sb = SpannableStringBuilder(terms)
        if (hasTos) {
            // The span covers the first occurrence of the substituted text in the finished string.
            // If that text is empty or not found, no span is set.
            val tosStartIndex = terms.indexOf(tos)
            if (tosStartIndex >= 0) {
                val cs: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {}
                }
                sb.setSpan(cs, tosStartIndex, tosStartIndex + tos.length, 0)
            }
        }
        if (hasPrivacy) {
            val privacyStartIndex = terms.indexOf(privacy)
            if (privacyStartIndex >= 0) {
                val cs: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {}
                }
                sb.setSpan(cs, privacyStartIndex, privacyStartIndex + privacy.length, 0)
            }
        }
        return sb
    }

    /**
     * Tints the checked image with onColor using SRC_ATOP, so only the bitmap's opaque pixels take
     * the color.
     */
    private class LoginV3CheckboxDrawable(private val onColor: Int) : StateListDrawable() {
        override fun onStateChange(states: IntArray): Boolean {
            // Each entry in the state array either applies or clears the filter, so the entry
            // handled last decides the tint.
            for (state in states) {
                if (state == android.R.attr.state_checked) {
                    super.setColorFilter(onColor, PorterDuff.Mode.SRC_ATOP)
                } else super.clearColorFilter()
            }
            return super.onStateChange(states)
        }

        /**
         * Returning true tells the host view to pass state changes to this drawable, so
         * onStateChange runs when the box is checked.
         */
        override fun isStateful(): Boolean {
            return true
        }

    }
}
