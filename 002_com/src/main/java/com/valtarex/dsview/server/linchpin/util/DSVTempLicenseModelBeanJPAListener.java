/*
 * JPA entity listener that keeps a DSVTempLicenseKey's key encrypted with the DSVTriDESHelper
 * shared key while it is written, and in plain form in memory. Pre-persist and pre-update encrypt
 * the key and set the entity's encrypted flag. Post-load, post-persist and post-update decrypt it.
 * The post-write callbacks also publish a model event under the bean's transaction ID and then
 * clear the flag.
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.server.linchpin.util.DSVTriDESHelper;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempLicenseKey;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

public class DSVTempLicenseModelBeanJPAListener {

  private void encryptKey(DSVTempLicenseKey licenseKey){
    licenseKey.setKey(DSVTriDESHelper.encrypt(licenseKey.getKey(), DSVTriDESHelper.getInstance().getKeyBase64()));
  }

  /**
   * Only the first 12 decrypted bytes are kept, so the decrypted value must hold at least 12 bytes
   * or the copy throws ArrayIndexOutOfBoundsException.
   */
  private void decryptKey(DSVTempLicenseKey licenseKey){
    byte[] byteArray = DSVTriDESHelper.decrypt(licenseKey.getKey(), DSVTriDESHelper.getInstance().getKeyBase64());
    byte[] dsviewLicense = new byte[12];
    int i = 0;
    while( i < 12 ){
        dsviewLicense[i] = byteArray[i];
        i++;
    }
    licenseKey.setKey(dsviewLicense);
  }

  @PrePersist
  protected void preJPAPersistAction(DSVTempLicenseKey licenseKey) {
    if(licenseKey.isEncrypted() == false){
        encryptKey(licenseKey);
    }

      licenseKey.setEncrypted(true);
  }

  @PreUpdate
  protected void preJPAUpdateAction(DSVTempLicenseKey licenseKey) {
    if(licenseKey.isEncrypted() == false){
        encryptKey(licenseKey);
    }
    else{
        // A set flag means the key already holds ciphertext, so it is decrypted, which cuts it to
        // 12 bytes, and encrypted again with the helper's current key.
        decryptKey(licenseKey);
        encryptKey(licenseKey);
    }
    licenseKey.setEncrypted(true);
  }

  /**
   * Needs a bean that has a transaction and is a DSVTempLicenseKey; clearing the flag after the
   * event makes the next write encrypt the plain key again.
   */
  protected void firePostJPAActionEvent(CRUDEventType event, BaseModelBean beanWickedBean) {
    int transactionId = beanWickedBean.getTransaction().getTransactionID();
    ModelEventManager.getInstance().propogateEvent(transactionId, beanWickedBean, event);
    ((DSVTempLicenseKey) beanWickedBean).setEncrypted(false);
  }

  @PostPersist
  public void postJPAPersistAction(DSVTempLicenseKey licenseKey) {
    decryptKey(licenseKey);
    this.firePostJPAActionEvent(CRUDEventType.INSERT, licenseKey);
  }

  @PostLoad
  public void postJPALoadAction(DSVTempLicenseKey licenseKey) {
    decryptKey(licenseKey);
  }

  @PostUpdate
  public void postJPAUpdateAction(DSVTempLicenseKey licenseKey) {
    // The flag set in pre-update decides whether the stored ciphertext is turned back into plain
    // bytes before the event goes out.
    if(licenseKey.isEncrypted() == true){
        decryptKey(licenseKey);
    }
    this.firePostJPAActionEvent(CRUDEventType.UPDATE, licenseKey);
  }

  @PostRemove
  public void postJPARemoveAction(BaseModelBean beanWickedBean) {
    this.firePostJPAActionEvent(CRUDEventType.DELETE, beanWickedBean);
  }
}
