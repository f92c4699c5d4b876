// Stand-in for the Material Components cut corner treatment.
package shape;

import x25519.AndroidUtil;

public final class CutCornerTreatment extends AndroidUtil {
}
