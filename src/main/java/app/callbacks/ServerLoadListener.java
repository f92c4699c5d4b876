/*
 * Receives the result of the server-list load started by ServerLoadTask id 0 and closes the
 * progress dialog that task was given, whichever way it ends. Success shows a toast telling the
 * user to connect now. Failure shows an alert with the network error title, the error's message
 * and an OK button handled by CancelDialogListener.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.securevpn.connectip.kiwi_vpn.R;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import java.util.List;

import unified.vpn.sdk.PrK_2;
import unified.vpn.sdk.f1_2;
import unified.vpn.sdk.fi;

public final class ServerLoadListener implements PrK_2<List<f1_2>> {
    public final MainActivity activity;
    public final ProgressDialog dialog;

    public ServerLoadListener(MainActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void auX(List<f1_2> countries) {
        this.dialog.dismiss();
        toast.StyledToast.make(this.activity, "Servers Loading Done, Try Connecting VPN Now", Toast.LENGTH_SHORT, 4).show();
    }

    @Override
    public final void AUZ(fi error) {
        // Dismissing first keeps the progress dialog from staying open under the error alert.
        this.dialog.dismiss();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(R.string.network_error));
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setMessage(error.getMessage());
        builder.setPositiveButton(this.activity.getString(R.string.ok), new CancelDialogListener());
        builder.create().show();
    }
}
