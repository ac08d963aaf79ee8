/*
 * Translates between AuthServer type numbers and the plug-in API's type texts, then builds the map
 * a plug-in receives for one authentication service. Both type lookups use the single TYPE_TEXTS
 * table: the int form indexes into it, and the text form searches it from the start.
 * convertAuthServer relies on the int lookup and aborts with an exception instead of putting a
 * null type into the map. The class holds no state; all members are static.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts authentication services to the maps of the plug-in API
 * (the AUTH_SERVICE_ keys of {@link DSViewConstantsInterface}) and their types to and from its texts.
 */
public class NmmAuthServiceHelper implements DSViewConstantsInterface
{
    /** Type texts of the API by AuthServer type; backup servers have their main server's type. */
    private static final String[] TYPE_TEXTS = {
        null, AUTH_SERVICE_TYPE_INTERNAL, AUTH_SERVICE_TYPE_LDAP, AUTH_SERVICE_TYPE_ACTIVE_DIRECTORY,
        AUTH_SERVICE_TYPE_RADIUS, AUTH_SERVICE_TYPE_NT, null, AUTH_SERVICE_TYPE_TACACS,
        AUTH_SERVICE_TYPE_TACACS, AUTH_SERVICE_TYPE_RADIUS};

    /**
     * Only static members exist, so instances are never made.
     */
    private NmmAuthServiceHelper()
    {
    }

    /** @return the type text of an AuthServer type; null for a type the API does not name */
    public static String getAuthServiceType(int type)
    {
        // An out-of-range type returns null instead of throwing. Slots 0 and 6 also hold null, so
        // those types count as unnamed too.
        return type >= 0 && type < TYPE_TEXTS.length ? TYPE_TEXTS[type] : null;
    }

    /** @return the AuthServer type of a type text (a main server's type); -1 for others */
    public static int getAuthServiceType(String type)
    {
        // The first matching index wins, so a text stored twice maps to the lower slot: the RADIUS
        // text gives 4, never 9, and the TACACS text gives 7, never 8.
        for (int i = 0; i < TYPE_TEXTS.length; i++)
        {
            // Null slots are skipped, and a null argument matches nothing, so it ends at -1.
            if (TYPE_TEXTS[i] != null && TYPE_TEXTS[i].equals(type))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts an authentication service into its map.
     *
     * @throws NmmOperationException if the API names no type for the service
     */
    public static Map convertAuthServer(Nmm nmm, TransactionManager tranz, AuthServer authServer)
        throws NmmOperationException
    {
        String type = getAuthServiceType(authServer.getType());
        // Checked before building the map, so a returned map always carries a non-null type.
        if (type == null)
        {
            throw new NmmOperationException(nmm + ": no plug-in type for authentication service "
                + authServer.getOid() + " of type " + authServer.getType());
        }
        // A new map is made on each call, with keys taken from the API constants.
        Map map = new HashMap();
        map.put(CLASSIFICATION, CLASSIFICATION_AUTH_SERVICE);
        // Oid and domain id are boxed as Long, so readers of the map must cast to Long.
        map.put(AUTH_SERVICE_OID, Long.valueOf(authServer.getOid()));
        map.put(AUTH_SERVICE_NAME, authServer.getName());
        map.put(AUTH_SERVICE_TYPE, type);
        map.put(AUTH_SERVICE_DOMAIN, Long.valueOf(authServer.getDomainId()));
        return map;
    }
}
