package com.pelravan.flash.alerts.on.call.and.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: one button opens the flash alerts screen, the other the interval screen. Both
 * settings screens come back here on Back.
 */
public class StartingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);

        findViewById(R.id.buttonFlashAlerts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartingActivity.this, Main_Flashalerts_Activity.class));
            }
        });
        findViewById(R.id.buttonInterval).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartingActivity.this, Settingsinterval_Activity.class));
            }
        });
    }
}
