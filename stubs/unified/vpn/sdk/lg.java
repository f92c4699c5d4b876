// Stand-in for the VPN SDK's entry point (not served by any registry).
package unified.vpn.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class lg {
    private static og instance;
    static final List<VpnStateListener> listeners = new CopyOnWriteArrayList<>();

    // The SDK instance, created on first use.
    public static synchronized og aux() {
        if (instance == null) {
            instance = new og();
        }
        return instance;
    }

    // Answers the VPN's current state.
    public static void Aux(PrK_2<li> callback) {
        og.answer(callback, aux().Aux().state);
    }

    public static void addVpnStateListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public static void removeVpnStateListener(VpnStateListener listener) {
        listeners.remove(listener);
    }
}
