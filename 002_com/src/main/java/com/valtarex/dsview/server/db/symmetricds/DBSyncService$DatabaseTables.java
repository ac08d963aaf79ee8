package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.lib.debug.Trace;

import java.util.List;

public class DBSyncService$DatabaseTables
{
    private static final String[] strings = new String[] {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };
    
    
    /**
     * Runs a native query through the sync service's entity manager and
     * returns the resulting list of tables. An error is logged when the
     * list is null or empty.
     *
     */
    public List getDatabaseTables()
    {
        List tables = null;
        
        try
        {
            // execute the query
            tables = DBSyncService.getSyncInstance().getEntityManager().createNativeQuery(strings[2]).
                        getResultList();
            if(tables == null || tables.size() == 0)
            {
                Trace.logError(strings[0], strings[1]);
            }
        }
        catch(Throwable t)
        {
            // ignore and return whatever was fetched so far
        }
        
        return tables;
    }
    
    /**************************************************************************
     * String decoding helpers.
     *************************************************************************/
    private static char[] xorChars(String sLiteral)
    {
        char[] literal;
        
        literal = sLiteral.toCharArray();
        if(literal.length < 2) literal[0] ^= 28;
        
        return literal;
    }
    
    private static String decodeString(char[] literal)
    {
        for(int i=0, len=literal.length;i<len;i++)
        {           
            int key;
            switch(i % 5)
            {
                case 0:  key = 43; break;
                case 1:  key = 100; break;
                case 2:  key = 115; break;
                case 3:  key = 21; break;
                default: key = 28; break;
            }
            literal[i] ^= key;
        }
        
        return (new String(literal)).intern(); 
    }
}
