/*
 * Inflates the server-chooser screen and keeps direct handles to its refresh button,
 * swipe-to-refresh container and server list.
 */
package com.securevpn.connectip.kiwi_vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.securevpn.connectip.kiwi_vpn.R;

// Views of layout/activity_choose_server.
public final class ActivityChooseServerBinding {
    public final View root;
    public final Button refresh;
    public final SwipeRefreshLayout swipeRefresh;
    public final ListView serverList;

    /**
     * Private, so inflate is the only way to build one; each view is looked up once here, and an
     * id missing from the layout leaves its field null.
     */
    private ActivityChooseServerBinding(View root) {
        this.root = root;
        refresh = root.findViewById(R.id.refresh);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        serverList = root.findViewById(R.id.server_list);
    }

    /**
     * Inflated with no parent and not attached, so the root is shown only after a caller adds it
     * to a window or view.
     */
    public static ActivityChooseServerBinding inflate(LayoutInflater inflater) {
        return new ActivityChooseServerBinding(inflater.inflate(R.layout.activity_choose_server, null, false));
    }
}
