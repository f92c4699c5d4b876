// Stand-in for an R8-renamed appcompat class (no library holds this name): its static read is a
// class-init leftover in CountryResultHandler.
package androidx.appcompat.widget;

public final class f_2 {
    public static int aux;
}
