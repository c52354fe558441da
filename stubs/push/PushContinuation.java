/*
 * Stand-in for the push SDK's continuation: nothing calls back here, so the only continuation is
 * none(), which does nothing.
 */
package push;

public class PushContinuation {

    private static final PushContinuation sNone = new PushContinuation();

    public static PushContinuation none() {
        return sNone;
    }
}
