package com.securevpn.connectip.kiwi_vpn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import app.callbacks.FirstLaunchCallback;
import app.callbacks.OpenMainRunnable;
import app.callbacks.RecreateClickListener;
import app.measurement.MeasurementCore;
import com.securevpn.connectip.kiwi_vpn.R;
import unified.vpn.sdk.lg;
import unified.vpn.sdk.og;

/**
 * The launcher: without a network it offers a retry; otherwise it sets up the VPN SDK, logs in
 * and opens the main screen.
 */
public class SplashScreen extends Activity {
    /**
     * Assigned only in onCreate, after the network check passes. An offline launch leaves it as it
     * was.
     */
    public static og vpnClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the network check, so it happens on every launch, including offline ones.
        MeasurementCore.initialize(getApplicationContext(), null, null);
        setContentView(R.layout.activity_splash);
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // The dialog cannot be cancelled, so the only way on is the retry button.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.network_error)
                    .setMessage(R.string.no_connection)
                    .setCancelable(false)
                    .setPositiveButton(R.string.retry, new RecreateClickListener(this))
                    .show();
            // Stops here: no SDK setup and no login without a network.
            return;
        }
        vpnClient = lg.aux();
        vpnClient.aux().login(new FirstLaunchCallback(this));
    }

    // Shows the splash a moment longer, then opens the main screen.
    public static void continueLaunch(SplashScreen splash) {
        // Waits 1000 ms on the main looper, whichever thread this is called on.
        new Handler(Looper.getMainLooper()).postDelayed(new OpenMainRunnable(splash), 1000);
    }
}
