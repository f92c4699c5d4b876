/*
 * Click handler for a refresh button. It reloads the server list and shows a "Refreshed" toast,
 * then after a 2000 ms delay runs ResultTask id 0, which turns off the swipe-refresh spinner.
 */
package app.callbacks;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;

public final class RefreshClickListener implements View.OnClickListener {
    public final ChooseServerActivity activity;

    public RefreshClickListener(ChooseServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ChooseServerActivity activity = this.activity;
        activity.loadServers();
        toast.StyledToast.make(activity, "Refreshed", Toast.LENGTH_SHORT, 1).show();
        new Handler().postDelayed(new ResultTask(0, activity), 2000);
    }
}
