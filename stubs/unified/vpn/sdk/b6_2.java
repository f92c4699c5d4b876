// Stand-in for a VPN SDK internal (not served by any registry): a service connection.
package unified.vpn.sdk;

public class b6_2 {
    public final Holder NUI = new Holder();
    public final Holder prn = new Holder();

    public static class Holder {
        public Object aux;
        public Object nUH;
    }
}
