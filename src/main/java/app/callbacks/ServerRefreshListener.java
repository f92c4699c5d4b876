/*
 * Pull-to-refresh handler for the server chooser. After loadServers returns, it posts
 * RefreshStopRunnable to the main looper, so the spinner stops once the current main-thread work,
 * this callback included, is done.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;

/**
 * Pulling the server list down reloads it and then stops the spinner.
 */
public final class ServerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ChooseServerActivity activity;

    public ServerRefreshListener(ChooseServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadServers();
        new Handler(Looper.getMainLooper()).post(new RefreshStopRunnable(activity));
    }
}
