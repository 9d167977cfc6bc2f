/*
 * Collects the parts of a grant through chained append and set calls, then produces an immutable
 * GrantSpec. Each build call copies the current state, so the builder can keep being used
 * afterwards.
 */
package com.e1c.chassis.app.security.policy.api;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

public final class GrantSpecBuilder {

    private final Collection<String> certificateAliases;

    private String codeBase;

    /**
     * The name is fixed at construction and is not checked here. A null name only fails later, in
     * build, with IllegalArgumentException from GrantSpec.
     */
    private final String name;

    private final Collection<PrincipalSpec> principalSpecs;

    private final Collection<PermissionSpec> permissionSpecs;

    public GrantSpecBuilder(
            final String name
            ) {
        super();

        // LinkedLists keep insertion order and allow duplicates. GrantSpec later removes duplicate
        // aliases and principals.
        this.certificateAliases = new LinkedList<>();
        this.principalSpecs = new LinkedList<>();
        this.permissionSpecs = new LinkedList<>();

        this.name = name;
    }

    public GrantSpecBuilder appendCertifiateAlias(
            final String alias
            ) {

        this.certificateAliases.add( alias );

        return this;
    }

    /**
     * Delegates with null actions, so the PermissionSpec has no actions.
     */
    public GrantSpecBuilder appendPermissionSpec(
            final String className,
            final String name
            ) {
        return appendPermissionSpec( className, name, null );
    }

    public GrantSpecBuilder appendPermissionSpec(
            final String className,
            final String name,
            final String actions
            ) {
        // Passing an empty alias set means the permission carries no certificate aliases. A null
        // set would instead make PermissionSpec throw.
        return appendPermissionSpec( className, name, actions, Collections.emptySet() );
    }

    public GrantSpecBuilder appendPermissionSpec(
            final String className,
            final String name,
            final String actions,
            final Collection<String> certificateAliases
            ) {

        // A null className throws IllegalArgumentException here, at append time, rather than in
        // build.
        this.permissionSpecs.add( new PermissionSpec( className, name, actions, certificateAliases ) );

        return this;
    }

    public GrantSpecBuilder appendPrincipalSpec(
            final String className,
            final String name
            ) {

        this.principalSpecs.add( new PrincipalSpec( className, name ) );

        return this;
    }

    public GrantSpec build() {

        // GrantSpec copies these lists, so appends made after this call do not change a GrantSpec
        // that was already built.
        return new GrantSpec( this.name, this.codeBase, this.certificateAliases, this.principalSpecs, this.permissionSpecs );
    }

    /**
     * Each call overwrites the previous code base. Passing null clears it.
     */
    public GrantSpecBuilder setCodeBase(
            final String codeBase
            ) {

        this.codeBase = codeBase;

        return this;
    }
}
