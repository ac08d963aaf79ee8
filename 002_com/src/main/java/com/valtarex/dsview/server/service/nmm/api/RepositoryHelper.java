/*
 * Translates a plug-in query map into a finder where clause. Each recognised attribute adds an
 * "o.field = ?n" term, joined by AND, and its value is converted to the field's type and collected
 * in order as a parameter. Both public methods walk the attribute map the same way: they route
 * each key to a field, skip the filter control keys, and reject any other key. A value that cannot
 * be converted becomes a DSViewException that names the key.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmAuthServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the query maps of the plug-in API into where clauses of the model's finders:
 * the answer holds the clause under {@link #WHERE_CLAUSE} (null: all rows) and its
 * parameters under {@link #WHERE_PARAMETERS}.
 */
public class RepositoryHelper implements DSViewConstantsInterface
{
    public static final String WHERE_CLAUSE = "WhereClause";
    public static final String WHERE_PARAMETERS = "WhereParameters";

    private RepositoryHelper()
    {
    }

    /** Where clause over AuthServer for a query on AUTH_SERVICE_OID, _NAME, _TYPE and _DOMAIN. */
    public static Map getWhereClauseForAuthSvcQuery(Nmm nmm, Map query) throws DSViewException
    {
        Builder where = new Builder();
        // Declared outside the try so the catch can name the key whose value failed; it holds the
        // last key reached.
        String key = null;
        try
        {
            // Terms follow the map's own entry order, so the ?n numbering can vary with the map
            // type. Each value still matches its number, because Builder.add appends both
            // together.
            Map attrs = attributes(query);
            for (Iterator i = attrs.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();
                // A key that is not a String throws ClassCastException here, and that is not
                // turned into a DSViewException.
                key = (String) entry.getKey();
                // Example: {AUTH_SERVICE_NAME: "ldap1", AUTH_SERVICE_DOMAIN: 7}, in that order,
                // gives "o.name = ?1 AND o.domainId = ?2" with parameters ["ldap1", 7]. The type
                // text is mapped to an int by NmmAuthServiceHelper before it is bound.
                if (key.equals(AUTH_SERVICE_OID))
                    where.add("o.oid", MapHelper.getMapValueAsLong(attrs, key));
                else if (key.equals(AUTH_SERVICE_NAME))
                    where.add("o.name", MapHelper.getMapValueAsString(attrs, key));
                else if (key.equals(AUTH_SERVICE_TYPE))
                    where.add("o.type", Integer.valueOf(NmmAuthServiceHelper.getAuthServiceType(MapHelper.getMapValueAsString(attrs, key))));
                else if (key.equals(AUTH_SERVICE_DOMAIN))
                    where.add("o.domainId", MapHelper.getMapValueAsLong(attrs, key));
                else if (!isFilterKey(key))
                    throw new DSViewException(nmm + ": unknown query attribute " + key, 1005);
            }
        }
        catch (NmmOperationException e)
        {
            // A conversion failure thrown as NmmOperationException leaves as code 1001, with the
            // last key reached in the message.
            throw new DSViewException(nmm + ": wrong value of query attribute " + key, 1001);
        }
        return where.toMap();
    }

    /**
     * Where clause over UserGroup for a query on USER_GROUP_OID, _NAME, _TYPE (the digit texts),
     * _DOMAIN, _AUTH_SERVER_ID and _PREEMPT_LEVEL.
     */
    public static Map getWhereClauseForUserGroupQuery(Nmm nmm, Map query) throws DSViewException
    {
        Builder where = new Builder();
        String key = null;
        try
        {
            Map attrs = attributes(query);
            for (Iterator i = attrs.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();
                key = (String) entry.getKey();
                // USER_GROUP_TYPE arrives as digit text such as "3" and is parsed with
                // Integer.valueOf; text such as "admin" throws NumberFormatException, which the
                // catch below handles.
                if (key.equals(USER_GROUP_OID))
                    where.add("o.oid", MapHelper.getMapValueAsLong(attrs, key));
                else if (key.equals(USER_GROUP_NAME))
                    where.add("o.name", MapHelper.getMapValueAsString(attrs, key));
                else if (key.equals(USER_GROUP_TYPE))
                    where.add("o.type", Integer.valueOf(MapHelper.getMapValueAsString(attrs, key)));
                else if (key.equals(USER_GROUP_DOMAIN))
                    where.add("o.domainId", MapHelper.getMapValueAsLong(attrs, key));
                else if (key.equals(USER_GROUP_AUTH_SERVER_ID))
                    where.add("o.authServerId", MapHelper.getMapValueAsLong(attrs, key));
                else if (key.equals(USER_GROUP_PREEMPT_LEVEL))
                    where.add("o.preemptionLevel", MapHelper.getMapValueAsInteger(attrs, key));
                else if (!isFilterKey(key))
                    throw new DSViewException(nmm + ": unknown query attribute " + key, 1005);
            }
        }
        catch (NmmOperationException | NumberFormatException e)
        {
            throw new DSViewException(nmm + ": wrong value of query attribute " + key, 1001);
        }
        return where.toMap();
    }

    /** The attributes of a query filter map, or the map itself when it holds them directly. */
    private static Map attributes(Map query)
    {
        // A Map stored under QUERY_FILTER_ATTRIBUTES takes precedence; otherwise the query itself
        // is read as flat attributes. A null query becomes an empty map, which leads to a null
        // clause and an empty parameter array.
        Object attrs = query == null ? null : query.get(QUERY_FILTER_ATTRIBUTES);
        return attrs instanceof Map ? (Map) attrs : query == null ? new HashMap() : query;
    }

    /**
     * These are control keys that may sit beside the attributes in a flat query; they are skipped
     * rather than rejected as unknown.
     */
    private static boolean isFilterKey(String key)
    {
        return key.equals(CLASSIFICATION) || key.equals(QUERY_FILTER_CLASSIFICATION)
            || key.equals(QUERY_FILTER_RETURN_TYPE) || key.equals(QUERY_FILTER_ATTRIBUTES);
    }

    private static class Builder
    {
        private final StringBuilder clause = new StringBuilder();
        private final List params = new ArrayList();

        void add(String field, Object value)
        {
            params.add(value);
            // The number is params.size() after the add, so the first term is ?1 and the second
            // ?2; no AND is written before the first term.
            clause.append(clause.length() == 0 ? "" : " AND ").append(field).append(" = ?").append(params.size());
        }

        Map toMap()
        {
            Map map = new HashMap();
            map.put(WHERE_CLAUSE, clause.length() == 0 ? null : clause.toString());
            map.put(WHERE_PARAMETERS, params.toArray());
            return map;
        }
    }
}
