/*
 * Keeps a Certificate's private key data encrypted in the database and decrypted in memory by
 * hooking the JPA entity lifecycle. Before insert or update the key data is encrypted with the
 * DSVTriDESHelper key, and after insert, update or load it is decrypted again. The entity's
 * encrypted flag tells the hooks which form the data is in. After each insert, update or remove, a
 * CRUD event is queued with ModelEventManager under the entity's transaction id and the flag is
 * cleared.
 */
package com.valtarex.dsview.event;

import com.valtarex.dsview.server.linchpin.util.DSVTriDESHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.lib.debug.Trace;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

public class CertificateModelBeanJPAListener
{
    /**
     * Encrypts the key data in place with the helper's base64 key. For a certificate with owner id
     * -1 and length 1024, the key is instead the first 32 characters of its public key hash, which
     * is also passed to the shared helper through setKeyBase64; that hash must then hold at least
     * 32 characters or substring throws.
     */
    private void encryptPrivateKey( Certificate owner )
    {
        Trace.logFine( strings[ 8 ], owner.getOwnerId() + strings[ 5 ] + owner.getCertificateLength() );
        String szBase64Key = "";
        szBase64Key = DSVTriDESHelper.getInstance().getKeyBase64();
        Trace.logFine( strings[ 9 ], "" );
        if ( owner.getOwnerId() == -1L )
            if( owner.getCertificateLength() == 1024L )
            {
                szBase64Key = owner.getPublicKeyHash().substring( 0, 32 );
                Trace.logFine( strings[ 7 ], "" );
                DSVTriDESHelper.getInstance().setKeyBase64( szBase64Key );
            }
        
            
        Trace.logFine( strings[ 6 ], "" );
        if ( owner.getPrivateKeyData() == null )
        {
            owner.setPrivateKeyData( null );
            if ( Handler.p == 0 )
                return;
        }
        byte[] enodedKeyText = DSVTriDESHelper.encrypt( owner.getPrivateKeyData(), szBase64Key );
        owner.setPrivateKeyData( enodedKeyText );
    }

    /**
     * Makes the same key choice as encryptPrivateKey, including the owner -1, length 1024 case,
     * then decrypts the key data in place.
     */
    private void decryptPrivateKey( Certificate owner )
    {
        Trace.logFine( strings[ 2 ], owner.getOwnerId() + strings[ 4 ] + owner.getCertificateLength() );
        String szBase64Key = "";
        szBase64Key = DSVTriDESHelper.getInstance().getKeyBase64();
        Trace.logFine( strings[ 3 ], "" );
        if ( owner.getOwnerId() == -1L )
            if( owner.getCertificateLength() == 1024L )
        {
            szBase64Key = owner.getPublicKeyHash().substring( 0, 32 );
            Trace.logFine( strings[ 0 ], "" );
            DSVTriDESHelper.getInstance().setKeyBase64( szBase64Key );
        }
        Trace.logFine( strings[ 1 ], "" );
        if ( owner.getPrivateKeyData() == null )
        {
            owner.setPrivateKeyData( null );
            if ( Handler.p == 0 )
                return;
        }
        byte[] decodedKeyText = DSVTriDESHelper.decrypt( owner.getPrivateKeyData(), szBase64Key );
        owner.setPrivateKeyData( decodedKeyText );
    }

    @PostPersist
    public void postJPAPersistAction( Certificate owner )
    {
        // PrePersist has just encrypted the data, so it is decrypted here without checking the
        // flag, which leaves the in-memory entity readable after the insert.
        decryptPrivateKey( owner );
        firePostJPAActionEvent( CRUDEventType.INSERT, (BaseModelBean) owner );
    }

    @PostUpdate
    public void postJPAUpdateAction( Certificate owner )
    {
        if ( owner.isEncrypted() )
            decryptPrivateKey( owner );
        firePostJPAActionEvent( CRUDEventType.UPDATE, (BaseModelBean) owner );
    }

    @PostRemove
    public void postJPARemoveAction( BaseModelBean bean )
    {
        firePostJPAActionEvent( CRUDEventType.DELETE, bean );
    }

    @PostLoad
    public void postJPALoadAction( Certificate owner )
    {
        decryptPrivateKey( owner );
    }

    /**
     * Encrypts only data that is still plain, then marks it encrypted.
     */
    @PrePersist
    protected void preJPAPersistAction( Certificate owner )
    {
        if ( !owner.isEncrypted() )
            encryptPrivateKey( owner );
        owner.setEncrypted( true );
    }

    /**
     * Plain data is encrypted, while data already flagged encrypted is decrypted and encrypted
     * again, so it ends up under the key the helper holds now; the flag is set either way so
     * PostUpdate decrypts.
     */
    @PreUpdate
    protected void preJPAUpdateAction( Certificate owner )
    {
        // check to see if we are encrypted
        if ( !owner.isEncrypted() )
        {
            encryptPrivateKey( owner );
            if ( Handler.p != 0 )
            {
                decryptPrivateKey( owner );
                encryptPrivateKey( owner );
            }
        }
        else
        {
            decryptPrivateKey( owner );
            encryptPrivateKey( owner );
        }
        owner.setEncrypted( true );
    }

    protected void firePostJPAActionEvent( CRUDEventType eventType, BaseModelBean bean )
    {
        // The flag is cleared after the event because the post hooks have left the data decrypted
        // in memory; the bean must be a Certificate or the cast throws.
        int transactionID = bean.getTransaction().getTransactionID();
        ModelEventManager.getInstance().propogateEvent( transactionID, bean, eventType );
        ( ( Certificate )bean ).setEncrypted( false );
    }

    private static final String[] strings = {
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) )
    };

    private static char[] decodeChars( String string )
    {
        char[] chars = string.toCharArray();
        if ( chars.length < 2 )
        {
            chars[ 0 ] ^= 0xd;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString( char[] chars )
    {
        int length = chars.length;
        for ( int c = 0; c < length; c++ )
        {
            chars[ c ] ^= (char) ( c % 5 == 0
                    ? 117 : c % 5 == 1 ? 114 : c % 5 == 2
                    ? 30 : c % 5 == 3 ? 53 : 13 );
        }
        return ( new String( chars ) ).intern();
    }
}
