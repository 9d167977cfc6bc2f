/**
 * Exports the API and registers ManagedPolicy as its IManagedPolicy service provider.
 */
module com.e1c.chassis.app.security.policy.api {

    exports com.e1c.chassis.app.security.policy.api;

    provides com.e1c.chassis.app.security.policy.api.IManagedPolicy with com.e1c.chassis.app.security.policy.ManagedPolicy;
}
