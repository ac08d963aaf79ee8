package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

public interface RepositoryService
    extends DSViewDatabaseInterface
{
    /**
     * Get IP address information about a ds and its units
     * @return Unit and Appliance IP information
     *
     */
    Map getApplianceIPChangeInfo(Map fields);

    /**
     * Update token values for appliance
     * @param tokenValues
     * @return boolean value if register token successfully
     */

    boolean updateApplianceIPchangeToken(Map tokenValues);
}
