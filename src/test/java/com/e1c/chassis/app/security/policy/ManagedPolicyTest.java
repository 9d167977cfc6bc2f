/*
 * Drives ManagedPolicy directly. A grant applies by code base and principal until removed; specs
 * are refused for a duplicate name, a bad URL, an unknown permission class or an unknown
 * certificate alias; and once the security manager is on, code with no grant cannot read a
 * property.
 */
package com.e1c.chassis.app.security.policy;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.chassis.app.security.policy.api.*;
import java.net.URL;
import java.security.*;
import javax.security.auth.x500.X500Principal;
import org.junit.jupiter.api.Test;

/**
 * Grants on a managed policy, and the security manager it switches on.
 */
class ManagedPolicyTest {

    private static ProtectionDomain domain(
            final String url,
            final Principal... principals
            ) throws Exception {

        // Unsigned code at the URL with no class loader or permissions of its own, so everything
        // it gets comes from the policy.
        return new ProtectionDomain( new CodeSource( new URL( url ), (CodeSigner[])null ), null, null, principals );
    }

    @Test
    void grantsApplyByCodeBaseAndPrincipalUntilRemoved() throws Exception {

        ManagedPolicy policy = new ManagedPolicy();
        // A code base ending in "/-" covers everything below /app/ at any depth.
        policy.createGrant( new GrantSpecBuilder( "app" ).setCodeBase( "http://localhost/app/-" )
                .appendPrincipalSpec( X500Principal.class.getName(), "CN=alice" )
                .appendPermissionSpec( "java.lang.RuntimePermission", "app" ).build() );
        ProtectionDomain alice = domain( "http://localhost/app/a.jar", new X500Principal( "CN=alice" ) );
        RuntimePermission permission = new RuntimePermission( "app" );

        assertTrue( policy.implies( alice, permission ) );
        // b.jar lies outside /app/, so the code source does not match.
        assertFalse( policy.implies( domain( "http://localhost/b.jar", new X500Principal( "CN=alice" ) ), permission ) );
        // Bob lacks the alice principal the grant requires.
        assertFalse( policy.implies( domain( "http://localhost/app/a.jar", new X500Principal( "CN=bob" ) ), permission ) );
        policy.removeGrant( "app" );
        // Removal takes effect at once, as implies asks afresh each time.
        assertFalse( policy.implies( alice, permission ) );
    }

    @Test
    void unusableGrantsAreRejected() throws Exception {

        // Set before the first alias lookup, as the key store is loaded once and then kept.
        System.setProperty( "com.e1c.chassis.app.security.policy.keyStore", System.getProperty( "java.home" ) + "/lib/security/cacerts" );
        ManagedPolicy policy = new ManagedPolicy();
        policy.createGrant( new GrantSpecBuilder( "a" ).build() );

        assertThrows( GrantAlreadyExistsException.class, () -> policy.createGrant( new GrantSpecBuilder( "a" ).build() ) );
        // "no url" has no protocol, so URL construction fails.
        assertThrows( InvalidGrantException.class, () -> policy.createGrant( new GrantSpecBuilder( "b" ).setCodeBase( "no url" ).build() ) );
        assertThrows( InvalidGrantException.class, () -> policy.createGrant( new GrantSpecBuilder( "b" ).appendPermissionSpec( "no.Such", null ).build() ) );
        // Whether the alias is missing or the store cannot be read, InvalidGrantException follows.
        assertThrows( InvalidGrantException.class, () -> policy.createGrant( new GrantSpecBuilder( "b" ).appendCertifiateAlias( "nobody" ).build() ) );
    }

    @Test
    void securityManagerDeniesWhatIsNotGranted() throws Exception {

        Policy previous = Policy.getPolicy();
        ManagedPolicy policy = new ManagedPolicy();
        // Gives all permissions to code under file:/, which covers classes loaded from the local
        // file system, so the calls in the finally block keep their rights.
        policy.createGrant( new GrantSpecBuilder( "local" ).setCodeBase( "file:/-" )
                .appendPermissionSpec( "java.security.AllPermission", null ).build() );
        // The only domain is the http one, which no grant covers, so running with this context
        // refuses the property read.
        AccessControlContext context = new AccessControlContext( new ProtectionDomain[] { domain( "http://localhost/x.jar" ) } );
        try {
            policy.enableSecurityManager();
            assertThrows( AccessControlException.class, () -> AccessController.doPrivileged(
                    (PrivilegedAction<String>)() -> System.getProperty( "user.home" ), context ) );
        } finally {
            // Restores no manager and the previous policy so later tests run without them.
            System.setSecurityManager( null );
            Policy.setPolicy( previous );
        }
    }
}
