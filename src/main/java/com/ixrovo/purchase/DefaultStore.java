/*
 * Implements Store but adds no members; PurchaseManager creates one.
 */
package com.ixrovo.purchase;

public final class DefaultStore implements Store {
}
