package app.ads;

/** Marks x25519.X25519Util, which holds the X25519 functions. */
public interface Curve25519Support {
}
