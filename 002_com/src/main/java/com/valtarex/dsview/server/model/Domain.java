/*
 * Creates domains and keeps their per-type licence counts in DomainLicense rows. It works out how
 * many licences of each type are given out, in use and still free by walking the one-level
 * sub-domains and the domain's units. Database errors in the public licence, path and user lookups
 * are logged and turned into a fallback value instead of being thrown. The many per-type methods
 * only pass a LICENSE_ constant on to the generic ones. It also builds a domain's path by
 * following its parents, and finds the domains that share a user or a group name with a given
 * user.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.DomainRightsMap;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Domain as it is persisted (see AbstractDomain). A domain holds a number of licences of each type
 * (its domain_licenses rows; SITE_LICENSE for no limit); it gives part of them to its sub-domains, and its
 * units hold licences of the types that need one (unit_licenses rows).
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
        // -1 stands for no parent.
        domain.setDomainId(parent == null ? -1L : parent.getOid());
        // A null map leaves the rights column null.
        domain.setRights(rights == null ? null : rights.getDomainRights().getAllowMask());
        // Saves under the caller's transaction, so the new row commits or rolls back with the
        // caller's other work.
        domain.save(tm);
        return domain;
    }

    /** Keeps the map's domain rights (their allow mask) and saves the domain. */
    public void updateDomainRights(DomainRightsMap rights) throws SQLException {
        // rights must not be null.
        setRights(rights.getDomainRights().getAllowMask());
        // Saves through the static transaction, not a caller's.
        save(transaction);
    }

    /** The licence count that stands for no limit. */
    public static final int SITE_LICENSE = -1;

    /** The licence types (domain_licenses.type, unit_licenses.license_type), as the plug-in licence service codes them. */
    public static final int LICENSE_CLIENT = 1;
    public static final int LICENSE_THIRD_PARTY_POWER = 2;
    public static final int LICENSE_DOMAIN = 3;
    public static final int LICENSE_DATALOG = 4;
    public static final int LICENSE_VIRTUAL = 5;
    public static final int LICENSE_AVR_4_PORT = 9;
    public static final int LICENSE_AVR_8_PORT = 10;
    public static final int LICENSE_AVR_16_PORT = 11;
    public static final int LICENSE_AVR_32_PORT = 12;
    public static final int LICENSE_CISCO_MERGEPOINT = 14;

    /** The licences of the type this domain holds; 0 if it has no row of the type. */
    public int getAssignedLicenseCount(int type) {
        try {
            DomainLicense row = findLicense(transaction, type);
            // No row reads as 0, and a site licence reads as -1.
            return row == null ? 0 : row.getLicenses();
        } catch (SQLException e) {
            // A read failure also reads as 0, so it looks the same as holding no licences.
            Trace.logError(Domain.class.getName(), e.toString(), e);
            return 0;
        }
    }

    private DomainLicense findLicense(TransactionManager tm, int type) throws SQLException {
        // oid binds to ?1 and type to ?2.
        return DomainLicense.find(tm, "o.domainId = ?1 and o.type = ?2", new Object[] { oid, type });
    }

    /** Sets the licences of the type this domain holds. */
    public void setLicense(TransactionManager tm, int type, int licenses) throws SQLException {
        // Updates the domain's existing row of the type, or makes one, so repeated calls keep to
        // one row per type.
        DomainLicense row = findLicense(tm, type);
        if (row == null) {
            row = new DomainLicense();
            row.setDomainId(oid);
            row.setType(type);
        }
        row.setLicenses(licenses);
        row.save(tm);
    }

    public boolean isSiteLicense(int type) {
        // A read failure gives 0, so this answers false.
        return getAssignedLicenseCount(type) == SITE_LICENSE;
    }

    /** The licences of the type given to the sub-domains (those with no limit count none). */
    public int getLicenseAllocated(int type) {
        try {
            return countAllocated(type);
        } catch (SQLException e) {
            // On failure everything counts as given out; getLicenseAvailable then works out max(0,
            // n - Integer.MAX_VALUE) = 0 for any real count n.
            Trace.logError(Domain.class.getName(), e.toString(), e);
            return Integer.MAX_VALUE;
        }
    }

    private int countAllocated(int type) throws SQLException {
        int allocated = 0;
        for (Domain sub : findOneLevelSubDomains()) {
            // The oid test leaves this domain out if the lookup lists it among its own
            // sub-domains. Math.max turns a sub-domain's -1 into 0, so sub-domains holding 5, -1
            // and 0 give 5.
            if (sub.getOid() != oid)
                allocated += Math.max(0, sub.getAssignedLicenseCount(type));
        }
        return allocated;
    }

    /**
     * The licences of the type in use: those given to the sub-domains and those its units hold; for the
     * domain licences, also one for each sub-domain itself.
     */
    public int getLicenseUsed(int type) {
        try {
            return countUsed(type);
        } catch (SQLException e) {
            Trace.logError(Domain.class.getName(), e.toString(), e);
            return Integer.MAX_VALUE;
        }
    }

    private int countUsed(int type) throws SQLException {
        int used = countAllocated(type);
        // For domain licences, each sub-domain uses one itself on top of what it was given, and
        // units are not counted. Sub-domains given 3 and -1 give 3 + 2 = 5.
        if (type == LICENSE_DOMAIN) {
            for (Domain sub : findOneLevelSubDomains()) {
                if (sub.getOid() != oid)
                    used++;
            }
            return used;
        }
        // Every unit of the domain adds its unit_licenses rows of the type; count loads those rows
        // to size them.
        for (Unit unit : Unit.findAllByDomainId(oid)) {
            used += UnitLicense.count(transaction, "o.unitId = ?1 and o.licenseType = ?2",
                    new Object[] { unit.getOid(), type });
        }
        return used;
    }

    /** The licences of the type still free; Integer.MAX_VALUE for no limit; 0 if they can't be read. */
    public int getLicenseAvailable(int type) {
        int licenses = getAssignedLicenseCount(type);
        // 10 assigned with 4 given to sub-domains and 3 held by units leaves 3; a use above the
        // assigned count gives 0 rather than a negative number.
        return licenses == SITE_LICENSE ? Integer.MAX_VALUE : Math.max(0, licenses - getLicenseUsed(type));
    }

    public int getClientLicense() {
        return getAssignedLicenseCount(LICENSE_CLIENT);
    }

    public void setClientLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_CLIENT, licenses);
    }

    public boolean isClientSiteLicense() {
        return isSiteLicense(LICENSE_CLIENT);
    }

    public int getClientLicenseUsed() {
        return getLicenseUsed(LICENSE_CLIENT);
    }

    public int getClientLicenseAvailable() {
        return getLicenseAvailable(LICENSE_CLIENT);
    }

    public int getDomainLicense() {
        return getAssignedLicenseCount(LICENSE_DOMAIN);
    }

    public void setDomainLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_DOMAIN, licenses);
    }

    public boolean isDomainSiteLicense() {
        return isSiteLicense(LICENSE_DOMAIN);
    }

    public int getDomainLicenseUsed() {
        return getLicenseUsed(LICENSE_DOMAIN);
    }

    public int getDomainLicenseAvailable() {
        return getLicenseAvailable(LICENSE_DOMAIN);
    }

    public int getThirdPartyPowerLicense() {
        return getAssignedLicenseCount(LICENSE_THIRD_PARTY_POWER);
    }

    public void setThirdPartyPowerLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_THIRD_PARTY_POWER, licenses);
    }

    public boolean isThirdPartyPowerSiteLicense() {
        return isSiteLicense(LICENSE_THIRD_PARTY_POWER);
    }

    public int getThirdPartyPowerLicenseUsed() {
        return getLicenseUsed(LICENSE_THIRD_PARTY_POWER);
    }

    public int getThirdPartyPowerLicenseAvailable() {
        return getLicenseAvailable(LICENSE_THIRD_PARTY_POWER);
    }

    public int getDatalogLicense() {
        return getAssignedLicenseCount(LICENSE_DATALOG);
    }

    public void setDatalogLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_DATALOG, licenses);
    }

    public boolean isDatalogSiteLicense() {
        return isSiteLicense(LICENSE_DATALOG);
    }

    public int getDatalogLicenseUsed() {
        return getLicenseUsed(LICENSE_DATALOG);
    }

    public int getDatalogLicenseAvailable() {
        return getLicenseAvailable(LICENSE_DATALOG);
    }

    public int getVirtualLicense() {
        return getAssignedLicenseCount(LICENSE_VIRTUAL);
    }

    public void setVirtualLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_VIRTUAL, licenses);
    }

    public boolean isVirtualSiteLicense() {
        return isSiteLicense(LICENSE_VIRTUAL);
    }

    public int getVirtualLicenseUsed() {
        return getLicenseUsed(LICENSE_VIRTUAL);
    }

    public int getVirtualLicenseAvailable() {
        return getLicenseAvailable(LICENSE_VIRTUAL);
    }

    public int getAvr4portLicense() {
        return getAssignedLicenseCount(LICENSE_AVR_4_PORT);
    }

    public void setAvr4portLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_AVR_4_PORT, licenses);
    }

    public boolean isAvr4portSiteLicense() {
        return isSiteLicense(LICENSE_AVR_4_PORT);
    }

    public int getAvr4portLicenseUsed() {
        return getLicenseUsed(LICENSE_AVR_4_PORT);
    }

    public int getAvr4portLicenseAvailable() {
        return getLicenseAvailable(LICENSE_AVR_4_PORT);
    }

    public int getAvr8portLicense() {
        return getAssignedLicenseCount(LICENSE_AVR_8_PORT);
    }

    public void setAvr8portLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_AVR_8_PORT, licenses);
    }

    public boolean isAvr8portSiteLicense() {
        return isSiteLicense(LICENSE_AVR_8_PORT);
    }

    public int getAvr8portLicenseUsed() {
        return getLicenseUsed(LICENSE_AVR_8_PORT);
    }

    public int getAvr8portLicenseAvailable() {
        return getLicenseAvailable(LICENSE_AVR_8_PORT);
    }

    public int getAvr16portLicense() {
        return getAssignedLicenseCount(LICENSE_AVR_16_PORT);
    }

    public void setAvr16portLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_AVR_16_PORT, licenses);
    }

    public boolean isAvr16portSiteLicense() {
        return isSiteLicense(LICENSE_AVR_16_PORT);
    }

    public int getAvr16portLicenseUsed() {
        return getLicenseUsed(LICENSE_AVR_16_PORT);
    }

    public int getAvr16portLicenseAvailable() {
        return getLicenseAvailable(LICENSE_AVR_16_PORT);
    }

    public int getAvr32portLicense() {
        return getAssignedLicenseCount(LICENSE_AVR_32_PORT);
    }

    public void setAvr32portLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_AVR_32_PORT, licenses);
    }

    public boolean isAvr32portSiteLicense() {
        return isSiteLicense(LICENSE_AVR_32_PORT);
    }

    public int getAvr32portLicenseUsed() {
        return getLicenseUsed(LICENSE_AVR_32_PORT);
    }

    public int getAvr32portLicenseAvailable() {
        return getLicenseAvailable(LICENSE_AVR_32_PORT);
    }

    public int getCiscoMergepointLicense() {
        return getAssignedLicenseCount(LICENSE_CISCO_MERGEPOINT);
    }

    public void setCiscoMergepointLicense(TransactionManager tm, int licenses) throws SQLException {
        setLicense(tm, LICENSE_CISCO_MERGEPOINT, licenses);
    }

    public boolean isCiscoMergepointSiteLicense() {
        return isSiteLicense(LICENSE_CISCO_MERGEPOINT);
    }

    public int getCiscoMergepointLicenseUsed() {
        return getLicenseUsed(LICENSE_CISCO_MERGEPOINT);
    }

    public int getCiscoMergepointLicenseAvailable() {
        return getLicenseAvailable(LICENSE_CISCO_MERGEPOINT);
    }

    public int getClientLicenseAllocated() {
        return getLicenseAllocated(LICENSE_CLIENT);
    }

    public int getVirtualLicenseAllocated() {
        return getLicenseAllocated(LICENSE_VIRTUAL);
    }

    /** The names of the domains from the top level one down to this one, joined by '/'. */
    public String getPath() {
        try {
            // On a read failure the path is just this domain's own name.
            return findPath();
        } catch (SQLException e) {
            Trace.logError(Domain.class.getName(), e.toString(), e);
            return getName();
        }
    }

    private String findPath() throws SQLException {
        StringBuilder path = new StringBuilder(getName());
        List<Long> seen = new ArrayList<Long>();
        // seen ends the walk at the first parent already passed, so a loop of parents cannot run
        // forever. Each parent is put in front, giving for example top/mid/this.
        for (Domain parent = getDomain(); parent != null && !seen.contains(Long.valueOf(parent.getOid()));
                parent = parent.getDomain()) {
            seen.add(Long.valueOf(parent.getOid()));
            path.insert(0, parent.getName() + '/');
        }
        return path.toString();
    }

    /** The user name without the directory domain before a '\\' or after an '@'. */
    public static String getAdjustedADUserName(String name) {
        // A null name gives an empty string, never null.
        if (name == null)
            return "";
        int slash = name.lastIndexOf('\\');
        if (slash >= 0)
            name = name.substring(slash + 1);
        int at = name.indexOf('@');
        return at >= 0 ? name.substring(0, at) : name;
    }

    /** The domains that have a user of the same name (or the same directory user name). */
    public static List<Domain> getDomainsForInternalUser(User user) {
        try {
            return findDomainsForInternalUser(user);
        } catch (SQLException e) {
            Trace.logError(Domain.class.getName(), e.toString(), e);
            return new ArrayList<Domain>();
        }
    }

    private static List<Domain> findDomainsForInternalUser(User user) throws SQLException {
        List<Domain> domains = new ArrayList<Domain>();
        String name = getAdjustedADUserName(user.getName());
        for (Domain domain : findAll(transaction)) {
            for (User other : domain.getUsers()) {
                if (other.getName().equals(user.getName()) || getAdjustedADUserName(other.getName()).equalsIgnoreCase(name)) {
                    domains.add(domain);
                    break;
                }
            }
        }
        return domains;
    }

    /** The domains that have a user defined group of the same name as a group of the (external) user. */
    public static List<Domain> getDomainsForExternalUser(User user) {
        try {
            return findDomainsForExternalUser(user);
        } catch (SQLException e) {
            Trace.logError(Domain.class.getName(), e.toString(), e);
            return new ArrayList<Domain>();
        }
    }

    private static List<Domain> findDomainsForExternalUser(User user) throws SQLException {
        List<String> names = new ArrayList<String>();
        // Collects the assigned names of the user's groups; later comparisons against them are
        // exact.
        for (Iterator i = user.getUserGroups().iterator(); i.hasNext();)
            names.add(((UserGroup) i.next()).getAssignedName());
        List<Domain> domains = new ArrayList<Domain>();
        for (Map.Entry<Domain, List<UserGroup>> entry : getUserDefinedGoupsForAllDomains().entrySet()) {
            for (UserGroup group : entry.getValue()) {
                // The break adds each domain at most once, in the order of the map, which is
                // findAll's order.
                if (names.contains(group.getAssignedName())) {
                    domains.add(entry.getKey());
                    break;
                }
            }
        }
        return domains;
    }

    /** Each domain with its user defined groups. */
    public static Map<Domain, List<UserGroup>> getUserDefinedGoupsForAllDomains() throws SQLException {
        // A LinkedHashMap keeps findAll's domain order. Each domain costs one group query.
        Map<Domain, List<UserGroup>> groups = new LinkedHashMap<Domain, List<UserGroup>>();
        for (Domain domain : findAll(transaction)) {
            groups.put(domain, UserGroup.findAll(transaction, "o.domainId = ?1 and o.type = ?2",
                    new Object[] { domain.getOid(), UserGroup.USER_GROUP_TYPE_USER_DEFINED }));
        }
        return groups;
    }
}
