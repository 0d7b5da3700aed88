package app.resids;

/**
 * Raw resource id constant.
 */
public final class ResourceIds {

    /**
     * Compile-time constant, so callers inline this value and must be recompiled if it changes.
     */
    public static final int ID = 2130903183;
}
