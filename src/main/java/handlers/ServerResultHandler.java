package handlers;

import app.callbacks.ChooseServerCallback;
import result.ActivityResultHelper;

/**
 * The result handler of a server-chooser launch; CountryResultHandler applies the result for
 * {@link #target}.
 */
public final class ServerResultHandler implements ActivityResultHelper.Callback {
    /**
     * Only stores the target; no method of this class uses it.
     */
    public final ChooseServerCallback target;

    public ServerResultHandler(ChooseServerCallback target) {
        this.target = target;
    }
}
