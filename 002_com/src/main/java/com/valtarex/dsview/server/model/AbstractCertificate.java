/*
 * Maps a certificate row owned by another row through ownerId, holding a DER certificate chain,
 * PKCS#8 private key bytes, a public-key hash and a length. It offers the same static finders as
 * the other model classes, plus lookups by owner, by length and by hash. The X.509 helpers convert
 * between the stored bytes and java.security objects: setting a chain also refreshes
 * publicKeyHash, and reading the private key takes its algorithm from the first certificate.
 * Overloads without a TransactionManager use the injected static transaction, which cleanUpCache
 * and loadData also use for the row cache.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.db.DbBean;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of Certificate: table certificates, one row per Certificate (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "certificates", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractCertificate extends BaseModelBean {
    /**
     * Injected once for the class; the default for all overloads without a TransactionManager.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Key of the row, produced by the DSViewSequenceGenerator strategy.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    /**
     * Oid of the owning User, Unit or DSViewServer. It is -1 when set from a null server, and the
     * finders use -1 for a null owner.
     */
    @Column(name = "owner_id")
    protected long ownerId;

    /**
     * Uppercase hex SHA-1 of the first certificate's public key, 40 characters long, written by
     * setX509CertificateChain.
     */
    @Column(name = "public_key_hash", length = 4000)
    protected String publicKeyHash;

    /**
     * DER encodings of the chain written back to back, the owner's certificate first.
     */
    @Column(name = "certificate", length = 65536)
    protected byte[] certificate;

    /**
     * PKCS#8 bytes as the key's getEncoded gives them; getPrivateKey rebuilds the key from them.
     */
    @Column(name = "private_key_data", length = 65536)
    protected byte[] privateKeyData;

    /**
     * Set only by callers, since setX509CertificateChain leaves it unchanged;
     * findByOwnerIdAndLength selects on it.
     */
    @Column(name = "certificate_length")
    protected int certificateLength;

    /**
     * Stored and copied as given; no method here reads it.
     */
    @Column(name = "encrypted")
    protected boolean encrypted;

    @Column(name = "last_modified")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date lastModified;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public Class getDomainClass() {
        return Certificate.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getPublicKeyHash() {
        return publicKeyHash;
    }

    public void setPublicKeyHash(String publicKeyHash) {
        this.publicKeyHash = publicKeyHash;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    public byte[] getPrivateKeyData() {
        return privateKeyData;
    }

    public void setPrivateKeyData(byte[] privateKeyData) {
        this.privateKeyData = privateKeyData;
    }

    public int getCertificateLength() {
        return certificateLength;
    }

    public void setCertificateLength(int certificateLength) {
        this.certificateLength = certificateLength;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public void delete() throws SQLException {
        delete(transaction);
    }

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static Certificate findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Certificate findByOid(TransactionManager tm, long oid) throws SQLException {
        // findRowByOid is given Certificate.class, so the row comes back typed.
        return findRowByOid(tm, Certificate.class, oid);
    }

    public static Certificate find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Certificate find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static Certificate find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static Certificate find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, Certificate.class, where, vars);
    }

    public static List<Certificate> findAll() throws SQLException {
        // Passes no where clause, values or filter.
        return findAll(transaction, null, null, null);
    }

    public static List<Certificate> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<Certificate> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<Certificate> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<Certificate> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<Certificate> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter supplies paging bounds; any other filter, or none, passes 0 and 0.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // A null filter stays null, because binding filter::filter on null throws
        // NullPointerException.
        return findRows(tm, Certificate.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Rows are deleted one at a time; an exception stops the loop and leaves the rest in
        // place.
        for (Certificate row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of Certificate rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The same listener added twice is stored only once.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every add, so ModelEventManager is told about Certificate.class each time.
        ModelEventManager.getInstance().addModelListener(Certificate.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Counts by loading the matching rows and taking the list size.
        return findAll(tm, where, vars, null).size();
    }

    public static Certificate findByOwner(DbBean owner) throws SQLException {
        return findByOwner(transaction, owner);
    }

    public static Certificate findByOwner(TransactionManager tm, DbBean owner) throws SQLException {
        // A null owner becomes ownerId -1.
        return findByOwnerId(tm, owner == null ? -1 : owner.getOid());
    }

    public static Certificate findByOwnerId(TransactionManager tm, long ownerId) throws SQLException {
        return find(tm, "o.ownerId = ?1", new Object[] { ownerId });
    }

    public static Certificate findByOwnerAndLength(DbBean owner, int length) throws SQLException {
        // Goes through the default transaction; a null owner becomes -1.
        return findByOwnerIdAndLength(owner == null ? -1 : owner.getOid(), length);
    }

    public static Certificate findByOwnerIdAndLength(long ownerId, int length) throws SQLException {
        return findByOwnerIdAndLength(transaction, ownerId, length);
    }

    public static Certificate findByOwnerIdAndLength(TransactionManager tm, long ownerId, int length) throws SQLException {
        // Example: ownerId 7 and length 2048 bind to ?1 and ?2, giving the certificate of owner 7
        // with that length.
        return find(tm, "o.ownerId = ?1 and o.certificateLength = ?2", new Object[] { ownerId, length });
    }

    public static List<Certificate> findAllByOwnerId(long ownerId) throws SQLException {
        // Returns every certificate of the owner, with no filter or paging.
        return findAll(transaction, "o.ownerId = ?1", new Object[] { ownerId }, null);
    }

    public static void deleteAllByOwner(TransactionManager tm, DbBean owner) throws SQLException {
        // A null owner becomes -1; each certificate of the owner is then deleted one by one
        // through deleteAll.
        deleteAll(tm, "o.ownerId = ?1", new Object[] { owner == null ? -1 : owner.getOid() });
    }

    public void setCertificateLength(long length) {
        // Narrowing cast: a length above Integer.MAX_VALUE wraps, so 2147483648 becomes
        // -2147483648.
        certificateLength = (int) length;
    }

    public void setUser(User user) {
        // user must not be null; unlike setDSViewServer, there is no -1 fallback here.
        ownerId = user.getOid();
    }

    public void setUnit(Unit unit) {
        // unit must not be null, since its oid is read directly.
        ownerId = unit.getOid();
    }

    public void setDSViewServer(DSViewServer server) {
        // A null server stores -1 as the owner.
        ownerId = server == null ? -1 : server.getOid();
    }

    /** The certificate chain, the owner's certificate first (certificate holds the DER of each). */
    public X509Certificate[] getX509CertificateChain() {
        if (certificate == null)
            return null;
        try {
            // generateCertificates reads every certificate in the stream, so back-to-back DER
            // blocks come back as separate entries in their stored order.
            Collection chain = CertificateFactory.getInstance("X.509")
                .generateCertificates(new ByteArrayInputStream(certificate));
            return (X509Certificate[]) chain.toArray(new X509Certificate[chain.size()]);
        } catch (Exception e) {
            // Parse and factory failures are rethrown as unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public void setX509CertificateChain(X509Certificate[] chain) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (X509Certificate c : chain)
                out.write(c.getEncoded());
            // certificate is assigned before the hash is taken. With an empty chain, chain[0] then
            // throws, which leaves certificate empty and raises IllegalStateException.
            certificate = out.toByteArray();
            // The hash comes only from the first certificate's public key.
            publicKeyHash = createPublicKeyHash(chain[0].getPublicKey());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public X509Certificate getX509Certificate() {
        X509Certificate[] chain = getX509CertificateChain();
        // Null when nothing is stored or when the bytes hold no certificate.
        return chain == null || chain.length == 0 ? null : chain[0];
    }

    public void setX509Certificate(X509Certificate x509) {
        setX509CertificateChain(new X509Certificate[] { x509 });
    }

    /** The private key, kept as its PKCS#8 encoding in private_key_data. */
    public PrivateKey getPrivateKey() {
        if (privateKeyData == null)
            return null;
        try {
            X509Certificate x509 = getX509Certificate();
            // The key algorithm follows the certificate's public key, for example "EC" for an EC
            // certificate. It falls back to "RSA" when no certificate is stored.
            String algorithm = x509 == null ? "RSA" : x509.getPublicKey().getAlgorithm();
            return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(privateKeyData));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setPrivateKey(PrivateKey key) {
        // A null key clears the stored bytes.
        privateKeyData = key == null ? null : key.getEncoded();
    }

    /** The SHA-1 hash of the encoded public key, in hex. */
    public static String createPublicKeyHash(PublicKey key) {
        // SHA-1 gives 20 bytes, so the result is 40 hex characters.
        return hex(digest("SHA-1", key.getEncoded()));
    }

    public String getSHA1Thumbprint() {
        return thumbprint("SHA-1");
    }

    public String getMD5Thumbprint() {
        return thumbprint("MD5");
    }

    /**
     * Digests the whole encoded first certificate, not only its key, and returns null when no
     * certificate is stored. SHA-1 gives 40 hex characters and MD5 gives 32.
     */
    private String thumbprint(String algorithm) {
        X509Certificate x509 = getX509Certificate();
        try {
            return x509 == null ? null : hex(digest(algorithm, x509.getEncoded()));
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            // A missing algorithm is rethrown as unchecked IllegalStateException.
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    /** A new, unsaved certificate row with the same content. */
    public Certificate copy() {
        // The byte arrays are shared rather than cloned, so changing one in place changes the
        // other. oid and lastModified are not copied, and the copy's timestamp is its own
        // construction time.
        Certificate copy = new Certificate();
        copy.ownerId = ownerId;
        copy.publicKeyHash = publicKeyHash;
        copy.certificate = certificate;
        copy.privateKeyData = privateKeyData;
        copy.certificateLength = certificateLength;
        copy.encrypted = encrypted;
        return copy;
    }

    public static List<Certificate> findAllByPublicKeyHash(String hash) throws SQLException {
        // Returns the rows of any owner that share the same public key.
        return findAll(transaction, "o.publicKeyHash = ?1", new Object[] { hash }, null);
    }

    public Unit getUnit() throws SQLException {
        // ownerId is looked up as a Unit oid; getUser and getDSViewServer read the same id from
        // their own tables.
        return Unit.findByOid(transaction, ownerId);
    }

    public User getUser() throws SQLException {
        return User.findByOid(transaction, ownerId);
    }

    public DSViewServer getDSViewServer() throws SQLException {
        return DSViewServer.findByOid(transaction, ownerId);
    }


    /** Drops the cached rows of Certificate (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, Certificate.class);
    }

    /** Reads the rows of Certificate again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, Certificate.class, event);
    }

    /**
     * findAll passes this to findRows as a callback over each Certificate.
     */
    public interface Filter extends BaseFilter {
        int filter(Certificate certificate) throws SQLException;
    }


/**
 * A Filter that also carries the paging bounds that findAll hands on to findRows.
 */
public abstract static class QueryFilter implements Filter {

    public int hashCode() {
        return hashSeed.hashCode()+User.getThreadUser().hashCode();
    }

    public boolean equals(Object other) {
        return this.hashCode() == other.hashCode();
    }

    public int getFirstResult() {
        return firstResult;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public int getMaxResult() {
        return maxResult;
    }

    public void setMaxResult(int maxResult) {
        this.maxResult = maxResult;
    }

    /**
     * Both bounds stay 0 until set, the same values findAll passes when there is no QueryFilter.
     */
    private int firstResult;
    private int maxResult;
    private static final String hashSeed = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
            char[] cs = str.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x52;
            }
            return cs;
    }

    private static String decodeString(char[] cs) {
            final int length = cs.length;
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x6f;
                    break;
                    case (1): cs[i] ^= 0x1d;
                    break;
                    case (2): cs[i] ^= 0x68;
                    break;
                    case (3): cs[i] ^= 0x3c;
                    break;
                    default: cs[i] ^= 0x52;
                }
            }
        return (new String(cs)).intern();
    }
    
}
}
