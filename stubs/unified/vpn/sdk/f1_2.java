// Stand-in for the VPN SDK (not served by any registry): one country of the server list.
package unified.vpn.sdk;

public class f1_2 {
    private final String code;

    public f1_2(String code) {
        this.code = code;
    }

    // The country's ISO code; empty for no specific country.
    public String aux() {
        return code;
    }
}
