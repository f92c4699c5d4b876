package app.callbacks;

import android.content.Intent;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import handlers.ServerResultHandler;
import result.ActivityResultHelper;
import unified.vpn.sdk.PrK_2;
import unified.vpn.sdk.fi;

/**
 * Handles the SDK's answer whether the user is logged in before opening the server chooser; results arriving after the
 * activity is inactive are dropped.
 */
public final class ChooseServerCallback implements PrK_2<Boolean> {

    public final MainActivity activity;

    public ChooseServerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void auX(Boolean loggedIn) {
        if (this.activity.isActive) {
            if (loggedIn) {
                try {
                    Intent intent = new Intent(this.activity, ChooseServerActivity.class);
                    ActivityResultHelper resultHelper = this.activity.serverResultLauncher;
                    // The result handler is installed after launching, so a result delivered
                    // before the next line runs would reach the previous callback.
                    resultHelper.launcher.launch(intent);
                    this.activity.serverResultLauncher.callback = new ServerResultHandler(this);
                } catch (Exception unused) {
                }
                // Launch failures are swallowed and fall through to this return, so a true answer
                // never reaches the negative-result path.
                return;
            }
            this.activity.handleNegativeResult();
        }
    }

    @Override
    public void AUZ(fi error) {
        this.activity.handleError(error);
    }
}
