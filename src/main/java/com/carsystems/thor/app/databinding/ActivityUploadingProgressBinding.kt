/*
 * Hand-written binding for a layout: no data-binding generator runs in this build.
 */
package com.carsystems.thor.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.carsystems.thor.app.R

/**
 * Holds the two text views of the upload screen, found once from the root at construction; only
 * inflate can build the binding.
 */
class ActivityUploadingProgressBinding private constructor(root: View) : ViewDataBinding(root) {

    val textViewSoundName: TextView = root.findViewById(R.id.text_view_sound_name)
    val textViewProgress: TextView = root.findViewById(R.id.text_view_progress)

    companion object {
        // The null parent means no layout parameters are generated for the root; whoever shows the
        // screen attaches it.
        fun inflate(inflater: LayoutInflater) = ActivityUploadingProgressBinding(
            inflater.inflate(R.layout.activity_uploading_progress, null, false)
        )
    }
}
