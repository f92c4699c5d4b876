// Stand-in for the VPN SDK (not served by any registry): told of each change of the VPN's state.
package unified.vpn.sdk;

public interface VpnStateListener {
    void vpnStateChanged(li state);
}
