/*
 * Runnable that stops the server chooser's swipe-refresh spinner; ServerRefreshListener posts it
 * to the main looper after reloading servers.
 */
package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;

public final class RefreshStopRunnable implements Runnable {
    public final ChooseServerActivity activity;

    public RefreshStopRunnable(ChooseServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.binding.swipeRefresh.setRefreshing(false);
    }
}
