/*
 * Stand-in for the maker's SNMP library (not served by any registry): the values of a MIB request,
 * by MIB name or OID.
 */
package com.valtarex.protocols.snmp;

import java.util.LinkedHashMap;

public class MibMap extends LinkedHashMap<String, Object>
{
    private static final long serialVersionUID = 1L;
}
