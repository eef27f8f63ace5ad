/*
 * Starts both requests at once and saves each result under its own LocalStore key as it arrives.
 * The service stops when the merged stream ends.
 */
package com.loopeer.android.apps.didacall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.api.service.SystemService;
import com.loopeer.android.apps.didacall.utils.LocalStore;

import rx.Observable;

/**
 * Fetches the newest version and the server ads and stores them for AdHelper
 * ("key_server_version", "key_server_ad_list"); stops when both answered.
 */
public class CheckVersionService extends Service {

    @Override public int onStartCommand(Intent intent, int flags, final int startId) {
        SystemService service = ApiServices.getSystemService();
        // The merged stream ends with an error as soon as either request fails, so the other
        // result may go unsaved.
        Observable.merge(
                ResponseTransformers.applyResponse(this, service.version())
                        .doOnNext(version -> LocalStore.putObject("key_server_version", version)),
                ResponseTransformers.applyResponse(this, service.adverts())
                        .doOnNext(adverts -> LocalStore.putObject("key_server_ad_list", adverts)))
                .subscribe(o -> {}, e -> stopSelf(startId), () -> stopSelf(startId));
        // The system does not restart the service if it is killed mid-check.
        return START_NOT_STICKY;
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }
}
