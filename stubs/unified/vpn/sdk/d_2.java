// Stand-in for the VPN SDK (not served by any registry): a completion callback without a value.
package unified.vpn.sdk;

public interface d_2 {
    void complete();

    void aux(fi error);
}
