// Stand-in for the premium/billing helper library (its obfuscated main class): plain, no billing.
// It answers that no purchase is active; only a test's own call may set it.
package eh;

public class j_2 {
    private static final j_2 INSTANCE = new j_2();

    /** Start-up state the app flips before leaving a screen. */
    public final State l = new State();
    private boolean purchased;

    /** Has the user an active purchase? */
    public boolean g() {
        return purchased;
    }

    /** For tests only. */
    public void setPurchasedForTest(boolean purchased) {
        this.purchased = purchased;
    }

    public static final class a_2 {
        /** The single instance. */
        public static j_2 a() {
            return INSTANCE;
        }
    }

    public static final class State {
        public boolean g;
    }
}
