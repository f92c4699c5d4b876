package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;

import unified.vpn.sdk.PrK_2;
import unified.vpn.sdk.fi;
import unified.vpn.sdk.uh;

/**
 * Callback for the first-launch SDK call; both success and failure continue the splash launch, so
 * startup never stalls on this result.
 */
public final class FirstLaunchCallback implements PrK_2<uh> {

    public final SplashScreen splashScreen;

    public FirstLaunchCallback(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void auX(uh user) {
        // The signed-in user is not used.
        // The flag is written before continuing, and only on success; a failed call leaves it
        // unset.
        SharedPreferences.Editor editor = this.splashScreen.getSharedPreferences("whatsapp_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isfirsttime", true);
        editor.apply();
        SplashScreen.continueLaunch(this.splashScreen);
    }

    @Override
    public void AUZ(fi error) {
        SplashScreen.continueLaunch(this.splashScreen);
    }
}
