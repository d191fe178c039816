/*
 * Shows the splash layout, hides any open keyboard, and logs a referrer value, the device's
 * ANDROID_ID and a SHA hash of each signing certificate. After 1800 ms, a Handler on the main
 * thread picks the next screen in a fixed order: the root notice if the device check reports root,
 * AccessActivity if the stored access status is "true", otherwise GetStartActivity. Every branch
 * finishes the splash so back does not return to it. gerReferralCode separately reads Play
 * install-referrer details through mReferrerClient.
 */
package solderio.com.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import solderio.com.R;
import solderio.com.library.Log;
import solderio.com.library.RootUtil;
import solderio.com.library.SharedPreference;
import solderio.com.library.SmsReceiver;
import solderio.com.login.GetStartActivity;

public class SplashActivity extends AppCompatActivity {


    /**
     * Used only by gerReferralCode, which calls methods on it directly, so it must be created and
     * assigned before that method runs.
     */
    InstallReferrerClient mReferrerClient;
    String TAG = getClass().getName();

    SmsReceiver smsReceiver = new SmsReceiver();
    /**
     * Read once, while this activity object is being constructed, so a later change to the
     * receiver's value is not seen here.
     */
    String getReferCode = smsReceiver.REFERRER;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_splash);
        // Right after setContentView there may be no focused view; the keyboard is only hidden
        // when one exists, which avoids a null window token.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }

        Log.e(TAG, "GET REFERRER==>>"+getReferCode);

        try {
            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.i(TAG, " GET DEVIEID==>> "+deviceId);

            // For each signing certificate the raw bytes are hashed with SHA and logged in Base64,
            // the key-hash form that some login SDKs ask developers to register.
            PackageInfo info = getPackageManager().getPackageInfo("solderio.com",PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:==>>", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }


        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }




        // A Handler built with no arguments is bound to the current thread's looper, here the main
        // thread, so run() can start activities directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // equals is called on this result, so getAccessStatus must return a non-null
                // string.
                final String accessStatus = SharedPreference.getAccessStatus(SplashActivity.this);

                Log.i(TAG, "GET LOGIN STATUS==>>" + accessStatus);

                // The root check comes first, so a rooted device reaches the notice screen even if
                // access was granted before.
                if (RootUtil.isDeviceRooted()) {
                    startActivity(new Intent(SplashActivity.this, RootDeviceActivity.class));
                    finish();

                } else if (accessStatus.equals("true")) {
                    startActivity(new Intent(SplashActivity.this, AccessActivity.class));
                    finish();

                } else {
                    // Keeps the keyboard hidden while the window hands over to the start screen.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    Intent mainIntent = new Intent(SplashActivity.this, GetStartActivity.class);

                    Bundle bundle = new Bundle();
                    // GetStartActivity receives this bundle entry with the intent; the same key is
                    // also set by CashBackFragment when it opens that screen.
                    bundle.putString("DUMMY", "DPPPP");
                    mainIntent.putExtras(bundle);

                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                }
            }

        }, 1800);

    }




    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * On a successful connection, reads the referrer string and the click and install-begin
     * timestamps, both in seconds; for the other two response codes nothing is done, and a
     * RemoteException from the service call is printed.
     */
    public void gerReferralCode(){
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                           Log.e(TAG, "GET REFERRERCODE==>>"+response.getInstallReferrer());
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                    }
                }
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
        mReferrerClient.endConnection();
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Same focus-guarded hiding as in onCreate, available for calls at other times.
     */
    public void hideSoftKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
