/*
 * Marker Binder interface that declares no methods of its own.
 */
package app.measurement2;

import android.os.IInterface;

public interface StringProvider extends IInterface {
}
