package net.alnetro.linkus.sdk.onboarding;

import net.alnetro.linkus.sdk.LinkusLogger;

/**
 * The onboarding classes' log, one per name, writing through the SDK's LinkusLogger.
 */
final class InstanceRegistry {

    private final LinkusLogger logger;

    private InstanceRegistry(String name) {
        logger = LinkusLogger.getLogger(name);
    }

    /**
     * Every call makes a new wrapper and nothing is cached, so two calls with the same name give
     * two objects.
     */
    static InstanceRegistry getInstance(String name) {
        return new InstanceRegistry(name);
    }

    void error(Object message) {
        logger.e(message);
    }

    void debug(Object message) {
        logger.d(message);
    }
}
