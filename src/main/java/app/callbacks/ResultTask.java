package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;

import unified.vpn.sdk.a0_2;
import unified.vpn.sdk.ph;

// Shared runnable; the class id selects which task runs.
public final /* synthetic */ class ResultTask implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ ResultTask(int i, Object obj) {
        this.$r8$classId = i;
        this.f$0 = obj;
    }

    @Override
    public final void run() {
        // Id 0 clears the refresh spinner; any other id runs ph's task in the background, then
        // chains a0_2.
        switch (this.$r8$classId) {
            case 0:
                ((ChooseServerActivity) this.f$0).binding.swipeRefresh.setRefreshing(false);
                return;
            default:
                ph source = (ph) this.f$0;
                tasks.BackgroundTask.call(source.auX::Aux).then(new a0_2(3, source));
                return;
        }
    }
}
