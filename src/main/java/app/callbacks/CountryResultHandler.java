package app.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import unified.vpn.sdk.f1_2;
import unified.vpn.sdk.lg;

/**
 * Used both as the chooser's selection listener and as MainActivity's result callback, so owner's
 * type depends on the role.
 */
public final class CountryResultHandler implements ChooseServerActivity.OnCountrySelectedListener, ActivityResultCallback {

    public final Object owner;

    public CountryResultHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object arg) {
        result.ActivityResultHelper.Callback resultCallback = ((result.ActivityResultHelper) this.owner).callback;
        // With no registered callback the result is dropped.
        if (resultCallback != null) {
            ChooseServerCallback callback = (ChooseServerCallback) ((handlers.ServerResultHandler) resultCallback).target;
            ActivityResult result = (ActivityResult) arg;
            callback.getClass();
            int resultCode = result.getResultCode();
            // -1 is Activity.RESULT_OK; a cancelled chooser changes nothing.
            if (resultCode == -1) {
                Intent data = result.getData();
                // An OK result must carry the country extra, or this throws.
                Objects.requireNonNull(data);
                String stringExtra = data.getStringExtra("My_Country_data");
                Objects.requireNonNull(stringExtra);
                String lowerCase = stringExtra.toLowerCase(Locale.ROOT);
                Locale locale = new Locale("", lowerCase);
                // An empty code means no specific country, so the earth drawable is shown instead
                // of a flag URL.
                if (lowerCase.equals("")) {
                    MainActivity mainActivity = callback.activity;
                    ImageView imageView = mainActivity.binding.content.flagImage;
                    int identifier = mainActivity.getResources().getIdentifier("drawable/earth", "drawable", callback.activity.getPackageName());
                    imageView.setImageResource(identifier);
                } else {
                    String flagUrl = "https://cdnjs.cloudflare.com/ajax/libs/flag-icon-css/3.4.3/flags/4x3/" + lowerCase + ".svg";
                    svgloader.SvgLoader.getInstance().with(callback.activity).loader().load(flagUrl, callback.activity.binding.content.flagImage);
                }
                // The display name comes from the default locale, so it is localized; an empty
                // code yields an empty name.
                callback.activity.countryName = locale.getDisplayCountry();
                MainActivity mainActivity2 = callback.activity;
                mainActivity2.countryCode = lowerCase;
                mainActivity2.updateUi();
                // Checks VPN state so an active connection is restarted with the new country.
                lg.Aux(new ReconnectListener(callback));
            }
        }
    }

    @Override
    public void onCountrySelected(f1_2 country) {
        ChooseServerActivity activity = (ChooseServerActivity) this.owner;
        activity.getClass();
        try {
            PrintStream printStream = System.out;
            printStream.println("mycountry__datais " + country.aux() + " false");
            HashMap hashMap = new HashMap();
            hashMap.put("selectedcountry", country.aux());
            // If preferences cannot be obtained, the edit below throws and is caught, so the
            // result is still sent back.
            SharedPreferences sharedPreferences = null;
            try {
                sharedPreferences = activity.getSharedPreferences("cloudprefs", 0);
                sharedPreferences.edit();
            } catch (Exception e) {
            }
            try {
                // Stored as a JSON map under "instadata" in "cloudprefs", with key
                // "selectedcountry".
                String serialized = new com.google.gson.Gson().toJson(hashMap);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("instadata", serialized);
                edit.apply();
            } catch (Exception e2) {
            }
            Intent intent = new Intent();
            // The key must match the one read in onActivityResult.
            intent.putExtra("My_Country_data", country.aux());
            activity.setResult(-1, intent);
            // Any exception is swallowed, so on failure the chooser stays open with no result.
            activity.finish();
        } catch (Exception e3) {
        }
    }
}
