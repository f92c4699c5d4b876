package app.callbacks;

import android.content.DialogInterface;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

/**
 * Closes the dialog without any other action.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = MainActivity.stateFlag;
        dialogInterface.dismiss();
    }
}
