package app.callbacks;

import android.view.View;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

/**
 * Forwards every click to the activity's current click target delegate.
 */
public final class ConnectClickListener2 implements View.OnClickListener {

    public final MainActivity activity;

    public ConnectClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.clickTarget.delegate.performAction();
    }
}
