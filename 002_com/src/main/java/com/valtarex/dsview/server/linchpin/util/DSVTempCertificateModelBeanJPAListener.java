package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempCertificate;
import com.valtarex.lib.debug.Trace;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

public class DSVTempCertificateModelBeanJPAListener {

    private void encryptPrivateKey(DSVTempCertificate certificate){
        Trace.logFine( logMessages[0],
            "" + certificate.getOwnerId() + logMessages[1] + certificate.getCertificateLength() );
      String keyBase64 = "";
    keyBase64 = DSVTriDESHelper.getInstance().getKeyBase64();

        if (certificate.getOwnerId() == -1L && certificate.getCertificateLength() == 1024L) {
            keyBase64 = certificate.getPublicKeyHash().substring(0, 32);
            Trace.logFine( logMessages[2],
            certificate.getPublicKeyHash());
            DSVTriDESHelper.getInstance().setKeyBase64(keyBase64);
        }
        if (certificate.getPrivateKeyData() != null) {

            certificate.setPrivateKeyData(DSVTriDESHelper.encrypt(
                certificate.getPrivateKeyData(), keyBase64));
        }
        else
        {
            certificate.setPrivateKeyData(null);
        }
    }

    private void decryptPrivateKey(DSVTempCertificate certificate){
        Trace.logFine( logMessages[7],
            "" + certificate.getOwnerId() + logMessages[6] + certificate.getCertificateLength() );
      String keyBase64 = "";
    keyBase64 = DSVTriDESHelper.getInstance().getKeyBase64();

        if (certificate.getOwnerId() == -1L && certificate.getCertificateLength() == 1024L) {
            keyBase64 = certificate.getPublicKeyHash().substring(0, 32);
            Trace.logFine( logMessages[5],
            certificate.getPublicKeyHash());
            DSVTriDESHelper.getInstance().setKeyBase64(keyBase64);
        }
        if (certificate.getPrivateKeyData() != null) {

            certificate.setPrivateKeyData(DSVTriDESHelper.decrypt(certificate.getPrivateKeyData(), keyBase64));
        }
        else
        {
            certificate.setPrivateKeyData(null);
        }
    }

  @PrePersist
  protected void preJPAPersistAction(DSVTempCertificate certificate) {
    if(certificate.isEncrypted() == false){
        encryptPrivateKey(certificate);
    }
        certificate.setEncrypted(true);
  }

  @PreUpdate
  protected void preJPAUpdateAction(DSVTempCertificate certificate) {
    if(certificate.isEncrypted() == false){
        encryptPrivateKey(certificate);
    }
    else{
        decryptPrivateKey(certificate);
        encryptPrivateKey(certificate);
    }
        certificate.setEncrypted(true);
  }

  protected void firePostJPAActionEvent(CRUDEventType event, BaseModelBean beanWickedBean) {
    int transactionId = beanWickedBean.getTransaction().getTransactionID();
    ModelEventManager.getInstance().propogateEvent(transactionId, beanWickedBean, event);
    ((DSVTempCertificate) beanWickedBean).setEncrypted(false);
  }

  @PostPersist
  public void postJPAPersistAction(DSVTempCertificate certificate) {
    decryptPrivateKey(certificate);
    this.firePostJPAActionEvent(CRUDEventType.INSERT, certificate);
  }

  @PostLoad
  public void postJPALoadAction(DSVTempCertificate certificate) {
    decryptPrivateKey(certificate);
  }

  @PostUpdate
  public void postJPAUpdateAction(DSVTempCertificate certificate) {
    if(certificate.isEncrypted() == true){
        decryptPrivateKey(certificate);
    }
    this.firePostJPAActionEvent(CRUDEventType.UPDATE, certificate);
  }

  @PostRemove
  public void postJPARemoveAction(BaseModelBean beanWickedBean) {
    this.firePostJPAActionEvent(CRUDEventType.DELETE, beanWickedBean);
  }

        private static final String[] logMessages = { decodeString(stringToChars("")),
                                                decodeString(stringToChars("")),
                                                decodeString(stringToChars("")),
                                                decodeString(stringToChars("")),
                                                decodeString(stringToChars("")),
                                                decodeString(stringToChars("")),
                                                decodeString(stringToChars("")),
                                                decodeString(stringToChars("")),
                                                decodeString(stringToChars("")),
                                                decodeString(stringToChars("")) };

        private static char[] stringToChars(String inputString) {
        char[] inputCharArray = inputString.toCharArray();
        char characterBlob = '\u000C';
        if (inputCharArray.length < 2) {
            inputCharArray[(0)] ^= characterBlob;
        }
        return inputCharArray;
    }

    private static String decodeString(char[] inputCharArray) {
        char[] outputCharArray = inputCharArray;
        char characterBlob;
        for (int charBlob = 0; charBlob < outputCharArray.length; charBlob++) {
            switch (charBlob % 5) {
                case 0:
                    characterBlob = 'G';
                    break;
                case 1:
                    characterBlob = '"';
                    break;
                case 2:
                    characterBlob = '\u0002';
                    break;
                case 3:
                    characterBlob = '\u000E';
                    break;
                default:
                    characterBlob = '\u000C';
                    break;
            }
            outputCharArray[charBlob] ^= characterBlob;
        }
        return (new String(outputCharArray)).intern();
    }
}
