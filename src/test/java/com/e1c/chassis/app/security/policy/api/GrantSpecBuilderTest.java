/*
 * Checks that a built spec keeps a single copy of a duplicate principal, is unchanged by appends
 * made to the builder afterwards, and that a null grant name is refused.
 */
package com.e1c.chassis.app.security.policy.api;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Builds grant specs through the builder.
 */
class GrantSpecBuilderTest {

    @Test
    void buildKeepsWhatWasAppended() {

        GrantSpecBuilder builder = new GrantSpecBuilder( "grant" )
                .appendPrincipalSpec( "p.User", "alice" )
                .appendPrincipalSpec( "p.User", "alice" )
                .appendPermissionSpec( "java.util.PropertyPermission", "user.home", "read" );
        GrantSpec spec = builder.build();
        // Appended after build, so it must not show up in spec.
        builder.appendPermissionSpec( "java.security.AllPermission", null );

        // The two equal principal specs count as one.
        assertEquals( 1, spec.getPrincipalSpecs().size() );
        assertEquals( 1, spec.getPermissionSpecs().size() );
        assertThrows( IllegalArgumentException.class, () -> new GrantSpecBuilder( null ).build() );
    }
}
