// Stand-in for the VPN SDK's account API (not served by any registry): login, the logged-in
// query and the country list, read from countries.txt beside this file.
package unified.vpn.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import servers.ServerListRequest;

public class Backend {
    private boolean loggedIn;

    public void login(PrK_2<uh> callback) {
        loggedIn = true;
        og.answer(callback, new uh());
    }

    // Whether the user is logged in.
    public void AUZ(PrK_2<Boolean> callback) {
        og.answer(callback, loggedIn);
    }

    // The countries that have servers; the first entry, with an empty code, is no specific country.
    public void AuN(ServerListRequest request, PrK_2<List<f1_2>> callback) {
        List<f1_2> countries = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Backend.class.getResourceAsStream("countries.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                countries.add(new f1_2(line.trim()));
            }
        } catch (IOException e) {
            og.failNext = new fi(e.getMessage());
        }
        og.answer(callback, countries);
    }
}
