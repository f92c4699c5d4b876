// Stand-in for the VPN SDK (not served by any registry): the signed-in user that login answers.
package unified.vpn.sdk;

public class uh {
}
