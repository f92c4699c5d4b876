package result;

import android.content.Intent;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.callbacks.CountryResultHandler;

/**
 * Starts an activity for its result and keeps the callback for the launch in flight; the result
 * goes to CountryResultHandler, which hands it to {@link #callback}.
 */
public final class ActivityResultHelper {
    public final ActivityResultLauncher<Intent> launcher;
    public Callback callback;

    public ActivityResultHelper(ComponentActivity activity) {
        // The launcher is registered in the constructor, as Android requires registration before
        // the activity is started. The handler gets this helper so it can reach callback.
        launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CountryResultHandler(this));
    }

    // The handler of one launch's result.
    public interface Callback {
    }
}
