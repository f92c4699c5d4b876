/*
 * Dialog button handler that finishes the main activity whichever button was pressed, so the
 * dialog closes along with it.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FinishClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
