// Stand-in for the VPN SDK (not served by any registry): the VPN's state.
package unified.vpn.sdk;

public enum li {
    IDLE,
    CONNECTED
}
