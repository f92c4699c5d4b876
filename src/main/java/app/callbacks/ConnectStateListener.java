/*
 * Handles the state passed to auX. When it is CONNECTED, the user is asked whether to disconnect
 * through a dialog that carries a medium-rectangle banner ad; any other state starts a connection
 * through MainActivity.connectVpn. The dialog's buttons hand off to KeepConnectedClickListener,
 * which keeps the switch on, and DisconnectClickListener, which calls lg.aux().Aux().Aux. AUZ only
 * shows a short failure toast.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.securevpn.connectip.kiwi_vpn.R;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import unified.vpn.sdk.PrK_2;
import unified.vpn.sdk.fi;
import unified.vpn.sdk.li;

public final class ConnectStateListener implements PrK_2<li> {
    public final MainActivity activity;

    public ConnectStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void auX(li state) {
        if (state == li.CONNECTED) {
            MainActivity activity = this.activity;
            activity.getClass();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The ad view is built from the builder's context so it uses the dialog's theme.
            AdView adView = new AdView(builder.getContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            AdRequest request = new AdRequest.Builder().build();
            builder.setView(adView);
            adView.loadAd(request);
            builder.setTitle("Disconnect from VPN");
            Drawable icon = activity.getDrawable(R.mipmap.ic_launcher_round);
            builder.setIcon(icon);
            builder.setMessage("Are you sure you want to Disconnect?");
            // "No" is the positive button; "Disconnect" is the negative one, set directly below.
            builder.setPositiveButton("No", new KeepConnectedClickListener(activity));
            builder.setNegativeButton("Disconnect", new DisconnectClickListener(activity));
            builder.create().show();
            // The switch is forced back on right after the dialog opens, so it stays on unless the
            // user picks Disconnect.
            this.activity.connectSwitch.setOn(true);
            return;
        }
        MainActivity.connectVpn(this.activity);
    }

    @Override
    public final void AUZ(fi error) {
        toast.StyledToast.make(this.activity, "VPN Checking failed", Toast.LENGTH_SHORT, 3).show();
    }
}
