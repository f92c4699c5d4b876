package app.callbacks;

import android.view.View;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;

/**
 * Asks the SDK whether the user is logged in; ChooseServerCallback then opens the server chooser.
 */
public final class ChooseServerClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ChooseServerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // Throws NullPointerException here when no activity was given, before the SDK is asked.
        activity.getClass();
        // SplashScreen.vpnClient must already be set when the button is clicked, or this throws.
        SplashScreen.vpnClient.aux().AUZ(new ChooseServerCallback(activity));
    }
}
