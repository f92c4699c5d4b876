/*
 * Runnable that sets MainActivity's flag image from its current country, reached through a
 * FlagRefresher. An empty country name shows the bundled earth drawable; a non-empty one loads the
 * country's SVG flag by its code.
 */
package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.R;
import com.securevpn.connectip.kiwi_vpn.activity.FlagRefresher;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

public final class FlagLoader implements Runnable {
    public final FlagRefresher holder;

    public FlagLoader(FlagRefresher holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        MainActivity activity = this.holder.callback.activity;
        String countryName = activity.countryName;
        if (countryName != null) {
            if (countryName.equals("")) {
                activity.binding.content.flagImage.setImageResource(R.drawable.earth);
                return;
            }
            // For countryCode "fr" this fetches .../flags/4x3/fr.svg into the same image view that
            // shows the earth drawable.
            String flagUrl = "https://cdnjs.cloudflare.com/ajax/libs/flag-icon-css/3.4.3/flags/4x3/" + activity.countryCode + ".svg";
            svgloader.SvgLoader.getInstance().with(activity).loader().load(flagUrl, activity.binding.content.flagImage);
            return;
        }
        activity.binding.content.flagImage.setImageResource(R.drawable.earth);
        svgloader.SvgLoader.getInstance().with(activity).loader();
    }
}
