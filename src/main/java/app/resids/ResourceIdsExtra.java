package app.resids;

/**
 * Raw resource id constants.
 */
public final class ResourceIdsExtra {

    /**
     * Both are compile-time constants inlined into callers, and the two values are consecutive.
     */
    public static final int FIRST_ID = 2131034205;
    public static final int SECOND_ID = 2131034206;
}
