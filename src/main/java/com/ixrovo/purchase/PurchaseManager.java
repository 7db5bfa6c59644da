/*
 * Holds one Store, a new DefaultStore, set when constructed.
 */
package com.ixrovo.purchase;

public final class PurchaseManager {
    private Store store = new DefaultStore();
}
