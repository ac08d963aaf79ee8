/*
 * Filter for TypeMapping rows that returns 0 when TypeOwner.find finds a TypeOwner and 2 when it
 * returns null. find is called with the decoded FIND_KEY and with the mapping's oid and the
 * definition's oid as parameters. Lookups go through the static AbstractTypeMapping.tranz, which
 * the constructor sets, rather than through an instance field.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class TypeMappingExistsFilter 
    implements AbstractTypeMapping.Filter 
{ 
    NmmDefinition definition;
    List results;
    private static final String FIND_KEY = decode(toChars(""));

    private TypeMappingExistsFilter(TransactionManager tranz, NmmDefinition definition) { 
        // Assigning this static field replaces the TransactionManager for every reader of
        // AbstractTypeMapping.tranz, not only for this filter.
        AbstractTypeMapping.tranz = tranz;
        this.results = new ArrayList();
        this.definition = definition;
    }

    public int filter(TypeMapping tm) throws SQLException { 
        String field = FIND_KEY;
        // The parameters are positional: the mapping's oid comes first, then the definition's oid.
        Object [] params = { tm.getOid(), definition.getOid() };
        Object fo = TypeOwner.find(AbstractTypeMapping.tranz, field, params);
        fo = TypeOwner.find(AbstractTypeMapping.tranz, field, params);
        if (fo != null) { 
            return 0;
        }
        return 2;
    }

    // unmasks a single-character constant before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // decodes a masked string constant
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys chosen by its position modulo five, and
        // the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

} // end of TypeMappingExistsFilter.java
