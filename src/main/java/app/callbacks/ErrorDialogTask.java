/*
 * Runnable that does one of two jobs chosen by id, so one class can be posted for both. Id 0 shows
 * a network-error alert on the main activity. Any other id starts a VPN service flow for the
 * owning SDK object. The instance and argument fields are untyped and are cast according to id, so
 * a mismatched pair throws ClassCastException when run.
 */
package app.callbacks;

import androidx.appcompat.app.AlertDialog;

import com.securevpn.connectip.kiwi_vpn.R;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import unified.vpn.sdk.StartVPNServiceShadowActivity;
import unified.vpn.sdk.b6_2;
import unified.vpn.sdk.f5_2;
import unified.vpn.sdk.ia;
import unified.vpn.sdk.o6_2;

public final class ErrorDialogTask implements Runnable {

    public final int id;
    public final Object instance;
    public final Object argument;

    public ErrorDialogTask(Object instance, int id, Object argument) {
        this.id = id;
        this.instance = instance;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (this.id) {
            case 0:
                MainActivity activity = (MainActivity) this.instance;
                Exception error = (Exception) this.argument;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.network_error));
                // The alert body is the exception's own message text.
                builder.setMessage(error.getMessage());
                builder.setPositiveButton(activity.getString(R.string.ok), new BackClickListener(activity));
                builder.create().show();
                break;
            // Every id other than 0, not only 1, reaches this branch.
            default:
                b6_2 owner = (b6_2) this.instance;
                f5_2 listener = (f5_2) this.argument;
                StartVPNServiceShadowActivity.aUx(owner.NUI.aux, new zpt6.COX().NuE()).aUx(new o6_2(1, listener)).coV(new ia(1, listener));
                break;
        }
    }
}
