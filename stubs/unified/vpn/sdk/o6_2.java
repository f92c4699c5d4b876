// Stand-in for a VPN SDK internal (not served by any registry): hands a task's value to a listener.
package unified.vpn.sdk;

public class o6_2 {
    public final int id;
    public final f5_2 listener;

    public o6_2(int id, f5_2 listener) {
        this.id = id;
        this.listener = listener;
    }
}
