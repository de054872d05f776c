/*
 * Checked exception that carries only a message, with no cause and no extra fields.
 */
package com.cyvirel.x5webview.core;

/**
 * A page resource the web view could not load; reported, never thrown.
 */
public class ResourceNotFoundException extends Exception {
    public ResourceNotFoundException(String message) {
        super(message);
    }
}
