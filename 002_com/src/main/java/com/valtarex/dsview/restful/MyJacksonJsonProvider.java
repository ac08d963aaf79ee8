/*
 * Supplies one shared Jackson ObjectMapper to the JAX-RS runtime, which finds this class through
 * its @Provider annotation and calls getContext with the type it needs to serialize or read. The
 * mapper is built once in the static block and returned for every type, so its settings hold for
 * all JSON this resolver serves. The constructor and getContext also log to standard output and
 * through Trace, using strings that xorToString builds when the class loads.
 */
package com.valtarex.dsview.restful;

import com.valtarex.lib.debug.Trace;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
public class MyJacksonJsonProvider implements ContextResolver<ObjectMapper> {
    private final static ObjectMapper jsonMapper;
    
    private final static String[] strings = { 
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    
    static {
        jsonMapper = new ObjectMapper();
        // NON_EMPTY leaves out null values and empty strings, collections and arrays from the JSON
        // that is written.
        jsonMapper.setSerializationInclusion(Include.NON_EMPTY);
        // Stops Jackson from filling collection properties through their getters when reading, so
        // only setters or fields receive values.
        jsonMapper.disable(MapperFeature.USE_GETTERS_AS_SETTERS);
    }

    public MyJacksonJsonProvider() {
        System.out.println(strings[0]);
        Trace.logInfo(strings[2], strings[1]);
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        // Logged on every lookup, so each resolved type shows up in the output.
        System.out.println(strings[5] + type);
        Trace.logInfo(strings[4], strings[3] + type);
        return jsonMapper;
    }
    
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        char[] xorstr = c;
        if ( c.length < 2 )
        	xorstr[0] = (char)(c[0] ^ 28);
        return xorstr;
    }
    
    private static String xorToString(char[] xorstr) {
        // Each char is XORed in place with one of five keys, chosen by its index modulo 5.
        for ( int i = 0, len = xorstr.length ; i < len ; i++ )
        	xorstr[i] = (char)(xorstr[i] ^ (i % 5 == 0 ? 95 : i % 5 == 1 ? 110 : i % 5 == 2 ? 22 : i % 5 == 3 ? 111 : 28));
        return new String(xorstr).intern();
    }
}
