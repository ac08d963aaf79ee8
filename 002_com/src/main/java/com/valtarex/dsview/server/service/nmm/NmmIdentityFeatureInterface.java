/*
 * Reports an NMM's identity: ids, version, names, priority, vendor, license and locales.
 * NmmService reads getPriorityLevel to pick the primary NMM, getLicenseId to decide whether an
 * add-on may start, and getVersion for status.
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.List;

public interface NmmIdentityFeatureInterface extends FeatureInterface
{
    String getVersion() throws NmmOperationException;
    String getId() throws NmmOperationException;
    String getDomainName() throws NmmOperationException;
    String getUniqueId() throws NmmOperationException;
    String getName() throws NmmOperationException;
    String getDescription() throws NmmOperationException;
    int getPriorityLevel() throws NmmOperationException;
    String getVendorName() throws NmmOperationException;
    int getLicenseId() throws NmmOperationException;
    String getImplementationName() throws NmmOperationException;
    List getLocales() throws NmmOperationException;
    boolean isAllowedAccessToCredentialCache();
    String getLocalesDisplayName() throws NmmOperationException;
}
