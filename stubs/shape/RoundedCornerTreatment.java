// Stand-in for the Material Components rounded corner treatment, the default.
package shape;

import x25519.AndroidUtil;

public final class RoundedCornerTreatment extends AndroidUtil {
}
