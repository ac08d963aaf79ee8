package com.valtarex.dsview.server.service.nmm;

/**
 * The notifications an NMM has registered for.
 */
public interface NotificationFeatureInterface extends FeatureInterface
{
    /** Ends the registration of the given notification type; null ends all. */
    void unregister(String type);
}
