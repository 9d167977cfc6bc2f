/*
 * Keeps named grants in a map and answers permission checks by merging the permissions of the
 * policy that was current when the object was built with those of every grant whose code source
 * implies the domain's code source and whose principals the domain all has. createGrant turns a
 * spec into a grant, resolving certificate aliases through a key store loaded once from system
 * properties and then kept. removeGrant drops a grant by name. enableSecurityManager installs this
 * object as the system policy before the SecurityManager, so checks from then on reach
 * getPermissions.
 */
package com.e1c.chassis.app.security.policy;

import com.e1c.chassis.app.security.policy.api.*;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.*;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named grants on top of the policy that was in force when it was made.
 */
public final class ManagedPolicy extends Policy implements IManagedPolicy {

    private static final String KEY_STORE = "com.e1c.chassis.app.security.policy.keyStore";

    /**
     * Captured at construction, before enableSecurityManager makes this object the system policy;
     * asking Policy.getPolicy() later would return this object and getPermissions would call
     * itself.
     */
    private final Policy basePolicy = Policy.getPolicy();

    /**
     * A concurrent map lets getPermissions iterate while grants are added or removed from other
     * threads.
     */
    private final Map<String, Grant> grants = new ConcurrentHashMap<>();

    /**
     * Loaded on the first call that has aliases and kept, so later changes to the key store
     * properties have no effect; a failed load leaves it null and is tried again next time.
     */
    private KeyStore keyStore;

    @Override
    public synchronized void createGrant(
            final GrantSpec grantSpec
            ) throws GrantAlreadyExistsException, InvalidGrantException {

        // Runs under the method's lock together with the put below, so two creators of the same
        // name cannot both get past this check.
        if ( this.grants.containsKey( grantSpec.getName() ) ) {
            throw new GrantAlreadyExistsException( "Grant already exists: " + grantSpec.getName() );
        }

        CodeSource codeSource;
        try {
            // Without a code base the location is null, and with no aliases the certificates are
            // null too.
            codeSource = new CodeSource( grantSpec.getCodeBase() == null ? null : new URL( grantSpec.getCodeBase() ),
                    getCertificates( grantSpec.getCertificateAliases() ) );
        } catch ( MalformedURLException e ) {
            throw new InvalidGrantException( "Code base is not a URL: " + grantSpec.getCodeBase() );
        }

        List<Permission> permissions = new ArrayList<>();
        for ( PermissionSpec spec : grantSpec.getPermissionSpecs() ) {
            Permission permission;
            try {
                // The class must be a Permission subclass with a public (String, String)
                // constructor; asSubclass throws ClassCastException for any other class.
                permission = Class.forName( spec.getClassName() ).asSubclass( Permission.class )
                        .getConstructor( String.class, String.class ).newInstance( spec.getName(), spec.getActions() );
            } catch ( ReflectiveOperationException | ClassCastException e ) {
                throw new InvalidGrantException( "Permission cannot be made: " + e );
            }
            Certificate[] certificates = getCertificates( spec.getCertificateAliases() );
            Object[] signers = permission.getClass().getSigners();
            // When aliases are given, the permission class itself must be signed by every listed
            // certificate; extra signers are allowed.
            if ( certificates != null && ( signers == null || !Arrays.asList( signers ).containsAll( Arrays.asList( certificates ) ) ) ) {
                throw new InvalidGrantException( spec.getClassName() + " is not signed by " + spec.getCertificateAliases() );
            }
            permissions.add( permission );
        }

        this.grants.put( grantSpec.getName(), new Grant( codeSource, grantSpec.getPrincipalSpecs(), permissions ) );
    }

    @Override
    public void enableSecurityManager() {

        // The policy goes in first, so it is already in force when the manager starts checking,
        // and setting it needs no permission while no manager is installed.
        Policy.setPolicy( this );
        System.setSecurityManager( new SecurityManager() );
    }

    @Override
    public void removeGrant(
            final String grantName
            ) {

        // Removing an unknown name does nothing.
        this.grants.remove( grantName );
    }

    @Override
    public PermissionCollection getPermissions(
            final ProtectionDomain domain
            ) {

        Permissions permissions = new Permissions();
        // Starts from the base policy's permissions for this domain, copied into a fresh
        // collection that the matching grants are added to.
        Collections.list( this.basePolicy.getPermissions( domain ).elements() ).forEach( permissions::add );
        Set<PrincipalSpec> principals = new HashSet<>();
        // Each principal is reduced to class name and name so it can be compared by equals with
        // the grants' principal specs.
        for ( Principal principal : domain.getPrincipals() ) {
            principals.add( new PrincipalSpec( principal.getClass().getName(), principal.getName() ) );
        }
        for ( Grant grant : this.grants.values() ) {
            if ( grant.codeSource().implies( domain.getCodeSource() ) && principals.containsAll( grant.principalSpecs() ) ) {
                grant.permissions().forEach( permissions::add );
            }
        }

        return permissions;
    }

    /**
     * Asks afresh, where Policy would cache: a removed grant stops counting at once.
     */
    @Override
    public boolean implies(
            final ProtectionDomain domain,
            final Permission permission
            ) {

        return getPermissions( domain ).implies( permission );
    }

    /**
     * Null for no aliases: an empty array would match no unsigned code.
     */
    private Certificate[] getCertificates(
            final Set<String> aliases
            ) throws InvalidGrantException {

        if ( aliases.isEmpty() ) {
            return null;
        }

        Certificate[] certificates = new Certificate[aliases.size()];
        int index = 0;
        try {
            if ( this.keyStore == null ) {
                String password = System.getProperty( KEY_STORE + "Password" );
                // An unset path becomes an empty file name, which KeyStore.getInstance rejects
                // with IllegalArgumentException, caught below along with I/O and key store
                // failures.
                this.keyStore = KeyStore.getInstance( new File( System.getProperty( KEY_STORE, "" ) ),
                        password == null ? null : password.toCharArray() );
            }
            for ( String alias : aliases ) {
                certificates[index] = this.keyStore.getCertificate( alias );
                // The index moves on after the check; the InvalidGrantException thrown here is not
                // one of the caught types, so it leaves with its own message.
                if ( certificates[index++] == null ) {
                    throw new InvalidGrantException( "Unknown certificate alias: " + alias );
                }
            }
        } catch ( IOException | GeneralSecurityException | IllegalArgumentException e ) {
            throw new InvalidGrantException( "Key store " + KEY_STORE + " cannot be read: " + e );
        }

        return certificates;
    }

    /**
     * A grant made from a spec.
     */
    private record Grant(
            CodeSource codeSource,
            Set<PrincipalSpec> principalSpecs,
            List<Permission> permissions
            ) {
    }
}
