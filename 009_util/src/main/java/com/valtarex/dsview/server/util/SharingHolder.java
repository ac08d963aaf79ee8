package com.valtarex.dsview.server.util;

import java.security.cert.X509Certificate;

public abstract class SharingHolder
{
    /**
     * Set by the last constructed subclass. Every static accessor delegates to it and throws
     * NullPointerException if no subclass has been constructed yet.
     */
    private static SharingHolder holder;
    private static boolean bEngineSettled = false;
    private static boolean bCertificateSettled = false;
    
     /**
     * Creates a new instance of this object
     * Called by derived concrete subclasses
     */
    protected SharingHolder()
    {
        holder = this;
    }
    
    /**
     * Stores the symmetric engine and records whether one is set
     * @param symmetricEngine
     */
    public static void setEngine(Object symmetricEngine)
    {
    	// The flag follows the argument and is set before delegating. Passing null clears it, and
    	// the holder still receives the null.
    	if (symmetricEngine != null)
    		bEngineSettled = true;
    	else
    		bEngineSettled = false;
    	
        holder.holdEngine(symmetricEngine);
    }
    
    /**
     * Concrete subclasses must override this to hold
     * the symmetric engine
     * 
     * @param symmetricEngine
     */
    protected abstract void holdEngine(Object symmetricEngine);
    /**
     * Returns true if a non-null engine has been set
     */
    public static boolean isEngineSettled() {
    	return bEngineSettled;
    }
    
    /**
     * Gets the symmetric encoder/decoder engine which
     * is returned as an Object
     * 
     */
    public static Object getEngine()
    {
        return holder.returnEngine();
    }
    
    /**
     * Concrete subclasses need to override this
     * to return the engine held by them
     * 
     * @return the held engine
     */
    protected abstract Object returnEngine();
    
    /**
     * Stores the certificate and records whether one is set
     */
    public static void setCertificate(X509Certificate cert)
    {
    	// Same rule as the engine: null clears the flag before the holder is called.
    	if (cert != null)
    		bCertificateSettled = true;
    	else
    		bCertificateSettled = false;
    		
        holder.holdCertificate(cert);
    }
    
    /**
     * Concrete subclasses must override this to hold
     * the certificate
     * 
     * @param cert
     */
    protected abstract void holdCertificate(X509Certificate cert);
    
    /**
     * Gets the held certificate
     */
    public static X509Certificate getCertificate()
    {
        return holder.returnCertificate();
    }
    /**
     * Concrete subclasses return the certificate held by them
     */
    protected abstract X509Certificate returnCertificate();
    
    public static boolean isCertificateSettled() {
    	return bCertificateSettled;
    }
    
    /**
     * Stores the DSView GUID
     * @param guid
     */
    public static void setDSViewGUID(String guid)
    {
        // Unlike the engine and the certificate, the GUID and version hash keep no settled flag. A
        // null value is passed through unchanged.
        holder.holdDSViewGUID(guid);
    }
    
    /**
     * Concrete subclasses hold the DSView GUID
     * @param guid
     */
    protected abstract void holdDSViewGUID(String guid);
    
    /**
     * Gets the DSView GUID
     * @return the DSView GUID
     */
    public static String getDSViewGUID()
    {
        return holder.returnDSViewGUID();
    }
    
    /**
     * Concrete subclasses return the DSView GUID held by them
     * @return the DSView GUID
     */
    
    protected abstract String returnDSViewGUID();
    

    /**
     * Stores the DSView version hash
     * @param version
     */
    public static void setVersionHash(String version)
    {
        holder.holdVersionHash(version);
    }
    
    /**
     * Concrete subclasses hold the DSView version hash
     * @param version
     */
    protected abstract void holdVersionHash(String version);
    
    /**
     * Gets the DSView version hash
     * @return the DSView Version Hash String
     */
    public static String getVersionHash()
    {
        return holder.returnVersionHash();
    }
        
    /**
     * Concrete subclasses return the version hash held by them
     * @return DSView Version Hash String
     */
    protected abstract String returnVersionHash();
    
}
