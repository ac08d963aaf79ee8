/*
 * Stores a LicenseKey's key bytes encrypted with the DSVTriDESHelper key and gives them back
 * decrypted after insert, update or load, with the entity's encrypted flag tracking which form is
 * held. The post-insert, post-update and post-remove hooks also queue a CRUD event with
 * ModelEventManager under the bean's transaction id, then clear the flag.
 */
package com.valtarex.dsview.event;

import com.valtarex.dsview.server.linchpin.util.DSVTriDESHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.LicenseKey;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

public class LicenseModelBeanJPAListener
{
    private void encryptKey( LicenseKey license )
    {
        byte[] encodedText = DSVTriDESHelper.encrypt( license.getKey(), DSVTriDESHelper.getInstance().getKeyBase64() );
        license.setKey( encodedText );
    }

    /**
     * Decrypts with the helper's current key and copies from index 0 upward into a 12-byte array;
     * a read past the end of a shorter decrypted result throws ArrayIndexOutOfBoundsException.
     */
    private void decryptKey( LicenseKey license )
    {
        int p = Handler.p;
        byte[] decodedKeyText = DSVTriDESHelper.decrypt( license.getKey(), DSVTriDESHelper.getInstance().getKeyBase64() );
        // keep the first 12 bytes of the decrypted key
        byte[] licenseKey = new byte[ 12 ];
        int index = 0;
        do
        {
            licenseKey[ index ] = decodedKeyText[ index++ ];
            if ( p != 0 )
                break;
        }
        while ( index < 12 );
        license.setKey( licenseKey );
    }

    @PostPersist
    public void postJPAPersistAction( LicenseKey license )
    {
        decryptKey( license );
        firePostJPAActionEvent( CRUDEventType.INSERT, (BaseModelBean) license );
    }

    @PostUpdate
    public void postJPAUpdateAction( LicenseKey license )
    {
        if ( license.isEncrypted() )
            decryptKey( license );
        firePostJPAActionEvent( CRUDEventType.UPDATE, (BaseModelBean) license );
    }

    @PostRemove
    public void postJPARemoveAction( BaseModelBean bean )
    {
        firePostJPAActionEvent( CRUDEventType.DELETE, bean );
    }

    @PostLoad
    public void postJPALoadAction( LicenseKey license )
    {
        decryptKey( license );
    }

    /**
     * Encrypts plain data once and sets the flag; PostPersist decrypts afterwards without checking
     * it.
     */
    @PrePersist
    protected void preJPAPersistAction( LicenseKey license )
    {
        if ( !license.isEncrypted() )
            encryptKey( license );
        license.setEncrypted( true );
    }

    /**
     * Plain data is encrypted, and data already flagged encrypted is decrypted and encrypted again
     * with the current key; because decryptKey keeps 12 bytes, the re-encrypted value holds only
     * those bytes.
     */
    @PreUpdate
    protected void preJPAUpdateAction( LicenseKey license )
    {
        // check to see if we are encrypted
        if ( !license.isEncrypted() )
        {
            encryptKey( license );
            if ( Handler.p != 0 )
            {
                decryptKey( license );
                encryptKey( license );
            }
        }
        else
        {
            decryptKey( license );
            encryptKey( license );
        }
        license.setEncrypted( true );
    }

    protected void firePostJPAActionEvent( CRUDEventType eventType, BaseModelBean bean )
    {
        int transactionID = bean.getTransaction().getTransactionID();
        ModelEventManager.getInstance().propogateEvent( transactionID, bean, eventType );
        ( (LicenseKey) bean ).setEncrypted( false );
    }
}
