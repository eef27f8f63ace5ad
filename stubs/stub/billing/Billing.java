// Stand-in for the payment (billing) service a recharge is paid through, which cannot be had here.
// It answers unpaid: no money is taken and nothing is bought. Only a test's own call to
// setPaidForTest(true) makes it answer paid.
package stub.billing;

public final class Billing {

    private static boolean paidForTest;

    private Billing() {
    }

    /** For tests only: the answer the next payments give. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Asks to pay for the item; true only when paid. */
    public static boolean pay(String itemId, String price) {
        return paidForTest;
    }
}
