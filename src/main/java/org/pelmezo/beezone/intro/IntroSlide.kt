/*
 * Holds one slide's text and background drawable id and packs them into a Bundle under the keys
 * BeezoneIntroFragment reads back.
 */
package org.pelmezo.beezone.intro

import android.os.Bundle

data class IntroSlide(val title: String, val description: String, val backgroundImage: Int) {
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(ARG_TITLE, title)
        bundle.putString(ARG_DESC, description)
        bundle.putInt(ARG_BG_DRAWABLE, backgroundImage)

        return bundle
    }
}
