/*
 * Gives add-on code access to the host's services: each getter returns one service interface of
 * this package or throws DSViewException. NmmAddonContext.getDSView hands it out.
 */
package com.valtarex.dsview.external.nmmapi;

public interface DSViewInterface
{
    RepositoryService getRepositoryService() throws DSViewException;
    NotificationService getNotificationService() throws DSViewException;
    LicenseManagerService getLicenseManagerService() throws DSViewException;
    DialupManagerService getDialupManagerService() throws DSViewException;
    UtilityService getUtilityService() throws DSViewException;
    ClientSessionService getClientSessionService() throws DSViewException;
    EmailService getEmailService() throws DSViewException;
    OperationService getOperationService() throws DSViewException;
    CachedCredentialService getCachedCredentialService() throws DSViewException;
    SystemInfo getSystemInfo() throws DSViewException;
    PluginCommunicationsService getPluginCommunicationsService() throws DSViewException;
    UMGSPSessionService getUMGSPSessionService() throws DSViewException;
}
