/*
 * Handles the Disconnect button of the dialog built by ConnectStateListener. It calls
 * lg.aux().Aux().Aux with a CompletionCallback for the activity, and the dialog closes on its own.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import unified.vpn.sdk.lg;

public final class DisconnectClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public DisconnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        activity.getClass();
        lg.aux().Aux().Aux(new CompletionCallback(activity));
    }
}
