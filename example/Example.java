/*
 * Loads the first IManagedPolicy found by ServiceLoader, grants this program's own code base read
 * access to the property named by the first argument, and shows that a second grant under the same
 * name is refused. It then turns on the security manager and reads every argued property, before
 * and after the grant is removed. At least one argument is needed, as args[0] is read without a
 * check.
 */
import com.e1c.chassis.app.security.policy.api.*;
import java.util.ServiceLoader;

/**
 * Gets the managed policy, grants its own code a property and takes it back.
 */
public final class Example {

    public static void main(
            final String[] args
            ) throws PolicyException {

        IManagedPolicy policy = ServiceLoader.load( IManagedPolicy.class ).findFirst().orElseThrow();
        GrantSpecBuilder builder = new GrantSpecBuilder( "example" )
                .setCodeBase( Example.class.getProtectionDomain().getCodeSource().getLocation().toString() )
                .appendPermissionSpec( "java.util.PropertyPermission", args[0], "read" );
        policy.createGrant( builder.build() );
        try {
            // The same name again, so GrantAlreadyExistsException is thrown and only its message
            // printed.
            policy.createGrant( builder.build() );
        } catch ( GrantAlreadyExistsException e ) {
            System.out.println( e.getMessage() );
        }
        System.out.println( policy.getPermissions( Example.class.getProtectionDomain() ) );

        policy.enableSecurityManager();
        for ( String property : args ) {
            read( property );
        }
        policy.removeGrant( "example" );
        // With the grant gone, only the base policy's permissions decide this read.
        read( args[0] );
    }

    private static void read(
            final String property
            ) {

        try {
            System.out.println( property + " = " + System.getProperty( property ) );
        } catch ( SecurityException e ) {
            System.out.println( property + ": " + e.getMessage() );
        }
    }
}
