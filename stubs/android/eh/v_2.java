// Stand-in for the premium/billing helper library: the action run when a screen closes. Plain.
package eh;

public final class v_2 implements Runnable {
    private final j_2 helper;

    public v_2(j_2 helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.l.g = false;
    }
}
