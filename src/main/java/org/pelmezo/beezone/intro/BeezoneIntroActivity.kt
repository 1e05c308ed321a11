/*
 * Hosts the onboarding pager: one custom-layout opening page, then either the full or the short
 * set of feature slides, chosen by a boolean intent extra; skip and done both close the activity.
 */
package org.pelmezo.beezone.intro

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroCustomLayoutFragment
import com.google.android.play.core.splitcompat.SplitCompat

class BeezoneIntroActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SplitCompat is installed both here and in attachBaseContext so this activity can use
        // code and resources from split installs.
        SplitCompat.install(this)

        // Opening slide with a custom layout, followed by the feature slides
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.appintro_beezone_fragment_intro))

        // A missing extra defaults to false, giving the full nine-slide intro; true gives the
        // two-slide set.
        val isNewVersionIntro = intent.getBooleanExtra("INTRO_NEW_VERSION", false)
        val slides = if(!isNewVersionIntro) AppIntroFragmentFactory.createSlides() else AppIntroFragmentFactory.createNewVersionSlides()
        slides.forEach {
            addSlide(AppIntroFragmentFactory.convertToFragment(it))
        }

    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SplitCompat.install(this)
    }
}
