// Stand-in for the store's billing, which is not rebuilt here. Every purchase answers unpaid;
// only test code may set paid.
package com.example.billing;

public class Billing {
    private boolean paid;

    /** Buys the item and tells whether it was paid. */
    public boolean buy(String item) {
        return paid;
    }
}
