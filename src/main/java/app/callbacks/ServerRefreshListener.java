package app.callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;

/**
 * Holds the server screen so swipe callbacks can reach it; no method body is shown.
 */
public final class ServerRefreshListener implements SwipeRefreshLayout.AUF_2 {
    public final ChooseServerActivity activity;

    public ServerRefreshListener(ChooseServerActivity activity) {
        this.activity = activity;
    }
}
