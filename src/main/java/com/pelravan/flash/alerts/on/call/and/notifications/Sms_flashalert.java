/*
 * A service that turns on the back camera's torch through the legacy Camera API when it is
 * created, but only if the "smsflashrpt" flag in the "FlashOnCall" preferences is true. The torch
 * stays lit until the service is destroyed, and then the camera is stopped and released.
 */
package com.pelravan.flash.alerts.on.call.and.notifications;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.IBinder;

public class Sms_flashalert extends Service{
Camera cam;
    private SharedPreferences sharedPref;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't offered; the service is only meant to be started.
        return null;
    }
    @Override
    public void onCreate() {
        sharedPref=getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        if(sharedPref.getBoolean("smsflashrpt",false)){
            ledon();
        }
    }

    /**
     * If a camera is already held, it is stopped and released instead of lit. Otherwise the camera
     * is opened, set to torch mode and previewed.
     */
    void ledon() {
        if (cam != null) {
            cam.stopPreview();
            cam.release();
        } else {
            try {
                cam = Camera.open();
                Camera.Parameters p = cam.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(p);
                cam.startPreview();
            } catch (RuntimeException e) {
                // The camera is held by another alert or app, or there is no back camera (open
                // gives null): this alert goes without the torch.
            }
        }
    }
    @Override
    public void onDestroy() {
        if (cam != null) {
            cam.stopPreview();
            cam.release();
        }
        super.onDestroy();
    }
}
