/*
 * JPA entity listener for RPMTempCertificate that keeps the private key data encrypted in storage
 * and decrypted on the in-memory bean. Pre-persist and pre-update encrypt it with RPMTriDESHelper
 * and set the encrypted flag. Post-load, post-persist and post-update decrypt it, and the
 * post-persist, post-update and post-remove callbacks publish a CRUD event through
 * ModelEventManager and then clear the flag. The flag records which form the bean currently holds,
 * so the post callbacks rely on the pre callbacks having set it.
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.RPMTempCertificate;
import com.valtarex.lib.debug.Trace;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

public class RPMTempCertificateModelBeanJPAListener
{
    /**
     * Trace category and message separators for the encrypt and decrypt log lines.
     */
    private static final String[] strings = { 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")) };
    
    /**
     * The key is normally RPMTriDESHelper's shared base64 key. For owner -1 with certificate
     * length 1024, the first 32 characters of the public key hash are used instead and are also
     * stored as the shared key, so every later call, for any certificate, uses that key. A hash
     * shorter than 32 characters throws from substring.
     */
    private void encryptPrivateKey(final RPMTempCertificate cert) {
        Trace.logFine(RPMTempCertificateModelBeanJPAListener.strings[9], "" + cert.getOwnerId() + RPMTempCertificateModelBeanJPAListener.strings[5] + cert.getCertificateLength());
        String key = "";
        key = RPMTriDESHelper.getInstance().getKeyBase64();
        if (cert.getOwnerId() == -1L) {
            if (cert.getCertificateLength() == 1024L) {
                key = cert.getPublicKeyHash().substring(0, 32);
                RPMTriDESHelper.getInstance().setKeyBase64(key);
            }
        }
        // Null private key data stays null, and encrypt is reached with it only when
        // Handler.controlFlag is set.
        if (cert.getPrivateKeyData() == null) {
            cert.setPrivateKeyData((byte[])null);
            if (!Handler.controlFlag) {
                return;
            }
        }
        cert.setPrivateKeyData(RPMTriDESHelper.encrypt(cert.getPrivateKeyData(), key));
    }
    
    /**
     * Key selection matches encryptPrivateKey step for step, which keeps the key that decrypts the
     * same as the key that encrypted.
     */
    private void decryptPrivateKey(final RPMTempCertificate cert) {
        Trace.logFine(RPMTempCertificateModelBeanJPAListener.strings[1], "" + cert.getOwnerId() + RPMTempCertificateModelBeanJPAListener.strings[2] + cert.getCertificateLength());
        String key = "";
        key = RPMTriDESHelper.getInstance().getKeyBase64();
        if (cert.getOwnerId() == -1L) {
            if (cert.getCertificateLength() == 1024L) {
                key = cert.getPublicKeyHash().substring(0, 32);
                RPMTriDESHelper.getInstance().setKeyBase64(key);
            }
        }
        if (cert.getPrivateKeyData() == null) {
            cert.setPrivateKeyData((byte[])null);
            if (!Handler.controlFlag) {
                return;
            }
        }
        cert.setPrivateKeyData(RPMTriDESHelper.decrypt(cert.getPrivateKeyData(), key));
    }
    
    @PostPersist
    public void postJPAPersistAction(final RPMTempCertificate cert) {
        // The bean was encrypted in pre-persist, so it is decrypted again before the event goes
        // out, so listeners see plain key data.
        this.decryptPrivateKey(cert);
        this.firePostJPAActionEvent(CRUDEventType.INSERT, cert);
    }
    
    @PostUpdate
    public void postJPAUpdateAction(final RPMTempCertificate cert) {
        // Decryption happens only if pre-update left the data encrypted, which avoids decrypting
        // plain bytes.
        if (cert.isEncrypted()) {
            this.decryptPrivateKey(cert);
        }
        this.firePostJPAActionEvent(CRUDEventType.UPDATE, cert);
    }
    
    @PostRemove
    public void postJPARemoveAction(final BaseModelBean cert) {
        this.firePostJPAActionEvent(CRUDEventType.DELETE, cert);
    }
    
    @PostLoad
    public void postJPALoadAction(final RPMTempCertificate cert) {
        // Loaded data is always taken to be encrypted: the flag is not checked and no event is
        // sent.
        this.decryptPrivateKey(cert);
    }
    
    @PrePersist
    protected void preJPAPersistAction(final RPMTempCertificate cert) {
        // Skipping beans already flagged as encrypted keeps the data from being encrypted twice.
        if (!cert.isEncrypted()) {
            this.encryptPrivateKey(cert);
        }
        cert.setEncrypted(true);
    }
    
    @PreUpdate
    protected void preJPAUpdateAction(final RPMTempCertificate cert) {
        if (!cert.isEncrypted()) {
            this.encryptPrivateKey(cert);
            if (Handler.controlFlag) {
                this.decryptPrivateKey(cert);
                this.encryptPrivateKey(cert);
            }
        }
        else {
            // Already-encrypted data is decrypted and encrypted again, so the stored bytes are
            // produced with the key selected during this call.
            this.decryptPrivateKey(cert);
            this.encryptPrivateKey(cert);
        }
        cert.setEncrypted(true);
    }
    
    /**
     * The flag is cleared after publishing because the post callbacks leave plain data in memory;
     * it is also cleared after removal.
     */
    protected void firePostJPAActionEvent(final CRUDEventType eventType, final BaseModelBean bean) {
        final int transId = bean.getTransaction().getTransactionID();
        ModelEventManager.getInstance().propogateEvent(transId, bean, eventType);
        ((RPMTempCertificate)bean).setEncrypted(false);
    }
    
    // Flips the first character of a single-character input
    private static char[] conceal(final String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xD;
        }
        return chars;
    }
    
    // XORs every character with a mask that cycles every five positions
    private static String reveal(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 13 : 13) : 38) : 82) : 22);
        }
        return new String(chars).intern();
    }
}
