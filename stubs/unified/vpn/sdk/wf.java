// Stand-in for the VPN SDK (not served by any registry): traffic rules of a session.
package unified.vpn.sdk;

import java.util.List;
import java.util.Map;

public class wf {
    // A rule for the listed domains (leading * matches subdomains).
    public static class AuN_2 {
        public final List<String> domains;
        public final Map<?, ?> options;

        public AuN_2(List<String> domains, Map<?, ?> options) {
            this.domains = domains;
            this.options = options;
        }
    }
}
