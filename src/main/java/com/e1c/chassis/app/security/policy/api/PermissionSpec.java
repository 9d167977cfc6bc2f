/*
 * Immutable description of a single permission: a required class name, plus an optional name,
 * actions and certificate aliases. GrantSpecBuilder creates these and GrantSpec holds them.
 */
package com.e1c.chassis.app.security.policy.api;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final public class PermissionSpec {

    private final String actions;

    private final Set<String> certificateAliases;

    private final String className;

    private final String name;

    public PermissionSpec(
            final String className,
            final String name,
            final String actions,
            final Collection<String> certificateAliases
            ) {
        super();

        // Only the class name is required. The name and actions may be null, as they are when
        // GrantSpecBuilder's shorter overloads are used.
        if ( className == null ) {
            throw new IllegalArgumentException( "Class name is missing" );
        }

        this.className = className;
        this.name = name;
        this.actions = actions;
        // The aliases are copied into a set, which removes duplicates and isolates this object
        // from later changes by the caller.
        this.certificateAliases = Collections.unmodifiableSet( new HashSet<>( certificateAliases ) );
    }

    public String getActions() {

        return this.actions;
    }

    public Set<String> getCertificateAliases() {

        return this.certificateAliases;
    }

    public String getClassName() {

        return this.className;
    }

    public String getName() {

        return this.name;
    }
}
