/*
 * Robolectric tests for the main screen: the server load on open, connecting and disconnecting
 * with the switch, error dialogs and the exit prompt. Before each test logIn resets the shared
 * state, runs SplashScreen and drains the main looper. ChooseServerActivityTest also uses the
 * static helpers idle, open, dialog and text. dialog reads the dialog Robolectric recorded last,
 * so each test checks a dialog right after the action that shows it.
 */
package com.securevpn.connectip.kiwi_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.ads.AdView;
import app.callbacks.LoginListener;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unified.vpn.sdk.Kpt2_2;
import unified.vpn.sdk.fi;
import unified.vpn.sdk.lg;
import unified.vpn.sdk.li;
import unified.vpn.sdk.og;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Kpt2_2 vpn = lg.aux().Aux();

    @Before
    public void logIn() {
        // og.failNext is static, and vpn is the object whose state the tests read after clicks.
        // Both are reset here so that a failure set or a connection made by an earlier test cannot
        // leak into the next one.
        vpn.state = li.IDLE;
        og.failNext = null;
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle();
    }

    static void idle() {
        // Runs every task that is due now on the main looper without moving its clock; delayed
        // posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity open() {
        // setup takes MainActivity through create, start and resume; the idle then runs what those
        // steps posted, such as the server load whose toast the first test checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static AlertDialog dialog() {
        // Casts to the AppCompat AlertDialog; it is only valid where the last dialog shown is of
        // that type.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        // The lookup runs inside the dialog's own window, so ids such as android.R.id.message
        // resolve to that dialog's views.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsServersOrShowsTheNetworkError() {
        open();
        assertEquals("Servers Loading Done, Try Connecting VPN Now", ShadowToast.getTextOfLatestToast());
        // The second open runs with og.failNext set. The test expects a network error dialog that
        // carries the given text and closes with its positive button.
        og.failNext = new fi("no route to host");
        MainActivity main = open();
        assertEquals(main.getString(R.string.network_error), text(dialog(), androidx.appcompat.R.id.alertTitle));
        assertEquals("no route to host", text(dialog(), android.R.id.message));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void switchConnectsWithTheSessionConfig() {
        MainActivity main = open();
        // countryCode is set before the click, so the session's country must be de. The test also
        // checks the transport list order, that the first transport is hydra, and the domains of
        // the first rule.
        main.countryCode = "de";
        main.connectSwitch.performClick();
        idle();
        assertEquals(li.CONNECTED, vpn.state);
        assertEquals("de", vpn.session.country);
        assertEquals(Arrays.asList("hydra", "openvpn_tcp", "openvpn_udp"), vpn.session.transports);
        assertEquals("hydra", vpn.session.transport);
        assertEquals(Arrays.asList("*facebook.com", "*wtfismyip.com"), vpn.session.rules.get(0).domains);
        assertEquals("VPN Connected", ShadowToast.getTextOfLatestToast());
        assertEquals("Connected", main.binding.content.statusText.getText().toString());
        assertTrue(main.connectSwitch.isOn());
    }

    @Test
    public void secondTapAsksBeforeDisconnecting() {
        MainActivity main = open();
        main.connectSwitch.performClick();
        idle();
        // The second click only asks: a dialog titled Disconnect from VPN with a view attached in
        // its custom panel, while the switch stays on.
        main.connectSwitch.performClick();
        idle();
        assertEquals("Disconnect from VPN", text(dialog(), androidx.appcompat.R.id.alertTitle));
        assertTrue(dialog().findViewById(androidx.appcompat.R.id.custom).getParent() != null);
        assertTrue(main.connectSwitch.isOn());
        // The positive button keeps the connection; a third click then brings the prompt back.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(li.CONNECTED, vpn.state);
        assertTrue(main.connectSwitch.isOn());

        main.connectSwitch.performClick();
        idle();
        AdView banner = findAd(dialog());
        // findAd expects the ad to be the custom panel's first child.
        assertTrue(banner.getText().toString().startsWith("Ad 300x250"));
        // The negative button disconnects, shows the toast and turns the switch off.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(li.IDLE, vpn.state);
        assertEquals("VPN Disconnected", ShadowToast.getTextOfLatestToast());
        assertFalse(main.connectSwitch.isOn());
    }

    private static AdView findAd(Dialog dialog) {
        android.view.ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        return (AdView) custom.getChildAt(0);
    }

    @Test
    public void failedStartShowsTheErrorThenBackAsksToExit() {
        MainActivity main = open();
        // The switch is turned on by hand, a failure is set, and the login callback is called
        // directly with true. The test expects the error dialog and the switch turned back off.
        main.connectSwitch.setOn(true);
        og.failNext = new fi("tunnel refused");
        new LoginListener(main).auX(true);
        idle();
        assertEquals("tunnel refused", text(dialog(), android.R.id.message));
        assertFalse(main.connectSwitch.isOn());
        // Dismissing the error brings up the exit prompt. Its negative button keeps the activity,
        // while back followed by the positive button finishes it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.exit_message), text(dialog(), android.R.id.message));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        // No idle comes between onBackPressed and the click, so the test expects the exit dialog
        // to be shown at once.
        main.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedLoginCheckResetsTheSwitch() {
        MainActivity main = open();
        main.connectSwitch.setOn(true);
        og.failNext = new fi("not logged in");
        // connectVpn is static and takes the activity. With a failure set, the test expects
        // statusText to hold the waiting message and the switch to be reset.
        MainActivity.connectVpn(main);
        idle();
        assertEquals("Login is not done please, wait", main.statusText);
        assertFalse(main.connectSwitch.isOn());
    }

    @Test
    public void tapOnStatusActsLikeTheSwitch() {
        MainActivity main = open();
        // A click on the status text must connect just as the switch does.
        main.binding.content.statusText.performClick();
        idle();
        assertEquals(li.CONNECTED, vpn.state);
    }

    @Test
    public void noCountryShowsTheEarth() {
        MainActivity main = open();
        // Clearing the drawable first makes the assertion depend on updateUi setting it, not on
        // what open left there.
        main.binding.content.flagImage.setImageDrawable(null);
        main.updateUi();
        idle();
        assertEquals(R.drawable.earth, shadowOf(main.binding.content.flagImage.getDrawable()).getCreatedFromResId());
    }
}
