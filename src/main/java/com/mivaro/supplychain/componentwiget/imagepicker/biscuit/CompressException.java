/*
 * Checked exception for a failed compression that carries originalPath, the path passed in, with
 * or without an underlying cause.
 */
package com.mivaro.supplychain.componentwiget.imagepicker.biscuit;

/**
 * Exception thrown when compression fails.
 */

public class CompressException extends Exception {
    /**
     * Public and mutable; each constructor sets it.
     */
    public String originalPath = null;

    public CompressException(String message, String originalPath) {
        super(message);
        this.originalPath = originalPath;
    }

    public CompressException(String message, String originalPath, Throwable exception) {
        super(message, exception);
        this.originalPath = originalPath;
    }
}
