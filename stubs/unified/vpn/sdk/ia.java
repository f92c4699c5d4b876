// Stand-in for a VPN SDK internal (not served by any registry): hands a task's failure to a listener.
package unified.vpn.sdk;

public class ia {
    public final int id;
    public final f5_2 listener;

    public ia(int id, f5_2 listener) {
        this.id = id;
        this.listener = listener;
    }
}
