/*
 * Looks up the flag image, country name and status text inside an already inflated content view.
 */
package com.securevpn.connectip.kiwi_vpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.securevpn.connectip.kiwi_vpn.R;

// Views of layout/content_main.
public final class ContentMainBinding {
    public final ImageView flagImage;
    public final TextView countryName;
    public final TextView statusText;

    /**
     * Package-private, so ActivityMainBinding builds it from its content subtree; the lookups
     * don't reach outside root.
     */
    ContentMainBinding(View root) {
        flagImage = root.findViewById(R.id.flag_image);
        countryName = root.findViewById(R.id.country_name);
        statusText = root.findViewById(R.id.status_text);
    }
}
