/*
 * Applies the same encrypt-before-write and decrypt-after-read lifecycle as the certificate
 * listener to RPMTempLicenseKey's key bytes. It always uses RPMTriDESHelper's shared base64 key,
 * so a key change made by the certificate listener also affects these keys. Events go out after
 * insert, update and delete, and each one clears the encrypted flag.
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.RPMTempLicenseKey;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

public class RPMTempLicenseModelBeanJPAListener
{
    private void encryptKey(final RPMTempLicenseKey key) {
        key.setKey(RPMTriDESHelper.encrypt(key.getKey(), RPMTriDESHelper.getInstance().getKeyBase64()));
    }
    
    /**
     * Only the first 12 bytes of the decrypted output are kept: a 16-byte result is cut to 12, and
     * a result shorter than 12 throws ArrayIndexOutOfBoundsException.
     */
    private void decryptKey(final RPMTempLicenseKey key) {
        final int controlFlag = Handler.controlFlag ? 1 : 0;
        final byte[] decrypted = RPMTriDESHelper.decrypt(key.getKey(), RPMTriDESHelper.getInstance().getKeyBase64());
        final byte[] value = new byte[12];
        for (int i = 0; i < 12; ++i) {
            value[i] = decrypted[i];
            if (controlFlag != 0) {
                break;
            }
        }
        key.setKey(value);
    }
    
    @PostPersist
    public void postJPAPersistAction(final RPMTempLicenseKey key) {
        this.decryptKey(key);
        this.firePostJPAActionEvent(CRUDEventType.INSERT, key);
    }
    
    @PostUpdate
    public void postJPAUpdateAction(final RPMTempLicenseKey key) {
        // Decryption happens only if pre-update left the key encrypted.
        if (key.isEncrypted()) {
            this.decryptKey(key);
        }
        this.firePostJPAActionEvent(CRUDEventType.UPDATE, key);
    }
    
    @PostRemove
    public void postJPARemoveAction(final BaseModelBean key) {
        this.firePostJPAActionEvent(CRUDEventType.DELETE, key);
    }
    
    @PostLoad
    public void postJPALoadAction(final RPMTempLicenseKey key) {
        // No event is sent on load, and the key is always decrypted, whatever the flag says.
        this.decryptKey(key);
    }
    
    @PrePersist
    protected void preJPAPersistAction(final RPMTempLicenseKey key) {
        if (!key.isEncrypted()) {
            this.encryptKey(key);
        }
        key.setEncrypted(true);
    }
    
    @PreUpdate
    protected void preJPAUpdateAction(final RPMTempLicenseKey key) {
        if (!key.isEncrypted()) {
            this.encryptKey(key);
            if (Handler.controlFlag) {
                this.decryptKey(key);
                this.encryptKey(key);
            }
        }
        else {
            // Already-encrypted keys go through decryptKey first, so the stored value is
            // re-encrypted from the truncated 12-byte form.
            this.decryptKey(key);
            this.encryptKey(key);
        }
        key.setEncrypted(true);
    }
    
    /**
     * The bean must be an RPMTempLicenseKey, because the flag is cleared through a cast after the
     * event is published.
     */
    protected void firePostJPAActionEvent(final CRUDEventType eventType, final BaseModelBean bean) {
        final int transId = bean.getTransaction().getTransactionID();
        ModelEventManager.getInstance().propogateEvent(transId, bean, eventType);
        ((RPMTempLicenseKey)bean).setEncrypted(false);
    }
}
