/*
 * Builds the main screen from a view binding and wires the switch, the status text and the
 * location row to their listeners. It registers stateCallback with lg in onCreate and removes it
 * in onDestroy. State updates from lg come to stateCallback, which sets the switch and status text
 * and queues a flag refresh. onCreate also shows a blocking progress dialog while ServerLoadTask
 * runs. onResume redraws from the saved fields and asks lg for the current state again.
 */
package com.securevpn.connectip.kiwi_vpn.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.callbacks.ChooseServerClickListener;
import app.callbacks.ConnectStateListener;
import app.callbacks.DismissClickListener;
import app.callbacks.ErrorDialogTask;
import app.callbacks.FinishClickListener;
import app.callbacks.FlagImageTask;
import app.callbacks.FlagLoader;
import app.callbacks.LoginListener;
import app.callbacks.ServerLoadTask;
import app.callbacks.ToggleConnectionClickListener;
import com.securevpn.connectip.kiwi_vpn.R;
import com.securevpn.connectip.kiwi_vpn.databinding.ActivityMainBinding;
import result.ActivityResultHelper;
import toggle.LabeledSwitch;
import unified.vpn.sdk.PrK_2;
import unified.vpn.sdk.VpnStateListener;
import unified.vpn.sdk.fi;
import unified.vpn.sdk.lg;
import unified.vpn.sdk.li;

/**
 * The main screen: loads the servers, connects and disconnects with the switch, opens the
 * server chooser and shows the chosen country and the VPN's state.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * True only between onResume and onPause.
     */
    public boolean isActive;
    public ActivityResultHelper serverResultLauncher;
    public LabeledSwitch connectSwitch;
    public ActivityMainBinding binding;
    // The chosen country; both empty for no specific country.
    public String countryName = "";
    public String countryCode = "";
    /**
     * Kept so updateUi can restore the status text after the activity resumes.
     */
    public String statusText = "";
    public Typeface switchTypeface = Typeface.DEFAULT_BOLD;
    /**
     * Shared target for taps on the switch.
     */
    public final ClickTarget clickTarget = new ClickTarget();
    /**
     * A single instance is added and removed with lg, so removal in onDestroy matches the
     * registration in onCreate.
     */
    private final StateCallback stateCallback = new StateCallback(this);
    private final FlagRefresher flagRefresher = new FlagRefresher(stateCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        connectSwitch = binding.connectSwitch;
        connectSwitch.setTypeface(switchTypeface);
        // Runs the same action whichever way the switch was toggled; the action decides what
        // happens.
        connectSwitch.setOnToggledListener((view, on) -> clickTarget.delegate.performAction());
        binding.content.statusText.setOnClickListener(new ToggleConnectionClickListener(this));
        binding.location.setOnClickListener(new ChooseServerClickListener(this));
        serverResultLauncher = new ActivityResultHelper(this);
        // Registered here and removed in onDestroy; without the removal lg would keep a reference
        // to this destroyed activity.
        lg.addVpnStateListener(stateCallback);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_servers));
        // The dialog can't be cancelled, so it stays until code dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // Called directly, so the task runs on the main thread before onCreate continues.
        new ServerLoadTask(this, 0, dialog).run();
        // Posted to the root view, so the flag task runs after this onCreate returns.
        binding.root.post(new FlagImageTask(0, flagRefresher));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Redraws from countryName and statusText, which may have changed while the activity was
        // paused.
        updateUi();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the flag is already false during the platform's pause
        // handling.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no state change reaches the activity as it is torn
        // down.
        lg.removeVpnStateListener(stateCallback);
        super.onDestroy();
    }

    // Back asks before closing the app.
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, new FinishClickListener(this))
                .setNegativeButton(R.string.no, new DismissClickListener())
                .show();
    }

    // Starts a connection once the SDK confirms the login.
    public static void connectVpn(MainActivity activity) {
        // The result goes to LoginListener, which holds this activity.
        SplashScreen.vpnClient.aux().AUZ(new LoginListener(activity));
    }

    // Ends a reconnect: shows the state and connects again with the chosen country.
    public static void updateState(MainActivity activity) {
        activity.updateUi();
        // The UI is redrawn before the new connection attempt starts.
        connectVpn(activity);
    }

    public void showStatus(String status) {
        // Stored as well as shown, so updateUi can show it again later.
        statusText = status;
        binding.content.statusText.setText(status);
    }

    public void updateUi() {
        binding.content.countryName.setText(countryName);
        binding.content.statusText.setText(statusText);
        // Passes stateCallback to lg.Aux; an li value comes back through auX into vpnStateChanged,
        // and an error comes back through AUZ to handleVpnError.
        lg.Aux(stateCallback);
    }

    public void handleLoginFailure() {
        // Only sets the switch back to off; statusText is unchanged.
        connectSwitch.setOn(false);
    }

    public void handleNegativeResult() {
        showStatus("Not logged in yet, please try again");
    }

    public void handleVpnError(fi error) {
        // Posts the error dialog to the UI thread, so this may be called from any thread.
        runOnUiThread(new ErrorDialogTask(this, 0, error));
    }

    public void handleError(fi error) {
        handleVpnError(error);
    }

    // Shows the VPN's state: on each change, and when updateUi asks for it.
    public static final class StateCallback implements PrK_2<li>, VpnStateListener {
        public final MainActivity activity;

        StateCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void auX(li state) {
            // Both the callback result and the listener event go through the same redraw.
            vpnStateChanged(state);
        }

        @Override
        public void AUZ(fi error) {
            activity.handleVpnError(error);
        }

        @Override
        public void vpnStateChanged(li state) {
            activity.connectSwitch.setLabelOn("ON");
            // Only li.CONNECTED turns the switch on and shows "Connected"; every other state shows
            // "Not connected".
            activity.connectSwitch.setOn(state == li.CONNECTED);
            activity.showStatus(state == li.CONNECTED ? "Connected" : "Not connected");
            // The flag refresh is posted to the UI thread, so this callback may arrive from
            // another thread.
            activity.runOnUiThread(new FlagLoader(activity.flagRefresher));
        }
    }

    // What a tap on the switch or the status text does: connect, or ask to disconnect.
    public final class ClickTarget {
        /**
         * Each tap passes a new ConnectStateListener for this activity to lg.Aux.
         */
        public final Action delegate = () -> lg.Aux(new ConnectStateListener(MainActivity.this));
    }

    public interface Action {
        void performAction();
    }
}
