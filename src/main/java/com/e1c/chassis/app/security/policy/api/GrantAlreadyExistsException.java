/*
 * Exception type for a grant whose name is already registered.
 */
package com.e1c.chassis.app.security.policy.api;

public final class GrantAlreadyExistsException extends PolicyException {

    public GrantAlreadyExistsException(final String message) {
        super(message);
    }
}
