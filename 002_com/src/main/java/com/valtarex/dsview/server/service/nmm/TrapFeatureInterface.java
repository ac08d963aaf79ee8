/*
 * Trap metadata from an NMM: the audit category and audit id of a trap, its TrapInfo found by
 * generic and specific codes or by an enterprise flag and trap number, and the sets of enterprise
 * and MIB-II traps.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.nmms.trap.TrapInfo;

import java.util.Set;

public interface TrapFeatureInterface extends FeatureInterface
{
    int getAuditCategoryForTrap(boolean bIsEnterprise, int trapId) throws NmmOperationException;
    TrapInfo getTrapInfo(int generic, int specific) throws NmmOperationException;
    TrapInfo getTrapInfo(boolean bEnterprise, int trap) throws NmmOperationException;
    int getAuditIdForTrap(boolean bIsEnterprise, int trapId) throws NmmOperationException;
    Set getEnterpriseTraps() throws NmmOperationException;
    Set getMibIITraps() throws NmmOperationException;
}
