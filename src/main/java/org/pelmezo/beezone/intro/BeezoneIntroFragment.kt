/*
 * Displays one intro slide, a title, a description and a background image, read from the
 * fragment's argument Bundle under the ARG_ keys that IntroSlide.toBundle writes. onCreate copies
 * the arguments into fields and onCreateView binds them to the inflated views, so the arguments
 * must be set before the fragment is created. It also logs selection changes and lets the pager
 * recolor its main layout.
 */
package org.pelmezo.beezone.intro

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.appintro.SlideBackgroundColorHolder
import com.github.appintro.SlideSelectionListener

/**
 * These keys link IntroSlide.toBundle to onCreate; renaming a key on one side only leaves the
 * matching field null or 0.
 */
const val ARG_TITLE = "title"
const val ARG_DESC = "desc"
const val ARG_BG_DRAWABLE = "bg_drawable"

class BeezoneIntroFragment : Fragment(), SlideSelectionListener,SlideBackgroundColorHolder {
    private val logTAG:String = "BeezoneIntroFragment"
    private var defaultBackgroundColor: Int = 0

    private var title: String? = null
    private var description: String? = null
    private var bgDrawable: Int = 0
    protected val layoutId: Int

    private var mainLayout: FrameLayout? = null

    init {
        layoutId = R.layout.appintro_beezone_fragment_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance, with its copied fields, across configuration changes.
        retainInstance = true

        val args = arguments

        // With no arguments or an empty Bundle, title and description stay null and bgDrawable
        // stays 0.
        if (args != null && args.size() != 0) {
            title = args.getString(ARG_TITLE)
            description = args.getString(ARG_DESC)

            bgDrawable = args.getInt(ARG_BG_DRAWABLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutId, container, false)
        mainLayout = view.findViewById<FrameLayout>(R.id.intro_main_layout)

        val titleTv = view.findViewById<TextView>(R.id.intro_title)
        val descTv = view.findViewById<TextView>(R.id.intro_description)
        val imageView = view.findViewById<ImageView>(R.id.intro_backgroung_image)

        titleTv.text = title
        descTv.text = description

        imageView.setImageResource(bgDrawable)

        return view
    }

    override fun onSlideDeselected() {
        Log.d(logTAG,"Slide $title has been deselected.")
    }

    override fun onSlideSelected() {
        Log.d(logTAG,"Slide $title has been selected.")
    }

    override fun getDefaultBackgroundColor(): Int {
        return defaultBackgroundColor
    }

    /**
     * mainLayout is only set in onCreateView, so a call made before the view exists does nothing.
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        mainLayout?.setBackgroundColor(backgroundColor)
    }
}
