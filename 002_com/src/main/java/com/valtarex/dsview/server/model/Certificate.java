/*
 * Links a certificate to its authentication server through the ownerId column.
 */
package com.valtarex.dsview.server.model;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Certificate as it is persisted (see AbstractCertificate).
 */
@Entity
@DiscriminatorValue("Certificate")
public class Certificate extends AbstractCertificate {

    /** The authentication server the certificate belongs to (its owner); null if it belongs to none. */
    public AuthServer getAuthServer() throws SQLException {
        return AuthServer.findByOid(transaction, ownerId);
    }

    public void setAuthServer(AuthServer server) {
        // A null server stores -1 as the owner, and getAuthServer then looks up oid -1.
        ownerId = server == null ? -1 : server.getOid();
    }
}
