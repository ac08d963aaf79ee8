/*
 * Keeps one certificate-validation policy per domain, cached in static maps, and checks X.509
 * chains against it. Construction first reconciles the domain's stored trust entries with the
 * JVM's default trusted issuers, then loads the domain's Settings or creates and saves defaults,
 * then registers the instance in both maps. validateCertificate lazily builds a chain factory and
 * a list of validator factories from the Settings properties. setProperties and resetCache null
 * those two fields so that the next validation rebuilds them. A TrustStoreEntry model listener,
 * registered once per class load, reaches resetCache by looking the policy up by oid.
 */
package com.valtarex.dsview.server.service.pki;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.TrustStoreEntry;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.pki.x509.chains.CertificateChainFactory;
import com.valtarex.pki.x509.chains.SimpleCertificateChainFactory;
import com.valtarex.pki.x509.chains.locators.AIACertIssuerLocator;
import com.valtarex.pki.x509.chains.locators.CachingCertIssuerLocator;
import com.valtarex.pki.x509.chains.locators.CertIssuerLocator;
import com.valtarex.pki.x509.chains.locators.ChainedCertIssuerLocator;
import com.valtarex.pki.x509.validation.CRLValidatorFactory;
import com.valtarex.pki.x509.validation.ExpirationValidatorFactory;
import com.valtarex.pki.x509.validation.HostnameValidatorFactory;
import com.valtarex.pki.x509.validation.PartialValidatorFactory;
import com.valtarex.pki.x509.validation.SignatureValidatorFactory;
import com.valtarex.pki.x509.validation.TrustValidatorFactory;
import com.valtarex.pki.x509.validation.UsageValidatorFactory;
import com.valtarex.pki.x509.validation.locators.CRLLocator;
import com.valtarex.pki.x509.validation.locators.CachingCRLLocator;
import com.valtarex.pki.x509.validation.locators.ChainedCRLLocator;
import com.valtarex.pki.x509.validation.locators.DistributionPointCRLLocator;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PKIPolicy
{
    /**
     * Read through Integer.getInteger from a system property, falling back to 16 when the property
     * is unset or not an integer; sizes the issuer cache built in createChainFactory.
     */
    public static final int ISSUER_CACHE_SIZE = Integer.getInteger(fromXorChars(toXorChars("")), 16).intValue();
    /**
     * Same lookup with a default of 16; sizes the CRL cache built in createValidatorFactories.
     */
    public static final int CRL_CACHE_SIZE = Integer.getInteger(fromXorChars(toXorChars("")), 16).intValue();
    /**
     * These keys name entries in the Settings properties; createDefaultSettings writes each of
     * them, and the factory builders read all but POLICY_USER_TRUST.
     */
    public static String POLICY_BUILDING_USE_AIA = fromXorChars(toXorChars(""));
    public static String POLICY_BUILDING_MAX_LENGTH = fromXorChars(toXorChars(""));
    public static String POLICY_VALIDATION_PARTIAL = fromXorChars(toXorChars(""));
    public static String POLICY_VALIDATION_USAGE = fromXorChars(toXorChars(""));
    public static String POLICY_VALIDATION_EXPIRY = fromXorChars(toXorChars(""));
    public static String POLICY_VALIDATION_SIGNATURES = fromXorChars(toXorChars(""));
    public static String POLICY_CRL_ENABLE = fromXorChars(toXorChars(""));
    public static String POLICY_CRL_DISTRIB_POINTS = fromXorChars(toXorChars(""));
    public static String POLICY_CRL_REVOKE_ON_ERROR = fromXorChars(toXorChars(""));
    public static String POLICY_SSL_NAME_ENABLE = fromXorChars(toXorChars(""));
    public static String POLICY_SSL_ALT_NAMES = fromXorChars(toXorChars(""));
    public static String POLICY_USER_TRUST = fromXorChars(toXorChars(""));
    /**
     * Keyed by a Long of the Settings oid, not the domain oid. Both maps are guarded by locking
     * policiesByDomain, in this class and in the listener.
     */
    private static Map policiesByOid = new HashMap();
    private static Map policiesByDomain = new HashMap();
    /**
     * Guarded by this; resetCache swaps it for a freshly loaded copy.
     */
    private Settings settings;
    /**
     * Both factory fields are derived from settings; a null in either means validateCertificate
     * rebuilds both before use.
     */
    private CertificateChainFactory chainFactory = null;
    private Collection validatorFactories = null;
    private final DSViewTrustStoreAccess trustStoreAccess;
    private final Domain domain;
    
    static
    {
        // Any TrustStoreEntry model event whose oid matches a registered policy's Settings oid
        // causes that policy to reload.
        TrustStoreEntry.addModelListener(new PKIPolicyModelListener());
    }
    
    /**
     * Returns the cached policy for the domain, or constructs one; the constructor itself stores
     * the new instance, so later calls for the same domain get it from the map.
     */
    public static PKIPolicy find(Domain domain)
    {
        PKIPolicy pkiPolicy;
        
        synchronized(policiesByDomain)
        {
            pkiPolicy = (PKIPolicy) policiesByDomain.get(domain);
        }
        
        if (pkiPolicy == null)
        {
            pkiPolicy = new PKIPolicy(domain);
        }
        
        return pkiPolicy;
    }
    
    /**
     * Order matters: trust entries are synced and settings loaded before registration, because the
     * oid key comes from the loaded settings.
     */
    private PKIPolicy(Domain domain)
    {
        this.domain = domain;
        
        // Synchronize the trust store objects.
        syncTrustStoreEntries(domain);
        settings = loadSettings(domain);
        trustStoreAccess = new DSViewTrustStoreAccess(domain);
        
        synchronized(policiesByDomain)
        {
            policiesByDomain.put(domain, this);
            // The listener receives oids and finds policies through this key.
            policiesByOid.put(new Long(settings.getOid()), this);
        }
    }
    
    /**
     * Returns whatever Properties object Settings hands back, read under the instance lock.
     */
    public Properties getProperties()
    {
        synchronized(this)
        {
            return settings.getProperties();
            
        }
    }
    
    public void setProperties(Properties props) throws SQLException
    {
        synchronized(this)
        {
            // The factories are cleared before saving. If save throws SQLException, the new
            // properties are still held in memory and will be used on the next rebuild.
            chainFactory = null;
            validatorFactories = null;
            
            settings.setProperties(props);
            settings.save();
        }
        
    }
    
    /**
     * Builds a chain from certs with the chain factory, then validates it for host against every
     * validator factory; the result is the collection validate returns.
     */
    public Collection validateCertificate(String host,
            X509Certificate[] certs)
    {
        CertificateChainFactory cachedChainFactory;
        Collection cachedValidatorFactories;
        synchronized(this)
        {
            cachedChainFactory = chainFactory;
            cachedValidatorFactories = validatorFactories;
            // Both factories are rebuilt together from the same properties, so they never come
            // from different settings.
            if ((cachedChainFactory == null) || (cachedValidatorFactories == null))
            {
                Settings settings = this.settings;
                this.chainFactory = createChainFactory(
                        settings.getProperties());
                this.validatorFactories = createValidatorFactories(
                        settings.getProperties());
            }
        }
        
        return chainFactory.createCertificateChain(certs).validate(host, validatorFactories);
    }
    
    /**
     * The locator always starts with the domain trust store. When the AIA property equals the
     * expected value (ignoring case), the AIA locator is chained after it, so the store is
     * consulted first. The chain is then wrapped in a cache of ISSUER_CACHE_SIZE entries.
     */
    private CertificateChainFactory createChainFactory(Properties props)
    {
        CertIssuerLocator locator = trustStoreAccess;
        
        // An absent property falls back to the given default, which is then compared like a stored
        // value.
        if (props.getProperty(POLICY_BUILDING_USE_AIA, encodedStrings[36])
        .equalsIgnoreCase(encodedStrings[35]))
        {
            locator = new ChainedCertIssuerLocator(
                    new CertIssuerLocator[] {
                            locator,
                            new AIACertIssuerLocator() });
        }
        
        locator = new CachingCertIssuerLocator(ISSUER_CACHE_SIZE,
                locator);
        return new SimpleCertificateChainFactory(locator);
    }
    
    private Collection createValidatorFactories(Properties props)
    {
        // The trust validator is always first and gets the maximum chain length parsed from the
        // properties; a non-numeric value makes parseInt throw NumberFormatException out of
        // validateCertificate.
        Collection fact = new ArrayList();
        fact.add(new TrustValidatorFactory(trustStoreAccess, Integer
                .parseInt(props.getProperty(POLICY_BUILDING_MAX_LENGTH, encodedStrings[19]))));
        if (props.getProperty(POLICY_VALIDATION_USAGE, encodedStrings[16])
                .equalsIgnoreCase(encodedStrings[22]))
        {
            fact.add(new UsageValidatorFactory());
        }
        // Inverted test: the partial validator is added unless this property matches.
        if (!props.getProperty(POLICY_VALIDATION_PARTIAL, encodedStrings[15])
                .equalsIgnoreCase(encodedStrings[17]))
        {
            fact.add(new PartialValidatorFactory());
        }
        if (props.getProperty(POLICY_VALIDATION_EXPIRY, encodedStrings[14]).equalsIgnoreCase(encodedStrings[25]))
        {
            fact.add(new ExpirationValidatorFactory());
        }
        if (props.getProperty(POLICY_VALIDATION_SIGNATURES, encodedStrings[27])
                .equalsIgnoreCase(encodedStrings[21]))
        {
            fact.add(new SignatureValidatorFactory());
        }
        if (props.getProperty(POLICY_CRL_ENABLE, encodedStrings[28])
                .equalsIgnoreCase(encodedStrings[23]))
        {
            // CRLs come from the trust store, optionally followed by distribution points, all
            // behind a CRL_CACHE_SIZE cache; the revoke-on-error flag reaches the validator as a
            // boolean.
            CRLLocator crlLocator = trustStoreAccess;
            if (props
                    .getProperty(POLICY_CRL_DISTRIB_POINTS, encodedStrings[29])
                    .equalsIgnoreCase(encodedStrings[20]))
            {
                crlLocator = new ChainedCRLLocator(new CRLLocator[] {
                        crlLocator, new DistributionPointCRLLocator() });
            }
            fact.add(new CRLValidatorFactory(new CachingCRLLocator(
                    CRL_CACHE_SIZE, crlLocator), props.getProperty(
                    POLICY_CRL_REVOKE_ON_ERROR, encodedStrings[26])
                    .equalsIgnoreCase(encodedStrings[30])));
        }
        if (props.getProperty(POLICY_SSL_NAME_ENABLE, encodedStrings[31])
                .equalsIgnoreCase(encodedStrings[24]))
        {
            // Hostname checking takes a boolean for alternative names, derived the same way as the
            // other flags.
            fact.add(new HostnameValidatorFactory(props.getProperty(
                    POLICY_SSL_ALT_NAMES, encodedStrings[18])
                    .equalsIgnoreCase(encodedStrings[32])));
        }
        return fact;
    }
    
    /**
     * Reloads settings from the database, so changes saved elsewhere take effect on the next
     * validation.
     */
    private void resetCache()
    {
        synchronized(this)
        {
            chainFactory = null;
            validatorFactories = null;
            
            settings = loadSettings(domain);
        }
    }
    
    /**
     * Collects the accepted issuers of every X509TrustManager that the default TrustManagerFactory
     * yields. If the factory cannot be created, the set stays empty, and every JVM-flagged entry
     * is then treated as no longer trusted.
     */
    private void syncTrustStoreEntries(Domain domain)
    {
        final Set childTrustedCerts = new HashSet();
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(encodedStrings[33]);
            // A null KeyStore makes the factory use the JVM's default trust store.
            tmf.init((KeyStore) null);
            Collection trustManagers = Arrays.asList(tmf.getTrustManagers());
            for (Iterator iter = trustManagers.iterator(); iter.hasNext();)
            {
                TrustManager tm = (TrustManager) iter.next();
                if (tm instanceof X509TrustManager)
                {
                    X509TrustManager xTm = (X509TrustManager) tm;
                    Collection allIssuers = Arrays.asList(xTm
                            .getAcceptedIssuers());
                    childTrustedCerts.addAll(allIssuers);
                }
            }
        }
        catch (KeyStoreException e)
        {
        }
        catch (NoSuchAlgorithmException e)
        {
        }
        try
        {
            Collection list = TrustStoreEntry.findAll(encodedStrings[34], domain);
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                TrustStoreEntry entry = (TrustStoreEntry) iter.next();
                X509Certificate cert = entry.getX509Certificate();
                // remove both tests and consumes, so the set ends up holding only JVM certificates
                // that have no stored entry. Matching uses X509Certificate equality.
                if (childTrustedCerts.remove(cert))
                {
                    // The JVM trusts this stored certificate.
                    if (!entry.isJavaCertificate())
                    {
                        entry.setJavaCertificate(true);
                        entry.save();
                    }
                }
                else
                {
                    if (entry.isJavaCertificate())
                    {
                        // An entry that is JVM-flagged but no longer JVM-trusted is removed
                        // outright if it is marked deleted, and otherwise only loses the flag.
                        // Entries without the flag are never touched.
                        if (entry.isDeleted())
                        {
                            entry.delete();
                        }
                        else
                        {
                            // The stored certificate is no longer trusted
                            // by the JVM.
                            entry.setJavaCertificate(false);
                            entry.save();
                        }
                    }
                }
            }
            // Store the JVM-trusted certificates that have no entry yet.
            for (Iterator iter = childTrustedCerts.iterator(); iter.hasNext();)
            {
                X509Certificate cert = (X509Certificate) iter.next();
                // Each remaining JVM certificate becomes a new entry for this domain, flagged as
                // JVM-trusted and not deleted.
                TrustStoreEntry newEntry = GlobalInjectService
                        .getService(TrustStoreEntry.class);
                newEntry.setDomainId(domain.getOid());
                newEntry.setX509Certificate(cert);
                newEntry.setJavaCertificate(true);
                newEntry.setDeleted(false);
                newEntry.save();
            }
        }
        catch (SQLException e)
        {
        }
    }
    
    /**
     * Looks up the Settings owned by and targeting this domain under a fixed name; a null result
     * or an SQLException falls through to the defaults.
     */
    private Settings loadSettings(Domain domain)
    {
        Settings settings;
        try
        {
            settings = Settings.findByOwnerAndTargetAndName(domain, domain,
                    encodedStrings[13]);
            if (settings != null)
            {
                return settings;
            }
        }
        catch (SQLException e)
        {
        }
        
        return createDefaultSettings(domain);
    }
    
    /**
     * Writes a default for every policy key. A failed save is swallowed, so the unsaved Settings
     * object is still returned and used in memory.
     */
    private Settings createDefaultSettings(Domain domain)
    {
        // Load initial defaults into properties object.
        Properties properties = new Properties();
        properties.setProperty(POLICY_BUILDING_USE_AIA, encodedStrings[10]);
        properties.setProperty(POLICY_BUILDING_MAX_LENGTH, encodedStrings[11]);
        properties.setProperty(POLICY_VALIDATION_PARTIAL, encodedStrings[7]);
        properties.setProperty(POLICY_VALIDATION_USAGE, encodedStrings[4]);
        properties.setProperty(POLICY_VALIDATION_EXPIRY, encodedStrings[2]);
        properties.setProperty(POLICY_VALIDATION_SIGNATURES, encodedStrings[1]);
        properties.setProperty(POLICY_CRL_ENABLE, encodedStrings[3]);
        properties.setProperty(POLICY_CRL_DISTRIB_POINTS, encodedStrings[0]);
        properties.setProperty(POLICY_CRL_REVOKE_ON_ERROR, encodedStrings[12]);
        properties.setProperty(POLICY_SSL_NAME_ENABLE, encodedStrings[9]);
        properties.setProperty(POLICY_SSL_ALT_NAMES, encodedStrings[8]);
        properties.setProperty(POLICY_USER_TRUST, encodedStrings[5]);
        
        
        // Create a Settings object and save into database.
        Settings settings = GlobalInjectService.getService(Settings.class);
        settings.setDomain(domain);
        settings.setTargetDomain(domain);
        settings.setName(encodedStrings[6]);
        settings.setProperties(properties);
        
        try
        {
            settings.save();
        }
        catch (SQLException e)
        {
        }
        
        return settings;
    }
    
    /**
     * Used by the listener, which locks this map before reading policiesByOid.
     */
    static Map getPoliciesByDomain()
    {
        return policiesByDomain;
    }
    
    static Map getPoliciesByOid()
    {
        return policiesByOid;
    }
    
    /**
     * Gives the listener access to the private resetCache.
     */
    static void resetPolicy(PKIPolicy policy)
    {
        policy.resetCache();
    }
    
    /**
     * Returns the characters of s; when s has fewer than two characters, the first is XORed with
     * 46 before fromXorChars applies its own mask.
     */
    private static char[] toXorChars(final String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) // single-character strings get an extra mask
            chars[0] ^= 46;
        return chars;
    }
    
    /**
     * XORs each character in place with a mask picked by index mod 5: 0 gives 71, 1 gives 15, 2
     * gives 14, 3 gives 12, and 4 gives 46. For example, index 7 has 7 mod 5 = 2, so it is XORed
     * with 14. The result is interned.
     */
    private static String fromXorChars(final char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
        {
            chars[i] ^= (char) ((i % 5 == 0) ? 71 :
                (i % 5 != 1) ? (i % 5 == 2) ? 14 :
                    (i % 5 == 3) ? 12 : 46 : 15);
        }
        return new String(chars).intern();
    }
    
    private static final String[] encodedStrings =
    { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        
    };
}
