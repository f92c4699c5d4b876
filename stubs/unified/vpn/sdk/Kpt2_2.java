// Stand-in for the VPN SDK's controller (not served by any registry): holds the state and the
// session's configuration, and tells the state listeners of each change.
package unified.vpn.sdk;

public class Kpt2_2 {
    public li state = li.IDLE;
    // The running session's configuration; null while idle.
    public ge session;

    // Starts the VPN with the given configuration.
    public void aux(ge config, d_2 callback) {
        og.answer(callback, () -> change(li.CONNECTED, config));
    }

    // Stops the VPN.
    public void Aux(d_2 callback) {
        og.answer(callback, () -> change(li.IDLE, null));
    }

    public void disconnect(d_2 callback) {
        Aux(callback);
    }

    private void change(li newState, ge config) {
        state = newState;
        session = config;
        for (VpnStateListener listener : lg.listeners) {
            listener.vpnStateChanged(newState);
        }
    }
}
