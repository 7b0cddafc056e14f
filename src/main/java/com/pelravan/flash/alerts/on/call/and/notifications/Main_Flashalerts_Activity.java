/*
 * Shows the flash-alert settings screen. On creation it asks for phone-state, contacts and camera
 * permissions, starts loading rewarded, interstitial and two banner ads, and seeds first-run
 * defaults. It then binds a power button and four switches to boolean keys in the private
 * "FlashOnCall" preferences. The switches and their label texts write the same keys, so the stored
 * values and switch states stay in step, and the SMS receiver reads Power and SMSMode from the
 * same file. The rewarded ad in mAd follows the activity lifecycle, and the interstitial is shown
 * on SMS switch changes and on back navigation.
 */
package com.pelravan.flash.alerts.on.call.and.notifications;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.legacy.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;

public class Main_Flashalerts_Activity extends AppCompatActivity implements RewardedVideoAdListener {

    private Button buttonPower;
    /**
     * Each switch mirrors one boolean key (NormalMode, VibrateMode, SilentMode, SMSMode), and each
     * reads as true when its key is absent.
     */
    Switch CheckBoxNormal, CheckBoxVibrate, CheckBoxSilent, CheckBoxSMS;
    /**
     * Opened in onCreate before initializeSeekbarValues runs, because that method and every
     * listener write through it.
     */
    private SharedPreferences sharedPref;
    private TextView textViewSilent, textViewVib, textViewNor;
    /**
     * Shared by all handlers; each handler takes a fresh editor from sharedPref before writing, so
     * this field only holds the most recent one.
     */
    private SharedPreferences.Editor prefEditor;
    AdView adView,adView1;
    private InterstitialAd interstitialAd;
    /**
     * Links the request made in requestPermission with the check in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Created in onCreate, before onResume, onPause and onDestroy forward lifecycle events to it.
     */
    private RewardedVideoAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashalerts_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Permissions are requested only when any of the three is missing; the answer arrives
        // later in onRequestPermissionsResult while the setup below continues.
        if (!checkPermission()) {
            requestPermission();
        }
        MobileAds.initialize(this,getString(R.string.app_id));
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is registered before the first load so that the close callback can queue
        // the next ad.
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        // If the ad is not loaded yet at this point, this falls through to another load request
        // instead of showing anything.
        showrewardedad();
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
        requestNewInterstitial();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView1 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest2);

        // Same private file name that the SMS receiver opens, so both sides see the same Power and
        // SMSMode values.
        sharedPref = getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);

        // Must run after sharedPref is assigned, since it writes defaults through it; on first run
        // it stores Power as true, so the check below shows the button as on.
        initializeSeekbarValues();

        buttonPower = findViewById(R.id.buttonPower);
        CheckBoxNormal = findViewById(R.id.checkBox_Normal_Mode);
        CheckBoxVibrate = findViewById(R.id.checkBox_Vibrate_Mode);
        CheckBoxSilent = findViewById(R.id.checkBox_Slient_Mode);
        textViewNor = findViewById(R.id.textViewNor);
        textViewVib = findViewById(R.id.textViewVib);
        textViewSilent = findViewById(R.id.textViewSilent);
        CheckBoxSMS = findViewById(R.id.checkBoxSMS);

        // Power defaults to false here. The branch paints the button red/off or green/on and
        // writes the value back, so the key exists afterwards even if it was absent.
        if (!sharedPref.getBoolean("Power", false)) {
            buttonPower.setBackgroundColor(Color.parseColor("#FF4D4D"));
            buttonPower.setText(R.string.flash_button_off);
            prefEditor = sharedPref.edit();
            prefEditor.putBoolean("Power", false);
            prefEditor.apply();
        } else {
            buttonPower.setBackgroundColor(Color.parseColor("#228B22"));
            buttonPower.setText(R.string.flash_button_on);
            prefEditor = sharedPref.edit();
            prefEditor.putBoolean("Power", true);
            prefEditor.commit();
        }

        // Restored before any listener is attached, so these setChecked calls cause no writes and
        // no interstitial from the SMS handler.
        CheckBoxNormal.setChecked(sharedPref.getBoolean("NormalMode", true));
        CheckBoxVibrate.setChecked(sharedPref.getBoolean("VibrateMode", true));
        CheckBoxSilent.setChecked(sharedPref.getBoolean("SilentMode", true));
        CheckBoxSMS.setChecked(sharedPref.getBoolean("SMSMode", true));

        // apply writes asynchronously and commit writes synchronously; both branches leave the
        // matching value in the store.
        CheckBoxNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
                if (isOn) {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("NormalMode", true);
                    prefEditor.apply();
                } else {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("NormalMode", false);
                    prefEditor.commit();
                }

            }
        });

        CheckBoxVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
                if (isOn) {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("VibrateMode", true);
                    prefEditor.apply();
                } else {

                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("VibrateMode", false);
                    prefEditor.commit();
                }

            }
        });

        CheckBoxSilent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
                if (isOn) {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("SilentMode", true);
                    prefEditor.apply();
                } else {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("SilentMode", false);
                    prefEditor.commit();
                }

            }
        });

        // Tapping the label flips the stored value and then the switch; setChecked fires the
        // switch's own listener, which writes the same value again.
        textViewNor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("NormalMode", true)) {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("NormalMode", false);
                    prefEditor.apply();
                    CheckBoxNormal.setChecked(false);
                } else {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("NormalMode", true);
                    prefEditor.commit();
                    CheckBoxNormal.setChecked(true);
                }
            }
        });

        textViewVib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("VibrateMode", true)) {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("VibrateMode", false);
                    prefEditor.apply();
                    CheckBoxVibrate.setChecked(false);
                } else {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("VibrateMode", true);
                    prefEditor.commit();
                    CheckBoxVibrate.setChecked(true);
                }
            }
        });

        textViewSilent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("SilentMode", true)) {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("SilentMode", false);
                    prefEditor.apply();
                    CheckBoxSilent.setChecked(false);
                } else {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("SilentMode", true);
                    prefEditor.commit();
                    CheckBoxSilent.setChecked(true);
                }

            }
        });
        // Any change to the SMS switch also triggers showads, including changes made by a later
        // setChecked call.
        CheckBoxSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
                // Shows the interstitial if one is loaded, otherwise starts loading one; the
                // preference write below happens in both cases.
                showads();
                if(isOn){
                    prefEditor=sharedPref.edit();
                    prefEditor.putBoolean("SMSMode",true);
                    prefEditor.apply();
                }else {
                    prefEditor=sharedPref.edit();
                    prefEditor.putBoolean("SMSMode",false);
                    prefEditor.commit();
                }

            }
        });
        buttonPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles Power: an absent or false value turns it on (green), otherwise it turns
                // off (red). The else-if re-reads the key and is reached only when it is true.
                if (!sharedPref.getBoolean("Power", false)) {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("Power", true);
                    prefEditor.apply();
                    buttonPower.setText(R.string.flash_button_on);
                    buttonPower.setBackgroundColor(Color.parseColor("#228B22"));
                } else if (sharedPref.getBoolean("Power", true)) {
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("Power", false);
                    prefEditor.commit();
                    buttonPower.setText(R.string.flash_button_off);
                    buttonPower.setBackgroundColor(Color.parseColor("#FF4D4D"));
                }
            }
        });
    }

    private void showrewardedad() {
        // Shows the rewarded ad when it has loaded; otherwise it only asks for a load.
        if (mAd != null && mAd.isLoaded()) {
            mAd.show();
        } else {
            loadRewardedVideoAd();
        }
    }

    private void loadRewardedVideoAd() {

        // Skips the request while a loaded ad is waiting, so the calls from onCreate and
        // onRewardedVideoAdClosed do not replace it.
        if (!mAd.isLoaded()) {
            mAd.loadAd(getString(R.string.rewardedad), new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only reports the reward type and amount from the ad network; nothing is stored.
        Toast.makeText(this, "onRewarded! currency: " + rewardItem.getType() + "  amount: " +
                rewardItem.getAmount(), Toast.LENGTH_SHORT).show();

    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Queues the next rewarded ad as soon as one is dismissed, so a later showrewardedad can
        // find one loaded.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void defaulysms() {

    }

    private boolean checkPermission() {
        int phoneStateResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_PHONE_STATE);
        int contactsResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_CONTACTS);
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        // True only when all three permissions are granted; one missing permission is enough for
        // onCreate to call requestPermission.
        return phoneStateResult == PackageManager.PERMISSION_GRANTED &&
               contactsResult == PackageManager.PERMISSION_GRANTED &&
               cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // The order of this array fixes the indices read from grantResults: 0 phone state, 1
        // contacts, 2 camera.
        ActivityCompat.requestPermissions(this, new String[]
                {READ_PHONE_STATE,
                        READ_CONTACTS,CAMERA },
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted, and nothing is shown in
            // that case.
            if (grantResults.length > 0) {


                // Indices follow the requested order; for example, results of granted, denied,
                // granted give the denied toast because contactsPermission is false.
                boolean phoneStatePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean contactsPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean cameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                if (phoneStatePermission && contactsPermission && cameraPermission) {
                    Toast.makeText(this, "Permission Granted, Now you can access phone,contacts,SMS and camera.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission Denied, You cannot access phone,contacts,SMS and camera.", Toast.LENGTH_LONG).show();

                    // The rationale dialog appears only on API 23 and above, and only when the
                    // system reports that a rationale for READ_PHONE_STATE should be shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(READ_PHONE_STATE)) {
                            showMessageOKCancel("You need to allow access to phone,contacts,SMS and camera permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // OK asks again for the same three permissions with
                                                // the same code, so the answer comes back through
                                                // this method.
                                                requestPermissions(new String[]{READ_PHONE_STATE,
                                                                READ_CONTACTS,CAMERA},
                                                        PERMISSION_REQUEST_CODE);
                                            }
                                        }
                                    });

                        }
                    }
                }
            }
        }
    }

    /**
     * Cancel calls finish(), so declining the rationale closes this screen.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Main_Flashalerts_Activity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest=new AdRequest.Builder().build();
        // Each call starts a fresh load on the single interstitial instance.
        interstitialAd.loadAd(adRequest);
    }
    private void showads() {
        if(interstitialAd !=null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            requestNewInterstitial();
        }
        // Set after the show attempt and on every call, replacing any earlier listener; whenever
        // an interstitial closes, another one is requested.
        interstitialAd.setAdListener(new AdListener(){
           @Override
           public void onAdClosed() {
             requestNewInterstitial();
           }
       });
    }
    @Override
    public void onResume() {
        // Forwards each lifecycle event to the rewarded ad along with the superclass call.
        mAd.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAd.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAd.destroy();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Back always opens StartingActivity and finishes this screen; showads runs after finish
        // has been requested.
        Intent intent = new Intent(Main_Flashalerts_Activity.this, StartingActivity.class);
        startActivity(intent);
        finish();
        showads();
    }
    /**
     * Seeds first-run defaults in FlashOnCall: call repeat count 5, delay 20, SMS repeat count 3,
     * Power on and SMSMode on. The first-time marker is kept in the default preferences rather
     * than in FlashOnCall, so this runs again only when that separate store lacks the flag.
     */
    private void initializeSeekbarValues() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        if (!settings.getBoolean("firstTime", false)) {
            prefEditor = sharedPref.edit();
            prefEditor.putInt("RepeatFlashCallCount", 5);
            prefEditor.apply();

            prefEditor = sharedPref.edit();
            prefEditor.putInt("DelayInMilliSeconds", 20);
            prefEditor.apply();
            prefEditor = sharedPref.edit();
            prefEditor.putInt("RepeatFlashSMSCount", 3);
            prefEditor.apply();
            prefEditor = sharedPref.edit();
            prefEditor.putBoolean("Power", true);
            prefEditor.apply();

            SharedPreferences.Editor tempEditor = settings.edit();
            // Marks the first run as done in the default store, so the writes above are skipped on
            // later launches.
            tempEditor.putBoolean("firstTime", true);
            tempEditor.apply();
            prefEditor=sharedPref.edit();
            prefEditor.putBoolean("SMSMode", true);
            prefEditor.commit();
        }

    }
}
