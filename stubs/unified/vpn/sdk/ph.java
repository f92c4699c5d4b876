// Stand-in for a VPN SDK internal (not served by any registry): a source whose value is read in
// the background.
package unified.vpn.sdk;

public class ph {
    public final Source auX;

    public ph(Source source) {
        this.auX = source;
    }

    public interface Source {
        Object Aux() throws Exception;
    }
}
