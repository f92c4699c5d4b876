/*
 * Carries a chosen country code from the server chooser to the main screen. onCountrySelected
 * saves the pick as JSON in shared preferences and returns it in the result intent under
 * "My_Country_data". onActivityResult reads that same extra, updates the flag, country name and
 * code on MainActivity, and passes a ReconnectListener to lg.Aux. Each method casts the owner to a
 * different type, so one instance serves only one of the two roles.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import result.ActivityResultHelper;
import unified.vpn.sdk.f1_2;
import unified.vpn.sdk.lg;

public final class CountryResultHandler implements ChooseServerActivity.OnCountrySelectedListener, ActivityResultCallback<ActivityResult> {

    /**
     * Must be an ActivityResultHelper when used as a result callback and a ChooseServerActivity
     * when used as a country listener; any other type fails with ClassCastException.
     */
    public final Object owner;

    public CountryResultHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        ActivityResultHelper.Callback resultCallback = ((ActivityResultHelper) this.owner).callback;
        if (resultCallback != null) {
            // The helper's callback must be a ServerResultHandler; its target supplies the
            // MainActivity to update.
            ChooseServerCallback callback = ((handlers.ServerResultHandler) resultCallback).target;
            callback.getClass();
            // A cancelled chooser changes nothing.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                Objects.requireNonNull(data);
                String chosenCode = data.getStringExtra("My_Country_data");
                Objects.requireNonNull(chosenCode);
                // Lowercasing gives the form the flag URL uses: "US" becomes "us" and loads
                // .../4x3/us.svg, while Locale still reports "United States" for it in an English
                // default locale.
                String code = chosenCode.toLowerCase(Locale.ROOT);
                Locale locale = new Locale("", code);
                // An empty code has no flag file, so the earth drawable is shown instead, and the
                // country name from Locale comes out empty.
                if (code.equals("")) {
                    MainActivity activity = callback.activity;
                    ImageView flagImage = activity.binding.content.flagImage;
                    int earthId = activity.getResources().getIdentifier("drawable/earth", "drawable", activity.getPackageName());
                    flagImage.setImageResource(earthId);
                } else {
                    String flagUrl = "https://cdnjs.cloudflare.com/ajax/libs/flag-icon-css/3.4.3/flags/4x3/" + code + ".svg";
                    svgloader.SvgLoader.getInstance().with(callback.activity).loader().load(flagUrl, callback.activity.binding.content.flagImage);
                }
                callback.activity.countryName = locale.getDisplayCountry();
                MainActivity activity = callback.activity;
                activity.countryCode = code;
                activity.updateUi();
                lg.Aux(new ReconnectListener(callback));
            }
        }
    }

    @Override
    public void onCountrySelected(f1_2 country) {
        ChooseServerActivity activity = (ChooseServerActivity) this.owner;
        activity.getClass();
        try {
            System.out.println("mycountry__datais " + country.aux() + " false");
            HashMap selection = new HashMap();
            selection.put("selectedcountry", country.aux());
            SharedPreferences sharedPreferences = null;
            try {
                sharedPreferences = activity.getSharedPreferences("cloudprefs", Context.MODE_PRIVATE);
                sharedPreferences.edit();
            } catch (Exception ignored) {
            }
            // If the preferences lookup threw, sharedPreferences is still null and this block
            // fails inside its own catch, so the result is still returned.
            try {
                String serialized = new com.google.gson.Gson().toJson(selection);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("instadata", serialized);
                editor.apply();
            } catch (Exception ignored) {
            }
            Intent intent = new Intent();
            intent.putExtra("My_Country_data", country.aux());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception ignored) {
        }
    }
}
