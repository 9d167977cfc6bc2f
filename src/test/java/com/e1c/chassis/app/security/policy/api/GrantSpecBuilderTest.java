package com.e1c.chassis.app.security.policy.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Set;
import org.junit.jupiter.api.Test;

/**
 * Builds grant specs through the builder.
 */
class GrantSpecBuilderTest {

    @Test
    void buildKeepsWhatWasAppended() {

        GrantSpecBuilder builder = new GrantSpecBuilder( "grant" )
                .setCodeBase( "file:/app/" )
                .appendPrincipalSpec( "p.User", "alice" )
                .appendPrincipalSpec( "p.User", "alice" )
                .appendPermissionSpec( "java.util.PropertyPermission", "user.home", "read" );
        GrantSpec spec = builder.build();
        builder.appendPermissionSpec( "java.security.AllPermission", null );

        assertEquals( "grant", spec.getName() );
        assertEquals( "file:/app/", spec.getCodeBase() );
        assertEquals( Set.of( new PrincipalSpec( "p.User", "alice" ) ), spec.getPrincipalSpecs() );
        assertEquals( 1, spec.getPermissionSpecs().size() );
        assertEquals( "user.home", spec.getPermissionSpecs().iterator().next().getName() );
        assertThrows( IllegalArgumentException.class, () -> new GrantSpecBuilder( null ).build() );
    }
}
