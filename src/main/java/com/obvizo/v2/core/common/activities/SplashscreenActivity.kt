/*
 * Hosts one section at a time in a single container, choosing the fragment from the section's
 * module type and, for articles, from its template. onCreate starts the consent popup and the
 * app-open ad, subscribes to user-store actions, then routes the launch intent; onNewIntent routes
 * later intents the same way. showSection stores the current section in mSectionId, which the
 * login observer and the sound callback check against.
 */
package com.obvizo.v2.core.common.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.obvizo.sacredheartclon.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.ads.core.AdsAppOpenManager
import com.obvizo.v2.ads.core.tcfv2.Tcfv2PopupManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListFragment
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimalFragment
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment
import com.obvizo.v2.core.widgets.fragments.WidgetsListFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.TemplateType

/**
 * The app's start: asks for consent, shows the app-open ad, then shows one section: the one its
 * deep link names (DEEP_LINKING_CUSTOM_SCHEME + "#!section=ID&item=ID"), else the first one. After a
 * login or a skip on a login section, the next section shows.
 */
class SplashscreenActivity : GBBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // show() replaces fragments into this container by its id.
        setContentView(FrameLayout(this).apply { id = R.id.splash_container })

        Tcfv2PopupManager.initTcfv2Popup(this, false)
        AdsAppOpenManager.initManager()
        // When an ad is available at launch, showOpenAd loads it and shows it once loaded, and the
        // manager records that it was shown at launch.
        if (AdsAppOpenManager.checkOpenAdAvailability()) {
            showOpenAd()
            AdsAppOpenManager.setOpenAdShownAtLaunch(true)
        }

        UserV3StoreManagement.onActionDispatched().observe(this) { action ->
            val loggedIn = action is Actions.OnAPIResponse && action.requestSuccess &&
                    (action.apiRequestType == APIRequestType.Login || action.apiRequestType == APIRequestType.Create)
            // Moves on only while a login section is shown, after a successful Login or Create
            // response or a skip. The modulo wraps around: with ids [a, b, c] and the login on c,
            // (2 + 1) % 3 = 0 shows a; an id not in the list gives index 0.
            if ((loggedIn || action is Actions.OnLoginSkipped) && Settings.getGbsettingsSectionsType(mSectionId) == ModuleType.LOGIN) {
                val ids = Settings.getGbsettingsSectionsIds()
                showSection(ids[(ids.indexOf(mSectionId) + 1) % ids.size], null)
            }
        }
        route(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that getIntent returns it from now on.
        setIntent(intent)
        route(intent)
    }

    private fun route(intent: Intent) {
        val link = intent.data?.toString().orEmpty()
        // Only links starting with the scheme plus "#!" are parsed, with the part after "#!" read
        // as a query: "section=5&item=9" gives section 5 and item 9. Any other link, or none,
        // gives Uri.EMPTY, which has no query.
        val params = if (link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!"))
            Uri.parse("?" + link.substringAfter("#!")) else Uri.EMPTY
        val ids = Settings.getGbsettingsSectionsIds()
        val sectionId = params.getQueryParameter("section")
        // An unknown or absent section falls back to the first id; the section list must not be
        // empty, or first() throws.
        showSection(if (sectionId in ids) sectionId!! else ids.first(), params.getQueryParameter("item"))
    }

    private fun showSection(sectionId: String, itemId: String?) {
        mSectionId = sectionId
        // At launch this runs from onCreate, and the later onResume in GBBaseActivity tracks
        // mSectionId itself, so a view is tracked here only when the screen is already resumed.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            StatsManager.getInstance().trackPageViewForSectionId(sectionId)
        }
        when (Settings.getGbsettingsSectionsType(sectionId)) {
            ModuleType.LOGIN -> show(LoginV3SocialFragment().newInstance(sectionId, true, false))
            ModuleType.PROFILE -> show(ProfileListAdvancedFragment().newInstance(sectionId))
            ModuleType.HOME -> show(WidgetsListFragment.newInstance(sectionId))
            ModuleType.ARTICLE -> show(when (Settings.getGbsettingsSectionsTemplate(sectionId)) {
                TemplateType.ARTICLE_LIST_MINIMAL_PICTURE ->
                    ArticleListMinimalFragment.newInstance(sectionId, -1, CommonConstants.MinimalMode.PICTURE)
                TemplateType.ARTICLE_LIST_MINIMAL_TEXT ->
                    ArticleListMinimalFragment.newInstance(sectionId, -1, CommonConstants.MinimalMode.TEXT)
                else -> ArticleListFragment.newInstance(sectionId)
            })
            // The sounds load asynchronously; the requested item is shown, else the first sound.
            // The result is dropped if another section was shown in the meantime or no sound came
            // back.
            ModuleType.SOUND, ModuleType.LIVE -> DataManager.instance().loadSectionItems(sectionId) { items ->
                val sounds = items.orEmpty().filterIsInstance<GBSound>()
                val sound = sounds.firstOrNull { it.id == itemId } ?: sounds.firstOrNull()
                if (sound != null && sectionId == mSectionId) show(SoundPodcastDetailFragment.newInstance(sectionId, sound, 0, 0))
            }
            else -> {}
        }
    }

    private fun show(fragment: Fragment) {
        // Callbacks can arrive after the state is saved, when commit would throw, hence
        // commitAllowingStateLoss; nothing is shown while finishing.
        if (!isFinishing) supportFragmentManager.beginTransaction().replace(R.id.splash_container, fragment).commitAllowingStateLoss()
    }
}
