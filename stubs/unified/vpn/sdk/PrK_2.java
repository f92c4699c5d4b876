// Stand-in for the VPN SDK (not served by any registry): a result callback, a value or an error.
package unified.vpn.sdk;

public interface PrK_2<T> {
    void auX(T result);

    void AUZ(fi error);
}
