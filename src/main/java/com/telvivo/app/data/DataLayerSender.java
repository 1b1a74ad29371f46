/*
 * Sends wearable Data Layer traffic for the app from a stored Context. One call hands a fixed path
 * to StartWearableActivityTask. The other publishes the selected main preset index as an urgent
 * data item and logs when the put succeeds.
 */
package com.telvivo.app.data;

import android.content.Context;

import com.carsystems.thor.datalayermodule.datalayer.tasks.StartWearableActivityTask;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;

import timber.log.Timber;

public class DataLayerSender {

    private final Context mContext;

    /**
     * Private, so instances come only from newInstance.
     */
    private DataLayerSender(Context context) {
        mContext = context;
    }

    public static DataLayerSender newInstance(Context context) {
        return new DataLayerSender(context);
    }

    public void onStartActivityOnPhone() {

        Timber.i("Generating RPC for PhoneActivity");

        // The path constant is the only argument identifying the request.
        new StartWearableActivityTask(mContext, START_ACTIVITY_ON_PHONE_PATH).execute();

    }

    public void sendClickedMainPresetIndex(short index){
        PutDataMapRequest mapRequest = PutDataMapRequest.create(MAIN_PRESET_SELECTED_INDEX_PATH);
        DataMap map = mapRequest.getDataMap();
        // The short index widens to an int, so the receiver reads it with getInt.
        map.putInt(MAIN_PRESET_SELECTED_INDEX_KEY, index);
        // The current time makes each put differ, so choosing the same index twice still changes
        // the data item.
        map.putLong("time", new Date().getTime());
        PutDataRequest request = mapRequest.asPutDataRequest();
        // Urgent requests go out at once instead of being batched.
        request.setUrgent();

        Task<DataItem> dataItemTask = Wearable.getDataClient(mContext)
                .putDataItem(request);

        dataItemTask.addOnSuccessListener(new OnSuccessListener<DataItem>() {
            @Override
            public void onSuccess(DataItem dataItem) {
                Timber.i("Sending selected index was successful: " + dataItem);
            }
        });
    }

    public static final String START_ACTIVITY_ON_PHONE_PATH = "/start-activity-on-phone";
    public static final String MAIN_PRESET_SELECTED_INDEX_PATH = "/main-preset-selected-index";
    public static final String MAIN_PRESET_SELECTED_INDEX_KEY = "main_preset_selected_index";

}
