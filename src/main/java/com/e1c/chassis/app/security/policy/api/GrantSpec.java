/*
 * Immutable description of a named grant: an optional code base, certificate aliases, principals
 * and permissions. The constructor takes defensive copies, so the object does not change after
 * construction, and consumers can read it freely.
 */
package com.e1c.chassis.app.security.policy.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Instances are normally produced by GrantSpecBuilder.build, but the constructor is public.
 */
public final class GrantSpec {

    private final String name;

    private final String codeBase;

    private final Set<String> certificateAliases;

    private final Set<PrincipalSpec> principalSpecs;

    private final Collection<PermissionSpec> permissionSpecs;

    public GrantSpec(
            final String name,
            final String codeBase,
            final Collection<String> certificateAliases,
            final Collection<PrincipalSpec> principalSpecs,
            final Collection<PermissionSpec> permissionSpecs
            ) {
        super();

        // The name is the only required field. The code base may be null, and GrantSpecBuilder
        // leaves it null unless setCodeBase is called.
        if ( name == null ) {
            throw new IllegalArgumentException( "Name is missing" );
        }

        this.name = name;
        this.codeBase = codeBase;
        // Copying into a HashSet removes duplicate aliases and detaches this object from the
        // caller's collection. A null collection makes the HashSet constructor throw
        // NullPointerException.
        this.certificateAliases = Collections.unmodifiableSet( new HashSet<>( certificateAliases ) );
        // Duplicate principals are removed according to PrincipalSpec equality.
        this.principalSpecs = Collections.unmodifiableSet( new HashSet<>( principalSpecs ) );
        // Permissions are kept as a list, so their order and any duplicates survive.
        this.permissionSpecs = Collections.unmodifiableCollection( new ArrayList<>( permissionSpecs ) );
    }

    public Set<String> getCertificateAliases() {

        return this.certificateAliases;
    }

    public String getCodeBase() {

        return this.codeBase;
    }

    public String getName() {

        return this.name;
    }

    public Collection<PermissionSpec> getPermissionSpecs() {

        return this.permissionSpecs;
    }

    public Set<PrincipalSpec> getPrincipalSpecs() {

        return this.principalSpecs;
    }
}
