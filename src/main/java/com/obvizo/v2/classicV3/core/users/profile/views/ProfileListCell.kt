/*
 * Shows one link row in the profile list, with an icon and a title laid out in a vertically
 * centred linear layout. The one- and two-argument constructors chain to the three-argument one,
 * which records the layout id, inflates the cell layout into this view and sets the gravity.
 * initUI binds the child views and applies padding, background, title, font and direction. Because
 * setTitleColor and setIcon use views bound in initUI, they need initUI to have run first.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.SettingsConstants.ButtonStyle

class ProfileListCell : GBLinearLayout {
    /**
     * Chains with null attributes and a zero default style, so all construction goes through the
     * three-argument constructor.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LAYOUT_ID = R.layout.profile_list_cell
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.profile_list_cell, this, true)

        // Centres the icon and title vertically within the row.
        gravity = Gravity.CENTER_VERTICAL
    }

    private lateinit var mCellIcon: GBImageView
    private lateinit var mCellTitle: GBTextView
    val LAYOUT_ID: Int

    /**
     * Looks up the title and icon views, then applies the same horizontal padding on both sides
     * and the same vertical padding above and below, all taken from dimension resources. The
     * background is a square-normal styled background built from the colour, plus the gradient
     * when one is passed; the gradient defaults to null.
     */
    fun initUI(title: String, titleFont: GBSettingsFont, settingBackgroundColor: Int, gradient: GBSettingsGradient? = null, isRTL: Boolean) {

        mCellTitle = findViewById(R.id.profile_cell_title)
        mCellIcon = findViewById(R.id.profile_cell_icon)


        val horizontalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_horizontal_padding)
        val verticalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)


        background = UiUtils.createStyledBackground(context, settingBackgroundColor, gradient, true,
                ButtonStyle.SQUARE_NORMAL)
        mCellTitle.text = title
        mCellTitle.setGBSettingsFont(titleFont)

        setIsRtl(isRTL)
    }

    /**
     * Only valid after initUI, because it writes to the title view bound there.
     */
    fun setTitleColor(@ColorInt color: Int) {
        mCellTitle.setTextColor(color)
    }

    /**
     * Set the link icon
     * @param icon The icon
     * @param tintColor The tint color to apply on the icon.
     */
    fun setIcon(icon: GBIconImage, tintColor: Int = icon.color) {
        // Creates a tinted bitmap from the icon image. When no tint is passed, the icon's own
        // colour is used.
        val bitmap = UiUtils.generateSettingsImageBitmap(icon.image, tintColor)
        mCellIcon.setImageBitmap(bitmap)
    }

}
