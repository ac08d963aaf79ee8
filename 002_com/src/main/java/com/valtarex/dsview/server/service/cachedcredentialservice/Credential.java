package com.valtarex.dsview.server.service.cachedcredentialservice;

/**
 * this class provide user credential which contains user name and password
 */
public class Credential
{

    private byte[] userName;
    private byte[] password;

    /**
     * constructor
     *
     * @param userName
     * @param encryptedPassword
     */
    public Credential(
            byte[] userName,
            byte[] encryptedPassword)
    {
        this.userName = userName;
        this.password = encryptedPassword;
    }

    /**
     * get the encrypted user name
     *
     * @return encrypted user name
     */
    public byte[] getUserName()
    {
        return userName;
    }

    /**
     * get encrypted user password
     *
     * @return encrypted password
     */
    public byte[] getPassword()
    {
        return password;
    }
}
