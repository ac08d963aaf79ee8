package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * KVMProfile as it is persisted (see AbstractKVMProfile).
 */
@Entity
@DiscriminatorValue("KVMProfile")
public class KVMProfile extends AbstractKVMProfile {
}
