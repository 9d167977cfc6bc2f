/*
 * Value naming a principal by class name and an optional name. ManagedPolicy builds one for each
 * principal of a domain and compares sets of them with a grant's specs, so equals and hashCode
 * must agree.
 */
package com.e1c.chassis.app.security.policy.api;

import java.util.Objects;

/**
 * Describes one principal by class name and name; equal specs describe the same principal.
 */
public final class PrincipalSpec {

    private final String className;

    private final String name;

    public PrincipalSpec(
            final String className,
            final String name
            ) {
        super();

        // The class name is required; a null name is allowed and then matches only another null
        // name.
        if ( className == null ) {
            throw new IllegalArgumentException( "Class name is missing" );
        }

        this.className = className;
        this.name = name;
    }

    public String getClassName() {

        return this.className;
    }

    public String getName() {

        return this.name;
    }

    @Override
    public boolean equals(
            final Object other
            ) {

        return other instanceof PrincipalSpec
                && this.className.equals( ( (PrincipalSpec)other ).className )
                && Objects.equals( this.name, ( (PrincipalSpec)other ).name );
    }

    @Override
    public int hashCode() {

        return Objects.hash( this.className, this.name );
    }
}
