/*
 * Final class with no fields or methods.
 */
package com.ixrovo.purchase;

public final class PurchaseHelper {
}
