package app.ads;

/** Something that frees what it holds when zzb is called. */
public interface Releasable {
    void zzb();
}
