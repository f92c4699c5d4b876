/*
 * Inflates the main screen, holding the connect switch, the location button and a nested binding
 * for the content area's views.
 */
package com.securevpn.connectip.kiwi_vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import com.securevpn.connectip.kiwi_vpn.R;
import toggle.LabeledSwitch;

// Views of layout/activity_main.
public final class ActivityMainBinding {
    public final View root;
    public final ContentMainBinding content;
    public final LabeledSwitch connectSwitch;
    public final Button location;

    private ActivityMainBinding(View root) {
        this.root = root;
        // The content binding searches only under the view with id content; if that id is missing,
        // its constructor is given null and fails.
        content = new ContentMainBinding(root.findViewById(R.id.content));
        connectSwitch = root.findViewById(R.id.connect_switch);
        location = root.findViewById(R.id.location);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
