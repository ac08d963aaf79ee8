package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.DomainRightsMap;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Domain as it is persisted (see AbstractDomain).
 */
@Entity
@DiscriminatorValue("Domain")
public class Domain extends AbstractDomain implements AuthorizationTarget {

    /**
     * Makes and saves a domain under parent (the top level one if parent is null); its rights
     * column keeps the allow mask of the map's domain rights, as the rights pages read it.
     */
    public static Domain createDomain(TransactionManager tm, String name, Domain parent, DomainRightsMap rights)
            throws SQLException {
        Domain domain = new Domain();
        domain.setName(name);
        domain.setDomainId(parent == null ? -1L : parent.getOid());
        domain.setRights(rights == null ? null : rights.getDomainRights().getAllowMask());
        domain.save(tm);
        return domain;
    }

    /** Keeps the map's domain rights (their allow mask) and saves the domain. */
    public void updateDomainRights(DomainRightsMap rights) throws SQLException {
        setRights(rights.getDomainRights().getAllowMask());
        save(transaction);
    }
}
