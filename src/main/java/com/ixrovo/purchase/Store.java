/*
 * Interface with no methods; DefaultStore implements it.
 */
package com.ixrovo.purchase;

public interface Store {
}
