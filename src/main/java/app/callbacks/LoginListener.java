/*
 * When auX gets true, builds a ge from a ge.AUZ_2 builder that uses the activity's country code
 * and passes it to lg.aux().Aux().aux along with a VpnCallback, which reports the outcome. On
 * failure it shows a wait message and hands off to the activity's login-failure handling.
 */
package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import unified.vpn.sdk.Kpt2_2;
import unified.vpn.sdk.PrK_2;
import unified.vpn.sdk.fi;
import unified.vpn.sdk.ge;
import unified.vpn.sdk.lg;
import unified.vpn.sdk.wf;

public final class LoginListener implements PrK_2<Boolean> {
    public final MainActivity activity;

    public LoginListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void auX(Boolean loggedIn) {
        // False does nothing; a null Boolean would throw on unboxing.
        if (loggedIn) {
            ArrayList transports = new ArrayList();
            transports.add("hydra");
            transports.add("openvpn_tcp");
            transports.add("openvpn_udp");
            LinkedList domains = new LinkedList();
            domains.add("*facebook.com");
            domains.add("*wtfismyip.com");
            Kpt2_2 vpn = lg.aux().Aux();
            ge.AUZ_2 builder = new ge.AUZ_2();
            builder.AUZ = "m_ui";
            // Clearing first leaves CoB holding exactly the three transport names, in list order.
            builder.CoB.clear();
            builder.CoB.addAll(transports);
            builder.auX = this.activity.countryCode;
            builder.AUF = "hydra";
            builder.Aux.add(new wf.AuN_2(domains, Collections.emptyMap()));
            vpn.aux(new ge(builder), new VpnCallback(this));
        }
    }

    @Override
    public final void AUZ(fi error) {
        this.activity.showStatus("Login is not done please, wait");
        this.activity.handleLoginFailure();
    }
}
