/*
 * Contract for a policy whose named grants can be created and removed, and which reports the
 * permissions for a protection domain.
 */
package com.e1c.chassis.app.security.policy.api;

import java.security.PermissionCollection;
import java.security.ProtectionDomain;

public interface IManagedPolicy {

    /**
     * Declares separate exceptions for a duplicate grant name and an invalid grant.
     */
    void createGrant(
            GrantSpec grantSpec
            ) throws GrantAlreadyExistsException, InvalidGrantException, PolicyException;

    void enableSecurityManager();

    void removeGrant(
            String grantName
            );

    PermissionCollection getPermissions(
            ProtectionDomain domain
            );
}
