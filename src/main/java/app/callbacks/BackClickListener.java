/*
 * Dialog button handler that cancels the dialog it came from and then runs the activity's back
 * action, so the dialog is gone before the activity reacts to back.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

public final class BackClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public BackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        activity.getClass();
        dialog.cancel();
        activity.onBackPressed();
    }
}
