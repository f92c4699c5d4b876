package app.callbacks;

import android.view.View;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;

/**
 * Requests the current VPN state, letting ChooseServerCallback decide what happens next.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.getClass();
        SplashScreen.vpnClient.aux().AUZ(new ChooseServerCallback(activity));
    }
}
