/*
 * Lets the user set how many times the flash blinks on a call, the delay between blinks and how
 * many times it blinks per SMS, using three seekbars backed by the "FlashOnCall" preferences,
 * while also loading banner, interstitial and rewarded ads. onCreate runs initializeSeekbarValues
 * before reading any preference, so the first launch already has defaults to show. It then maps
 * each stored value onto its bar and label and attaches one listener per bar. Each listener keeps
 * the latest progress and writes the converted value back only when a drag stops; the interval and
 * SMS listeners then try to show the interstitial. The save button and back navigation both leave
 * by starting another activity and finishing this one.
 */
package com.pelravan.flash.alerts.on.call.and.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.DecimalFormat;

public class Settingsinterval_Activity extends AppCompatActivity  implements RewardedVideoAdListener {
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor prefEditor;
    SeekBar seekBarFlashAmount;
    TextView txtFlashAmount;
    SeekBar seekBarBlinkIntervat;
    TextView txtBlinkIntervat;
     SeekBar seekBarFlashPerSMS;
    TextView txtFlashPerSMS;
    Button savebtn;
    public InterstitialAd interstitialAd;
    AdView adView,adview2;

    private RewardedVideoAd mAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingsinterval);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The ads library is initialized before the rewarded instance is fetched. showrewardedad
        // runs right after the load request, so it shows an ad only if one is already loaded;
        // otherwise it falls through to another load call.
        MobileAds.initialize(this, getString(R.string.app_id));
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        showrewardedad();

        // The interstitial is created and loaded here so that a later showads call can show it at
        // once.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
        requestNewInterstitial();


        // Each banner view gets its own request.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adview2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adview2.loadAd(adRequest2);

           /* set shared prefrence */
        sharedPref = getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);
        // This must come before the reads below, or a first launch would show zero for every
        // value.
        initializeSeekbarValues();

           /* ****SET OBJECTS AND THERE DEFAULT VALUES START****  */

        savebtn = findViewById(R.id.savebtn);

        seekBarFlashAmount = findViewById(R.id.seekBar1);
        txtFlashAmount = findViewById(R.id.textView5);

        seekBarBlinkIntervat =findViewById(R.id.seekBar2);
        txtBlinkIntervat=findViewById(R.id.textView6);

        seekBarFlashPerSMS= findViewById(R.id.seekBar3);
        txtFlashPerSMS= findViewById(R.id.textView10);

        // The stored call count is scaled up onto the seekbar, rounded up so that a drag end reads
        // the same count back. For example, the default count of 5 gives progress 17 (16.65).
        seekBarFlashAmount.setProgress((int)Math.ceil(sharedPref.getInt("RepeatFlashCallCount", 0)*3.33)  );
        // The delay is stored in milliseconds and shown at a tenth of that on the bar, and the
        // listener multiplies back by 10. For example, the default of 20 gives progress 2, and 500
        // gives 50.
        seekBarBlinkIntervat.setProgress((  sharedPref.getInt("DelayInMilliSeconds", 0)/10) );
        // The SMS count is shown at ten times its value, so the default of 3 gives progress 30.
        // The listener divides back by 10, so any position from 30 to 39 reads as 3.
        seekBarFlashPerSMS.setProgress(sharedPref.getInt("RepeatFlashSMSCount", 0)*10);

        txtFlashAmount.setText("" + sharedPref.getInt("RepeatFlashCallCount", 0));
        // Shows the stored delay in seconds. For example, a stored 500 reads "0.5 Sec".
        txtBlinkIntervat.setText(new DecimalFormat("#.#").format(( sharedPref.getInt("DelayInMilliSeconds", 0) )   / 1000.0f)+" Sec");
        txtFlashPerSMS.setText(  sharedPref.getInt("RepeatFlashSMSCount", 0)+"");
        /* ****SET OBJECTS AND THERE DEFAULT VALUES END****  */


        SeekBarFlashAmount();
        SeekBarBlinkInterval();
         SeekBarFlashPerSMS();

        // The button writes nothing, because every value is already committed when a drag stops.
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settingsinterval_Activity.this, Main_Flashalerts_Activity.class));
                finish();
            }
        });

    }

    /**
     * If an ad is loaded it is shown; otherwise only a load is started, and nothing here waits for
     * that load to finish.
     */
    private void showrewardedad() {
        if (mAd != null && mAd.isLoaded()) {
            mAd.show();
        } else {
            loadRewardedVideoAd();
        }
    }

    /**
     * mAd must already be set from onCreate. A load is skipped when an ad is already loaded.
     */
    private void loadRewardedVideoAd() {
        if (!mAd.isLoaded()) {
            mAd.loadAd(getString(R.string.rewardedad), new AdRequest.Builder().build());
        }

    }

    /**
     * Only shows a toast with the reward; no preference or field changes.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        Toast.makeText(this, "onRewarded! currency: " + reward.getType() + "  amount: " +
                reward.getAmount(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads after the ad closes so that a later showrewardedad call can find one ready.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it also goes to StartingActivity and tries
        // the interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * A new close listener is set on every call, replacing the old one. When an ad closes, a fresh
     * interstitial is requested so the next call has one to show.
     */
    private void showads() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {


            requestNewInterstitial();
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

            }
        });
    }


    private void SeekBarFlashAmount(){
        seekBarFlashAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last reported position, from the bar's own. Preferences are written only
            // when the drag stops, not on every step.
            int progress = seekBarFlashAmount.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBarFlashAmount, int progresValue, boolean fromUser) {
                 progress = progresValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarFlashAmount) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarFlashAmount) {
                // The count is found by dividing by 3.333 and truncating. For example, progress 17
                // gives 5.1, so the label reads 5; progress 100 gives 30.
                txtFlashAmount.setText((int)(progress / 3.333)+"");

                    /* prefrence-flashcountvalue */
                prefEditor = sharedPref.edit();
                 // The stored value matches the label. Unlike the other two bars, this one doesn't
                 // call showads.
                 prefEditor.putInt("RepeatFlashCallCount", ( int)(progress/3.333));
                prefEditor.commit();

             }
        });
    }


    private void SeekBarBlinkInterval(){
        seekBarBlinkIntervat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This is read when the listener is built, after onCreate has set the bar. A drag stop
            // with no change therefore writes back the value that was loaded.
            int progress = seekBarBlinkIntervat.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBarBlinkInterval, int progresValue, boolean fromUser) {
                progress = progresValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarBlinkInterval) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarBlinkInterval) {
                // Progress times 10 gives milliseconds, and dividing by 1000 gives seconds. For
                // example, progress 50 is 500 ms and reads "0.5 Sec", while the default progress
                // of 2 is 20 ms and rounds to "0 Sec".
                txtBlinkIntervat.setText(new DecimalFormat("#.#").format((progress * 10) / 1000.0f)+" Sec");

                /* prefrence-Blinkinterval value */
                prefEditor = sharedPref.edit();
                prefEditor.putInt("DelayInMilliSeconds", progress *10);

                prefEditor.commit();
                // The value is committed before the ad is attempted.
                showads();

            }
        });
    }


    private void SeekBarFlashPerSMS(){
        seekBarFlashPerSMS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = seekBarFlashPerSMS.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBarFlashPerSMS, int progresValue, boolean fromUser) {
                progress = progresValue;
             }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarFlashPerSMS) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarFlashPerSMS) {
                // Integer division drops the remainder, so progress 35 shows and stores 3.
                txtFlashPerSMS.setText(progress / 10+"");
                /* prefrence-smsflashvalue */
                prefEditor = sharedPref.edit();
                prefEditor.putInt("RepeatFlashSMSCount", progress/10);
                prefEditor.commit();
                showads();

            }
        });
    }








    /**
     * The "firstTime" flag is kept in the default preferences, apart from the "FlashOnCall" file
     * that holds the values. So the defaults are written only while that flag is absent or false.
     * Each value is committed on its own.
     */
    private void initializeSeekbarValues() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // on the first run, store the default values.
        if (!prefs.getBoolean("firstTime", false)) {
            prefEditor = sharedPref.edit();
            prefEditor.putInt("RepeatFlashCallCount", 5);
            prefEditor.commit();

            prefEditor = sharedPref.edit();
            prefEditor.putInt("DelayInMilliSeconds", 20);
            prefEditor.commit();

            prefEditor = sharedPref.edit();
            prefEditor.putInt("RepeatFlashSMSCount", 3);
            prefEditor.commit();

            prefEditor = sharedPref.edit();
            // The "Power" and "SMSMode" flags both start on. "SMSMode" is written after the
            // "firstTime" flag has been set.
            prefEditor.putBoolean("Power", true);
            prefEditor.commit();

            // set the flag to indicate the the initialization is done. so not todo same thing again
            SharedPreferences.Editor settings = prefs.edit();
            settings.putBoolean("firstTime", true);
            settings.commit();

             prefEditor = sharedPref.edit();
            prefEditor.putBoolean("SMSMode", true);
            prefEditor.commit();



        }
    }

    @Override
    public void onBackPressed() {
         // Instead of the default back behaviour, this opens StartingActivity and finishes.
         // showads is still called after finish.
         startActivity(new Intent( Settingsinterval_Activity.this, StartingActivity.class ));
        finish();
        showads();
    }


    @Override
    public void onResume() {
        // The rewarded ad follows the activity's lifecycle here, in onPause and in onDestroy,
        // where it is destroyed.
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

}
