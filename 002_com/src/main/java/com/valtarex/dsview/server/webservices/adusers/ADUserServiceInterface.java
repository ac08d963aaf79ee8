package com.valtarex.dsview.server.webservices.adusers;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Service interface of the ADUser web service.
 */
public interface ADUserServiceInterface extends Service
{
    // The end point address of web service
    public String getADUserServiceApiAddress();

    // The port proxy for the default end point address.
    public ADUserPortTypes getADUserServiceApi() throws ServiceException;

    // The port proxy for the given end point address.
    public ADUserPortTypes getADUserServiceApi(URL portAddress) throws ServiceException;
}
