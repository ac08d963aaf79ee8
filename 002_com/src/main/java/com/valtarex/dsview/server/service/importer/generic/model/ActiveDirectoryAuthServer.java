package com.valtarex.dsview.server.service.importer.generic.model;

public interface ActiveDirectoryAuthServer extends HostEndpoint {

    /**
     * 
     * Getter for property 'sSLMode'.
     * 
     * @return Value for property 'sSLMode'.
     */
    public String getSSLMode();

    public String getDomain();

    /**
     * 
     * Getter for property 'browseUserName'.
     * 
     * @return Value for property 'browseUserName'.
     */
    public String getBrowseUserName();

    /**
     * 
     * Getter for property 'browseUserPassword'.
     * 
     * @return Value for property 'browseUserPassword'.
     */
    public String getBrowseUserPassword();

    /**
     * 
     * Getter for property 'searchUserDN'.
     * 
     * @return Value for property 'searchUserDN'.
     */
    public String getSearchUserDN();

    /**
     * 
     * Getter for property 'searchGroupDN'.
     * 
     * @return Value for property 'searchGroupDN'.
     */
    public String getSearchGroupDN();
    
    /**
     * 
     * Getter for property 'browseAnonymous'.
     * 
     * @return Value for property 'browseAnonymous'.
     */
    public boolean browseAnonymous();
}
