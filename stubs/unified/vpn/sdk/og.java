// Stand-in for the VPN SDK (not served by any registry). No tunnel is made: a start moves the
// state to CONNECTED and a stop back to IDLE; answers come on the main thread, as the SDK's do.
package unified.vpn.sdk;

import android.os.Handler;
import android.os.Looper;

public class og {
    // Set by a test to make the next call answer this error.
    public static fi failNext;

    private final Backend backend = new Backend();
    private final Kpt2_2 controller = new Kpt2_2();

    // The account and server-list API.
    public Backend aux() {
        return backend;
    }

    // The VPN controller.
    public Kpt2_2 Aux() {
        return controller;
    }

    public Kpt2_2 getController() {
        return controller;
    }

    static <T> void answer(PrK_2<T> callback, T value) {
        fi error = takeFailure();
        post(() -> {
            if (error != null) {
                callback.AUZ(error);
            } else {
                callback.auX(value);
            }
        });
    }

    static void answer(d_2 callback, Runnable action) {
        fi error = takeFailure();
        post(() -> {
            if (error != null) {
                callback.aux(error);
            } else {
                action.run();
                callback.complete();
            }
        });
    }

    private static fi takeFailure() {
        fi error = failNext;
        failNext = null;
        return error;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
