/*
 * Runnable whose id picks the job. Id 0 stops the server chooser's swipe-refresh spinner, as
 * scheduled by RefreshClickListener. Any other id expects a ph: it passes that ph's auX::Aux
 * reference to BackgroundTask.call and chains an a0_2 built from 3 and that ph.
 */
package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;

import unified.vpn.sdk.a0_2;
import unified.vpn.sdk.ph;

// Shared runnable; the id selects which task runs.
public final class ResultTask implements Runnable {
    public final int id;
    public final Object instance;

    public ResultTask(int id, Object instance) {
        this.id = id;
        this.instance = instance;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                ((ChooseServerActivity) this.instance).binding.swipeRefresh.setRefreshing(false);
                return;
            default:
                ph source = (ph) this.instance;
                tasks.BackgroundTask.call(source.auX::Aux).then(new a0_2(3, source));
                return;
        }
    }
}
