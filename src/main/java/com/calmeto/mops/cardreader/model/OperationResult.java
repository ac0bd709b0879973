/*
 * Pairs a message with a success flag to report an operation's outcome to callers.
 */
package com.calmeto.mops.cardreader.model;

public final class OperationResult<T> {

    public String message;

    public boolean success;

    public OperationResult(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
