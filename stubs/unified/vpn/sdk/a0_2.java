// Stand-in for a VPN SDK internal (not served by any registry): the continuation run after a
// background read of a ph.
package unified.vpn.sdk;

import tasks.BackgroundTask;

public class a0_2 implements BackgroundTask.Continuation {
    public final int id;
    public final ph source;

    public a0_2(int id, ph source) {
        this.id = id;
        this.source = source;
    }

    @Override
    public void then(BackgroundTask<?> task) {
    }
}
