/*
 * Runnable whose id picks one of two jobs, so the same class can be posted for either. Id 0
 * refreshes MainActivity's flag image from its country name and code, reached through a
 * FlagRefresher; any other id calls complete() on the held d_2.
 */
package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.R;
import com.securevpn.connectip.kiwi_vpn.activity.FlagRefresher;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

import unified.vpn.sdk.d_2;

// Shared runnable; the id selects which task runs.
public final class FlagImageTask implements Runnable {
    public final int id;
    public final Object instance;

    public FlagImageTask(int id, Object instance) {
        this.id = id;
        this.instance = instance;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                // For id 0 the instance must be a FlagRefresher, and for any other id it must be a
                // d_2; a mismatch throws ClassCastException.
                FlagRefresher holder = (FlagRefresher) this.instance;
                MainActivity activity = holder.callback.activity;
                String countryName = activity.countryName;
                if (countryName != null) {
                    if (countryName.equals("")) {
                        activity.binding.content.flagImage.setImageResource(R.drawable.earth);
                        return;
                    }
                } else {
                    activity.binding.content.flagImage.setImageResource(R.drawable.earth);
                }
                // The code is used as stored, so "de" gives .../flags/4x3/de.svg.
                String flagUrl = "https://cdnjs.cloudflare.com/ajax/libs/flag-icon-css/3.4.3/flags/4x3/" + activity.countryCode + ".svg";
                svgloader.SvgLoader.getInstance().with(activity).loader().load(flagUrl, activity.binding.content.flagImage);
                return;
            default:
                ((d_2) this.instance).complete();
                return;
        }
    }
}
