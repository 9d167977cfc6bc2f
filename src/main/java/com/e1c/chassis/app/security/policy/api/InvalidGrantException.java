package com.e1c.chassis.app.security.policy.api;

/**
 * Thrown when a grant spec cannot be made into a grant.
 */
public final class InvalidGrantException extends PolicyException {

    /**
     * Only a message is kept; no cause is attached.
     */
    public InvalidGrantException(final String message) {
        super(message);
    }
}
