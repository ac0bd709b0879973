/*
 * Declares an empty public class in the txn package, with no members.
 */
package com.calmeto.mops.txn;

public class TxnPlaceholder {
}
