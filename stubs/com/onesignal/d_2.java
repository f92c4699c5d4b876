// Stand-in for the push-notification SDK's logger interface (obfuscated name, served by no
// registry), which x25519.X25519Util implements.
package com.onesignal;

public interface d_2 {
    void AUZ(boolean enabled);

    void aUx(boolean enabled);

    void aUM(String message);

    void AUK(String message);

    void Aux(String message);

    void aux(String message);
}
