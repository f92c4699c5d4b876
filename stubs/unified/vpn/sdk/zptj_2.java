// Stand-in for a VPN SDK internal (not served by any registry): the service side that registers
// remote listeners, holds the current value and reports errors.
package unified.vpn.sdk;

import android.os.RemoteCallbackList;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class zptj_2 {
    public final RemoteCallbackList<j5_2> AUZ = new RemoteCallbackList<>();
    public final Value Aux;
    public final Errors aux;

    public zptj_2(Supplier<Object> value, Consumer<Exception> errors) {
        Aux = value::get;
        aux = errors::accept;
    }

    public interface Value {
        Object aux();
    }

    public interface Errors {
        void Aux(Exception e);
    }
}
