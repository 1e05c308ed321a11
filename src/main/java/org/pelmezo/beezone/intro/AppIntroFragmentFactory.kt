/*
 * Builds the intro slides and turns each one into a BeezoneIntroFragment. Slide data lives in
 * IntroSlide values; convertToFragment packs one into a Bundle through toBundle and sets it as the
 * fragment's arguments, which the fragment reads back in its onCreate. The activity picks
 * createSlides or createNewVersionSlides and adds the resulting fragments in list order.
 */
package org.pelmezo.beezone.intro

object AppIntroFragmentFactory {
    /**
     * The arguments are set on a new fragment before it is attached, so the slide data is carried
     * in the fragment's arguments rather than passed to a constructor.
     */
    fun convertToFragment(introSlide: IntroSlide): BeezoneIntroFragment {
        val bundle = introSlide.toBundle()

        val fragment = BeezoneIntroFragment()
        fragment.arguments = bundle

        return fragment
    }

    /**
     * Returns the nine feature slides for the full intro; list order is the order the pages appear
     * after the opening custom-layout page.
     */
    fun createSlides(): List<IntroSlide> {
        return listOf(
            createSimpleSlide(
                "Daily Challenge",
                "A fresh challenge every day to inculcate a virtue in your daily life",
                R.drawable.intro_screen_daily_challenge_bg
            ),
            createSimpleSlide(
                "Let's Meditate",
                "Learn to meditate with a simple 5 step process",
                R.drawable.intro_screen_lets_meditate_bg
            ),
            createSimpleSlide(
                "Grateful Mind",
                "Express the virtue of gratitude by sharing a card with someone today!",
                R.drawable.intro_screen_grateful_mind_bg
            ),
            createSimpleSlide(
                "Mind Gym",
                "Here we have some focusing or relaxation exercise to keep the mind fit and healthy",
                R.drawable.intro_screen_mind_gym_bg
            ),
            createSimpleSlide(
                "Virtuescope",
                "Spin the Virtue Wheel or switch to list view to pick the virtue and meditate on the virtue",
                R.drawable.intro_screen_virtue_scope_bg
            ),
            createSimpleSlide(
                "Mood Clinic",
                "Select your mood and allow our guided meditations to help shift that mood",
                R.drawable.intro_screen_mood_clinic_bg
            ),
            createSimpleSlide(
                "Traffic Control",
                "Create moments througout the day to pause the traffic of your thoughts and refocus your mind",
                R.drawable.intro_screen_traffic_control_bg
            ),
            createSimpleSlide(
                "Mind Lab",
                "Try one of our meditation techniques to help you relax and re-focus",
                R.drawable.intro_screen_mind_lab_bg
            ),
            createSimpleSlide(
                "Mind Spa",
                "A variety of audio meditations to relax and unwind",
                R.drawable.intro_screen_mind_spa_bg
            )
        )
    }

    /**
     * Returns only two slides, each identical in title, text and image to its entry in
     * createSlides, for the intro shown when the launching intent sets the new-version flag.
     */
    fun createNewVersionSlides(): List<IntroSlide> {
        return listOf(
            createSimpleSlide(
                "Let's Meditate",
                "Learn to meditate with a simple 5 step process",
                R.drawable.intro_screen_lets_meditate_bg
            ),
            createSimpleSlide(
                "Grateful Mind",
                "Express the virtue of gratitude by sharing a card with someone today!",
                R.drawable.intro_screen_grateful_mind_bg
            )
        )
    }

    /**
     * Passes its arguments straight to the IntroSlide constructor in the same order; background is
     * a drawable resource id.
     */
    private fun createSimpleSlide(title: String, description: String, background: Int): IntroSlide {
        return IntroSlide(title, description, background)
    }
}
