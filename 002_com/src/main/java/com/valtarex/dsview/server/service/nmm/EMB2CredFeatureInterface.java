/*
 * Reads and writes a unit's login credentials; setting them takes one user name and one password.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;

public interface EMB2CredFeatureInterface extends FeatureInterface
{
    String[] getCredentials(Unit unit) throws NmmOperationException;
    void setCredentials(Unit unit, String username, String password) throws NmmOperationException;
}
