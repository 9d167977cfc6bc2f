/**
 * Only the policy API package is exported, so callers see nothing else in this module.
 */
module com.e1c.chassis.app.security.policy.api {

    exports com.e1c.chassis.app.security.policy.api;
}
