package app.callbacks;

import android.content.DialogInterface;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

/**
 * Closes MainActivity from a dialog button.
 */
public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FinishClickListener(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
