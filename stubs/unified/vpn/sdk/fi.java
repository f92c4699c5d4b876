// Stand-in for the VPN SDK (not served by any registry): the SDK's error.
package unified.vpn.sdk;

public class fi extends Exception {
    public fi(String message) {
        super(message);
    }
}
