/*
 * Runnable that opens MainActivity and finishes the splash screen so it leaves the back stack. Any
 * exception is swallowed; one thrown by startActivity also skips the finish.
 */
package app.callbacks;

import android.content.Intent;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;

public final class OpenMainRunnable implements Runnable {
    public final SplashScreen screen;

    public OpenMainRunnable(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent(this.screen.getApplicationContext(), MainActivity.class);
            this.screen.startActivity(intent);
            this.screen.finish();
        } catch (Exception unused) {
        }
    }
}
