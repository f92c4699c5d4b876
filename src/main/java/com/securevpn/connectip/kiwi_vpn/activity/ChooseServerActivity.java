/*
 * Shows the VPN SDK's countries in a list and sends a tapped country to CountryResultHandler.
 * loadServers asks the SDK for the list. Its success callback refills both the countries list and
 * the adapter's display names, in the same order. The tap handler uses the row position to pick a
 * country, so those two lists have to stay aligned.
 */
package com.securevpn.connectip.kiwi_vpn.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import app.callbacks.CountryResultHandler;
import app.callbacks.RefreshClickListener;
import app.callbacks.ServerRefreshListener;
import com.securevpn.connectip.kiwi_vpn.R;
import com.securevpn.connectip.kiwi_vpn.databinding.ActivityChooseServerBinding;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import servers.ServerListRequest;
import unified.vpn.sdk.PrK_2;
import unified.vpn.sdk.f1_2;
import unified.vpn.sdk.fi;

/**
 * Lists the SDK's countries; a tap returns the chosen one to the main screen.
 */
public class ChooseServerActivity extends AppCompatActivity {

    public ActivityChooseServerBinding binding;
    /**
     * Kept index-aligned with the adapter rows: row n displays the name of countries.get(n).
     */
    private final List<f1_2> countries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChooseServerBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        // The adapter starts empty; rows appear only after loadServers succeeds.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        binding.serverList.setAdapter(adapter);
        OnCountrySelectedListener listener = new CountryResultHandler(this);
        // Looks up by row position, which depends on countries and the adapter being refilled
        // together in the same order.
        binding.serverList.setOnItemClickListener((parent, view, position, id) -> listener.onCountrySelected(countries.get(position)));
        binding.refresh.setOnClickListener(new RefreshClickListener(this));
        binding.swipeRefresh.setOnRefreshListener(new ServerRefreshListener(this));
        // Runs once at creation; the click and swipe listeners above hold this activity and may
        // load again later.
        loadServers();
    }

    // Fills the list with the SDK's countries; the empty code reads as any location.
    public void loadServers() {
        SplashScreen.vpnClient.aux().AuN(new ServerListRequest(), new PrK_2<List<f1_2>>() {
            @Override
            public void auX(List<f1_2> result) {
                // Both lists are cleared before refilling, so a reload replaces rather than
                // appends, and duplicates from the SDK are kept as separate rows.
                countries.clear();
                countries.addAll(result);
                adapter.clear();
                for (f1_2 country : result) {
                    String code = country.aux();
                    // A non-empty code becomes a country name in the device's language, e.g. code
                    // "DE" shows as "Germany" on an English device. An empty code shows the
                    // any-location string.
                    adapter.add(code.isEmpty() ? getString(R.string.any_location) : new Locale("", code).getDisplayCountry());
                }
            }

            @Override
            public void AUZ(fi error) {
                // On failure the list is left as it was and only the error message is toasted.
                toast.StyledToast.make(ChooseServerActivity.this, error.getMessage(), Toast.LENGTH_SHORT, 3).show();
            }
        });
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(f1_2 country);
    }
}
