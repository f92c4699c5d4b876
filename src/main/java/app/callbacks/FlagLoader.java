package app.callbacks;

import com.securevpn.connectip.kiwi_vpn.R;
import com.securevpn.connectip.kiwi_vpn.activity.FlagRefresher;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;

/**
 * Shows the flag for the selected country, falling back to the earth drawable.
 */
public final class FlagLoader implements Runnable {
    public final FlagRefresher holder;

    public FlagLoader(FlagRefresher holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        FlagRefresher holder = this.holder;
        MainActivity activity = holder.callback.activity;
        String str = activity.countryName;
        // A null name shows the earth image and loads no flag, unlike FlagImageTask, which still
        // loads the URL after.
        if (str != null) {
            if (str.equals("")) {
                holder.callback.activity.binding.content.flagImage.setImageResource(R.drawable.earth);
                return;
            }
            // Builds the URL from countryCode, not countryName; for code "de" it ends in
            // "/4x3/de.svg".
            String sb = textutil.StringBuilders.startWith("https://cdnjs.cloudflare.com/ajax/libs/flag-icon-css/3.4.3/flags/4x3/")
                    .append(holder.callback.activity.countryCode).append(".svg").toString();
            svgloader.SvgLoader.getInstance().with(holder.callback.activity).loader().load(sb, holder.callback.activity.binding.content.flagImage);
            return;
        }
        activity.binding.content.flagImage.setImageResource(R.drawable.earth);
        String str2 = holder.callback.activity.countryCode;
        svgloader.SvgLoader.getInstance().with(holder.callback.activity).loader();
    }
}
