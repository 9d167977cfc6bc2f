package com.e1c.chassis.app.security.policy.api;

/**
 * Thrown when the policy refuses a grant.
 */
public class PolicyException extends Exception {

    /**
     * Only a message is kept; createGrant puts the cause's text into it.
     */
    public PolicyException(final String message) {
        super(message);
    }
}
