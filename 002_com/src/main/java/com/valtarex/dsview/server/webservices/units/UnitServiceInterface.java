/*
 * Extends the javax.xml.rpc Service with three accessors: an address string and two getters that
 * return a UnitPortTypes stub, one of them bound to a caller-given URL.
 */
package com.valtarex.dsview.server.webservices.units;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface UnitServiceInterface extends Service
{
    public String getUnitServiceApiAddress();

    public UnitPortTypes getUnitServiceApi() throws ServiceException;

    public UnitPortTypes getUnitServiceApi(java.net.URL portAddress) throws ServiceException;
}
