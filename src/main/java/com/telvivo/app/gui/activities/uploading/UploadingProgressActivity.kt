/*
 * Shows the progress of a sound package upload on the watch. The first values come from a
 * serializable UploadingSoundPackage in the launching intent. Later changed data items at
 * "/uploading-sound-package" update the same name and progress texts, and a changed item at
 * "/uploading-sound-package-close" clears the task, opens MainActivity and finishes this screen.
 * The data and message listeners are active only between onStart and onStop, and messages go to
 * MessageReceivedHandler.
 */
package com.telvivo.app.gui.activities.uploading

import android.content.Intent
import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import com.carsystems.thor.app.R
import com.carsystems.thor.app.databinding.ActivityUploadingProgressBinding
import com.carsystems.thor.datalayermodule.datalayer.datamaps.BooleanWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.LoadingSoundPackageWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.models.UploadingSoundPackage
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import com.telvivo.app.datalayer.MessageReceivedHandler
import com.telvivo.app.gui.activities.main.MainActivity
import timber.log.Timber

class UploadingProgressActivity : WearableActivity(), DataClient.OnDataChangedListener,
    MessageClient.OnMessageReceivedListener {

    /**
     * Set in onCreate before handleIntent; data events arrive only after onStart, so setModelInfo
     * always runs after this is assigned.
     */
    private lateinit var binding: ActivityUploadingProgressBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUploadingProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handleIntent()
    }

    override fun onStart() {
        super.onStart()
        Wearable.getMessageClient(this).addListener(this)
        Wearable.getDataClient(this).addListener(this)
    }

    override fun onStop() {
        super.onStop()
        Wearable.getMessageClient(this).removeListener(this)
        Wearable.getDataClient(this).removeListener(this)
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        MessageReceivedHandler.from(this).handleMessageReceived(messageEvent)
    }

    override fun onDataChanged(dataEvents: DataEventBuffer) {
        Timber.d("onDataChanged(): $dataEvents")
        for (event in dataEvents) {
            // Only changed items are handled; deleted data items are ignored.
            if (event.type == DataEvent.TYPE_CHANGED) {
                val path = event.dataItem.uri.path
                if (path == "/uploading-sound-package") {
                    val model =
                        LoadingSoundPackageWearableDataLayer.convertFromDataItem(event.dataItem)
                    setModelInfo(model)
                } else if (path == "/uploading-sound-package-close") {
                    BooleanWearableDataLayer.convertFromDataItem(event.dataItem)
                    // Any changed item at this path closes the screen, whatever boolean it
                    // carries.
                    Intent(this, MainActivity::class.java).apply {
                        // NEW_TASK with CLEAR_TASK removes the activities of the existing task, so
                        // MainActivity becomes the task's root; finish() then ends this screen as
                        // well.
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                    }.also {
                        startActivity(it)
                        finish()
                    }
                }
            }
        }
    }

    private fun handleIntent() {
        // Safe calls on intent and extras: with no extras, no model, or an extra of another type,
        // nothing is set and the layout's own texts stay shown.
        val model = intent?.extras?.getSerializable(EXTRA_MODEL)
        if (model is UploadingSoundPackage) {
            setModelInfo(model)
        }
    }

    private fun setModelInfo(model: UploadingSoundPackage) {
        // A null or empty name keeps the name already shown, so a progress-only update does not
        // blank it.
        if (!model.name.isNullOrEmpty()) {
            binding.textViewSoundName.text = model.name
        }
        // Progress is always rewritten by filling the format_percentage_of string with the model's
        // progress value.
        binding.textViewProgress.text = String.format(getString(R.string.format_percentage_of), model.progress)
    }

    companion object {
        /**
         * Key under which the starter must put the UploadingSoundPackage that handleIntent reads.
         */
        const val EXTRA_MODEL = "extra_model"
    }
}
