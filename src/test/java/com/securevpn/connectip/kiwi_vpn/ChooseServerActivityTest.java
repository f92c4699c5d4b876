/*
 * Robolectric tests for the server chooser: opening it from the main screen's location button,
 * listing countries, refreshing, and returning a pick. Each test first runs MainActivityTest's
 * setup. It then drives the chooser through helpers that click, drain the main looper, and hand
 * the chooser's result back with receiveResult. The asserts tie list positions to countries:
 * position 0 is Any location, position 1 is Germany with code de, and position 2 gives fr.
 */
package com.securevpn.connectip.kiwi_vpn;

import static com.securevpn.connectip.kiwi_vpn.MainActivityTest.idle;
import static com.securevpn.connectip.kiwi_vpn.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import app.callbacks.ChooseServerCallback;
import app.callbacks.ServerRefreshListener;
import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import unified.vpn.sdk.Kpt2_2;
import unified.vpn.sdk.fi;
import unified.vpn.sdk.lg;
import unified.vpn.sdk.li;
import unified.vpn.sdk.og;

@RunWith(RobolectricTestRunner.class)
public class ChooseServerActivityTest {
    /**
     * Read after a pick to check the connection state and the session's country.
     */
    private final Kpt2_2 vpn = lg.aux().Aux();

    @Before
    public void logIn() {
        // Reuses MainActivityTest's setup, which resets vpn.state and og.failNext and then runs
        // the splash screen until the main looper is idle.
        new MainActivityTest().logIn();
    }

    /**
     * Returns the activity request the click started, or null when the click started none.
     */
    private static ShadowActivity.IntentForResult openChooser(MainActivity main) {
        main.binding.location.performClick();
        idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static ChooseServerActivity chooser(Intent intent) {
        // setup takes the chooser through create, start and resume; the idle then runs whatever
        // those steps posted to the main looper, before any test reads the list.
        ChooseServerActivity chooser = Robolectric.buildActivity(ChooseServerActivity.class, intent).setup().get();
        idle();
        return chooser;
    }

    // Picks the country at the given position and hands the chooser's result to the main screen.
    private static ChooseServerActivity pick(MainActivity main, int position) {
        ShadowActivity.IntentForResult started = openChooser(main);
        ChooseServerActivity chooser = chooser(started.intent);
        ListView list = chooser.binding.serverList;
        // getChildAt counts only laid-out rows, so this works only for positions on screen; the
        // tests use 0 to 3.
        list.performItemClick(list.getChildAt(position), position, position);
        // Robolectric does not carry a result from one activity to another by itself, so the
        // chooser's result code and intent are handed to the main screen here, as the system would
        // do after the chooser finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        return chooser;
    }

    @Test
    public void locationOpensTheChooserOrReportsTheError() {
        MainActivity main = open();
        assertEquals(ChooseServerActivity.class.getName(), openChooser(main).intent.getComponent().getClassName());
        // With og.failNext set, the second click is expected to start nothing and to show the
        // given message in the latest dialog.
        og.failNext = new fi("server unreachable");
        assertEquals(null, openChooser(main));
        assertEquals("server unreachable", MainActivityTest.text(MainActivityTest.dialog(), android.R.id.message));
        // Calling the callback directly with false must only set the status text; no chooser
        // request may follow.
        new ChooseServerCallback(main).auX(false);
        assertEquals("Not logged in yet, please try again", main.binding.content.statusText.getText().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void listsTheCountriesWithAnyLocationFirst() {
        ChooseServerActivity chooser = chooser(new Intent());
        // Eight rows in all, with Any location at position 0 and Germany at position 1.
        assertEquals(8, chooser.binding.serverList.getCount());
        assertEquals("Any location", chooser.binding.serverList.getItemAtPosition(0));
        assertEquals("Germany", chooser.binding.serverList.getItemAtPosition(1));
    }

    @Test
    public void refreshReloadsAndStopsTheSpinner() {
        ChooseServerActivity chooser = chooser(new Intent());
        // The spinner is turned on by hand so the test can see which path turns it off, and when.
        chooser.binding.swipeRefresh.setRefreshing(true);
        chooser.binding.refresh.performClick();
        idle();
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
        assertEquals(8, chooser.binding.serverList.getCount());
        // After a plain idle the button path still shows the spinner: it is stopped by a delayed
        // post.
        assertTrue(chooser.binding.swipeRefresh.isRefreshing());
        // idleFor moves the looper clock two seconds, which runs the delayed post that stops the
        // spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(chooser.binding.swipeRefresh.isRefreshing());

        chooser.binding.swipeRefresh.setRefreshing(true);
        // Called directly, the swipe listener stops the spinner within the same idle, with no
        // delay.
        new ServerRefreshListener(chooser).onRefresh();
        idle();
        assertEquals(8, chooser.binding.serverList.getCount());
        assertFalse(chooser.binding.swipeRefresh.isRefreshing());
    }

    @Test
    public void pickStoresTheChoiceAndReturnsIt() {
        MainActivity main = open();
        // Position 1 is Germany. The pick must finish the chooser with RESULT_OK, put de under
        // My_Country_data, and store it as JSON under instadata in cloudprefs.
        ChooseServerActivity chooser = pick(main, 1);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("de", shadowOf(chooser).getResultIntent().getStringExtra("My_Country_data"));
        assertEquals("{\"selectedcountry\":\"de\"}", chooser.getSharedPreferences("cloudprefs", Context.MODE_PRIVATE).getString("instadata", null));
        assertEquals("de", main.countryCode);
        assertEquals("Germany", main.binding.content.countryName.getText().toString());
    }

    @Test
    public void pickWhileConnectedReconnectsToTheNewCountry() {
        MainActivity main = open();
        // Connecting first makes the pick happen while connected; the test expects the connection
        // to come back with fr, the country at position 2.
        main.connectSwitch.performClick();
        idle();
        assertEquals(li.CONNECTED, vpn.state);
        pick(main, 2);
        assertEquals(li.CONNECTED, vpn.state);
        assertEquals("fr", vpn.session.country);
        assertEquals("Connected", main.binding.content.statusText.getText().toString());
    }

    @Test
    public void anyLocationShowsTheEarth() {
        MainActivity main = open();
        // Picking a country at position 3 first makes the later pick of position 0 a real change.
        // The flag must then switch from that country's image to the earth drawable, and
        // countryCode must become empty.
        pick(main, 3);
        pick(main, 0);
        assertEquals("", main.countryCode);
        assertEquals(R.drawable.earth, shadowOf(main.binding.content.flagImage.getDrawable()).getCreatedFromResId());
    }
}
