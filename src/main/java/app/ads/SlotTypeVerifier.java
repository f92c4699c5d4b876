package app.ads;

// The verifier of AdSlotConfig's enum field; the runtime does not consult it.
public final class SlotTypeVerifier {
    /**
     * One shared instance; the class holds no state.
     */
    public static final SlotTypeVerifier INSTANCE = new SlotTypeVerifier();
}
