/*
 * Splits an SSH pass-through login name into domain, user and target, then looks up the domain and
 * the target unit in the database. The constructor only stores the name. initialize must run
 * before the getters, which return null until then.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;

/**
 * What an SSH pass-through login name tells: [domain\]user:target, the user
 * of the domain (the top level domain when none is named) and the target
 * device of that domain to connect to.
 */
public class ConnectionInformation
{
    private final String loginName;

    private String userName;

    private String domainName;

    private String targetName;

    private Domain userDomain;

    private Long targetDeviceOid;

    private boolean caseInsensitive;

    public ConnectionInformation(String loginName)
    {
        this.loginName = loginName == null ? "" : loginName;
    }

    /**
     * Parses the login name and finds its domain and target device.
     */
    public void initialize() throws SQLException, UnitNotFoundException
    {
        String user = loginName;
        // The target is what follows the last colon, and the domain is what comes before the first
        // backslash. So sales\alice:rack1 gives domain sales, user alice and target rack1, while
        // alice:a:b gives user alice:a and target b. A name without a colon has no target and
        // fails below.
        int colon = user.lastIndexOf(':');
        targetName = colon < 0 ? null : user.substring(colon + 1);
        user = colon < 0 ? user : user.substring(0, colon);
        int slash = user.indexOf('\\');
        domainName = slash < 0 ? null : user.substring(0, slash);
        userName = slash < 0 ? user : user.substring(slash + 1);
        // An unknown domain stops before any user lookup. A null login name was made empty, and
        // that ends in the missing-target exception.
        userDomain = domainName == null ? Domain.findTopLevelDomain() : Domain.find("o.name = ?1", domainName);
        if (userDomain == null)
        {
            throw new UnitNotFoundException("no domain " + domainName);
        }
        // Only records whether the exact name exists. initialize does not fail when no user has
        // that name.
        caseInsensitive = User.findByDomainAndName(userDomain, userName) == null;
        Unit target = targetName == null ? null : Unit.findByDomainAndName(userDomain, targetName);
        if (target == null)
        {
            throw new UnitNotFoundException("no target " + targetName);
        }
        targetDeviceOid = Long.valueOf(target.getOid());
    }

    /** Whether the login name is the acknowledgement of a session, not a login. */
    public boolean IsAcknowledged()
    {
        return SshServerAccessManager.ACKNO.equals(loginName);
    }

    public String getUserName()
    {
        return userName;
    }

    public Domain getUserDomain()
    {
        return userDomain;
    }

    public Long getTargetDeviceOID()
    {
        return targetDeviceOid;
    }

    public String getTargetName()
    {
        return targetName;
    }

    /** Whether no user has the exact name, so that it is looked up without regard to case. */
    public boolean isCaseInsensitive()
    {
        return caseInsensitive;
    }
}
