// Stand-in for a styled-toast library (not served by any registry): a plain Toast; the type
// (1 success, 3 error, 4 info) does not change its look.
package toast;

import android.content.Context;
import android.widget.Toast;

public final class StyledToast {
    public static Toast make(Context context, String text, int duration, int type) {
        return Toast.makeText(context, text, duration);
    }
}
