// Stand-in for the VPN SDK (not served by any registry): the configuration of a VPN session.
package unified.vpn.sdk;

import java.util.ArrayList;
import java.util.List;

public class ge {
    public final String reason;
    public final List<String> transports;
    public final String country;
    public final String transport;
    public final List<wf.AuN_2> rules;

    public ge(AUZ_2 builder) {
        reason = builder.AUZ;
        transports = new ArrayList<>(builder.CoB);
        country = builder.auX;
        transport = builder.AUF;
        rules = new ArrayList<>(builder.Aux);
    }

    // Builder: reason tag, transport candidates, country, preferred transport, rules.
    public static class AUZ_2 {
        public String AUZ;
        public final List<String> CoB = new ArrayList<>();
        public String auX;
        public String AUF;
        public final List<wf.AuN_2> Aux = new ArrayList<>();
    }
}
