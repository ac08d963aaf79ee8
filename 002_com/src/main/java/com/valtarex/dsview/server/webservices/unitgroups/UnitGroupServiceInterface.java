/*
 * Describes the client-side service factory that reports the default endpoint address and returns
 * UnitGroupPortTypes stubs, either for that address or for a given URL.
 */
package com.valtarex.dsview.server.webservices.unitgroups;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface UnitGroupServiceInterface extends Service
{
    public String getUnitGroupServiceApiAddress();

    public UnitGroupPortTypes getUnitGroupServiceApi() throws ServiceException;

    public UnitGroupPortTypes getUnitGroupServiceApi(java.net.URL portAddress) throws ServiceException;
}
