/*
 * Forwards each tap to the action that the main activity's click target delegates to at the moment
 * of the click, so that action can change without re-registering this listener.
 */
package app.callbacks;

import android.view.View;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

public final class ToggleConnectionClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ToggleConnectionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.clickTarget.delegate.performAction();
    }
}
