package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Base class for Valtarex Redirection classes.
 *
 */
public class AvctRedirection extends Redirection
{
    protected int m_nToolType = -1;
    protected String m_szTargetOid = null;

    protected AvctRedirection() {}

    /**
     * Setter for target oid member.
     * Use this method if you want to target specific KVM for the application
     * to redirect.
     *
     * @param oid the target oid.
     */
    public void setTargetid(String oid)
    {
        m_szTargetOid = oid;
    }

    /**
     * Return the oid of the target for the redirection.
     *
     * @return the OID of the target for the redirection.
     */
    public String getTargetid()
    {
        return m_szTargetOid;
    }
    
    /**
     * Return the int that represents the session type.
     *
     * @return an int that represents this session type.
     */
    public final int getType()
    {
        return m_nToolType;
    }
    
    /**
     * Return whether the target oid is set.
     *
     * @return <tt>true</tt> if the target oid is set; <tt>false</tt> otherwise.
     */
    public final boolean hasTargetOid()
    {
        return null != m_szTargetOid;
    }
}
