/*
 * Dialog button handler that recreates the splash screen, so its startup runs again from onCreate
 * when the user presses the button.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;


public final class RecreateClickListener implements DialogInterface.OnClickListener {
    public final SplashScreen screen;

    public RecreateClickListener(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.screen.recreate();
    }
}
