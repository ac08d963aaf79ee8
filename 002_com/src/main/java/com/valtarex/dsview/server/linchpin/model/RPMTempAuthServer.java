/*
 * Auth-server entity, stored under the discriminator AuthServer, whose connection settings are
 * kept in a params byte array that is parsed as java.util.Properties and cached per instance.
 * isSame compares it with a DSVTempAuthServer. It first requires the domains to match through the
 * MappingDomain two-way map, then compares the fields that matter for this record's type. The
 * port, host and user-name-type accessors read keys from a private string table and fall back to
 * the empty string. getTypeName builds a localized label from the type number.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("AuthServer")
public class RPMTempAuthServer extends AbstractRPMTempAuthServer {
    /**
     * Holds the parsed params. getProperties fills it lazily, and it is transient so it is never
     * persisted. It is private, so nothing outside getProperties sets it.
     */
    @Transient
    private Properties m_properties;

    /**
     * Values returned by getType. isSame returns false for SECUREID, for TACACS_BACKUP and for any
     * unlisted value.
     */
    public static final int AUTH_SERVER_TYPE_INTERNAL = 1;
    public static final int AUTH_SERVER_TYPE_LDAP = 2;
    public static final int AUTH_SERVER_TYPE_ACTIVE_DIRECTORY = 3;
    public static final int AUTH_SERVER_TYPE_RADIUS = 4;
    public static final int AUTH_SERVER_TYPE_NT = 5;
    public static final int AUTH_SERVER_TYPE_SECUREID = 6;
    public static final int AUTH_SERVER_TYPE_TACACS = 7;
    public static final int AUTH_SERVER_TYPE_TACACS_BACKUP = 8;

    /**
     * Returns true if the mapped domain of this auth server is the domain of the
     * specified DSVTempAuthServer instance
     */
    public boolean isSameDomain(DSVTempAuthServer rpmTempAuthServer) {
        try {
            Boolean same = false;
            // This record's domain id is looked up as a value in the MappingDomain map to get its
            // paired id. For example, if the map pairs 5 with 12 and getDomainId() is 12, the
            // result is true only when the other server's domain id is 5.
            Object mappedDomainId = DuplexMapFactory.getInstance().getDuplexMap(MappingDomain.class.getName(), transaction)
                    .getbyValue(getDomainId());
            // If there is no mapping, same stays false.
            if (mappedDomainId != null) {
                Long specifiedDomainId = rpmTempAuthServer.getDomainId();
                same = ((Long) mappedDomainId).equals(specifiedDomainId);
            }
            return same;
        } catch (SQLException ex) {
            Trace.logError(strings[9], ex.getMessage());
        } catch (ClassNotFoundException ex) {
            Trace.logError(strings[10], ex.getMessage());
        }
        return false;
    }

    /**
     * Returns true if this object is equal to the specified DSVTempAuthServer
     * instance
     */
    public boolean isSame(DSVTempAuthServer rpmTempAuthServer) {
        boolean same = false;
        String domainName = "";
        String specifiedAuthServerDomainName = "";

        // The domains must match before any type-specific check runs.
        if (!isSameDomain(rpmTempAuthServer)) {
            return false;
        }
        // The branch is chosen by this record's type alone. Every branch except NT also requires
        // the other server's type to be equal, and the NT branch compares only the name and the
        // domain name.
        switch (getType()) {
        case AUTH_SERVER_TYPE_INTERNAL:
            if (getType() == rpmTempAuthServer.getType()) {
                same = true;
            }
            break;
        // Checking Name, Type, Port, Host parameters for the
        // below authentication types.
        case AUTH_SERVER_TYPE_LDAP:
        case AUTH_SERVER_TYPE_RADIUS:
        case AUTH_SERVER_TYPE_TACACS:
            // For example, two type-2 records with the same name and host, where one port is 389
            // and the other is missing (read as the empty string), are not the same.
            if (getName().equals(rpmTempAuthServer.getName()) && getType() == rpmTempAuthServer.getType() && getPort().equals(rpmTempAuthServer.getPort())
                    && getHost().equals(rpmTempAuthServer.getHost())) {
                same = true;
            }
            break;
        // Checking Name, Type, Port, UserNameType, Host parameters for the
        // below authentication type.
        case AUTH_SERVER_TYPE_ACTIVE_DIRECTORY:
            if (getName().equals(rpmTempAuthServer.getName()) && getType() == rpmTempAuthServer.getType() && getPort().equals(rpmTempAuthServer.getPort())
                    && getUserNameType().equals(rpmTempAuthServer.getUserNameType()) && getHost().equals(rpmTempAuthServer.getHost())) {
                same = true;
            }
            break;
        // Checking Name, Domain name
        case AUTH_SERVER_TYPE_NT:
            // If reading either domain throws, the error is logged and both names keep their empty
            // initial values.
            try {
                domainName = getDomain().getName();
                specifiedAuthServerDomainName = rpmTempAuthServer.getDomain().getName();
            } catch (SQLException ex) {
                Logger.getLogger(DSVTempAuthServer.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (getName().equals(rpmTempAuthServer.getName()) && domainName.equals(specifiedAuthServerDomainName)) {
                same = true;
            }
            break;
        case AUTH_SERVER_TYPE_SECUREID:
            same = false;
            break;
        default:
            same = false;
            break;
        }
        return same;
    }

    /**
     * Returns the AuthServer Port if available else returns the empty string
     */
    public String getPort() {
        // A missing key gives the empty string, so callers can use equals without a null check.
        String port = getProperties().getProperty(strings[0]);
        if (port == null) {
            port = "";
        }
        return port;
    }

    /**
     * Returns the host from the first host property if available, else from the
     * second one, else the empty string
     */
    public String getHost() {
        Properties properties = getProperties();
        // The first key wins, and the second key is read only when the first is absent.
        String host = properties.getProperty(strings[7]);
        if (host == null) {
            host = properties.getProperty(strings[8], "");
        }
        return host;
    }

    /**
     * Returns the auth params as a Properties instance
     */
    public Properties getProperties() {
        Properties properties = m_properties;
        // Params are parsed only once, so later changes to params are not seen by this instance,
        // because nothing else resets m_properties.
        if (properties == null) {
            properties = new Properties();
            try {
                byte[] params = getParams();

                try {
                    // When params is null, an empty Properties is still cached.
                    if (params != null) {
                        properties.load(new ByteArrayInputStream(params));
                    }
                } catch (IOException ex) {
                    throw ex;
                }
            } catch (IOException ex) {
                // A read error is logged and the partly filled Properties is cached, so the parse
                // is not retried.
                Trace.logError(strings[2], strings[1], ex);
            }
            m_properties = properties;
        }
        return properties;
    }

    /**
     * Returns the user name type of the AuthServer if available else returns the
     * empty string
     */
    public String getUserNameType() {
        String userNameType = getProperties().getProperty(strings[3]);
        if (userNameType == null) {
            userNameType = "";
        }
        return userNameType;
    }

    /**
     * returns true if this service instance has a parent service
     */
    public boolean isTrustedService() {
        // A parent id of -1 marks a record with no parent service.
        return getParentId() != -1L;
    }

    /**
     * Returns the name of the service type for the auth record
     */
    public String getTypeName() {
        // The bundle key is a prefix from the string table followed by the type number, so LDAP
        // uses the prefix followed by 2. A trusted service gets a separator and a second label,
        // looked up the same way with another prefix.
        String typeName = DSViewI18n.getResourceBundle().getString(strings[6] + getType());
        if (isTrustedService()) {
            typeName += strings[4] + DSViewI18n.getResourceBundle().getString(strings[5] + getType());
        }
        return typeName;
    }

    /**
     * Property keys, resource-key prefixes, the separator and log texts used above, all referenced
     * by their index.
     */
    private static final String[] strings = {decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars(""))};

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // XOR each char with a key repeating every five positions
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
            case 0:
                key = 93;
                break;
            case 1:
                key = 122;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 16;
                break;
            default:
                key = 106;
                break;
            }
            chars[i] = (char) (c ^ key);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
