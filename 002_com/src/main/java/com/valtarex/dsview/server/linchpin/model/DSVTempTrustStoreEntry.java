package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "TrustStoreEntry")
public class DSVTempTrustStoreEntry extends AbstractDSVTempTrustStoreEntry {
}
