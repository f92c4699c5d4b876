// Stand-in for a VPN SDK internal (not served by any registry): a listener told of a task's outcome.
package unified.vpn.sdk;

public interface f5_2 {
    void aux(Object outcome);
}
