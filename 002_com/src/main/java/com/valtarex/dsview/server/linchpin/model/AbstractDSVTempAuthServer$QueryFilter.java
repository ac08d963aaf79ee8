/*
 * Abstract base for DSVTempAuthServer query filters. It holds paging values: a first result index
 * and a maximum result count. Hashing and equality depend only on one static key shared by all
 * instances, so the paging values never affect them.
 */
package com.valtarex.dsview.server.linchpin.model;

public abstract class AbstractDSVTempAuthServer$QueryFilter implements AbstractDSVTempAuthServer$Filter
{
    @Override
    public int hashCode()
    {
        return authServerKey.hashCode();
    }
    
    @Override
    public boolean equals( Object object_ )
    {
        // Compares hash codes only, and the inherited hashCode is the same for every instance. So
        // filters with different paging still count as equal, and so does any object whose
        // hashCode matches.
        return hashCode() == object_.hashCode();
    }
    
    public int getFirstResult()
    {
        return firstResult;
    }
    
    public void setFirstResult( int firstResult_ )
    {
        firstResult = firstResult_;
    }
    
    public int getMaxResult()
    {
        return maxResult;
    }
    
    public void setMaxResult( int maxResult_ )
    {
        maxResult = maxResult_;
    }
    
    private int firstResult;
    
    private int maxResult;
    
    private static final String authServerKey = decodeString( stringToChars( "" )
            );

    private static char[] stringToChars(String target){
            char[] out = target.toCharArray();
            if(out.length <2)
                    out[0] ^= 22;
            return out;
    }

    
    private static String decodeString( char[] val){
            char[] tmp = val;
            for(int i = 0, j = val.length; i < j; ++i){
               switch(i%5){
               case 0:tmp[i] ^= 55;break;
               case 1:tmp[i] ^= 57;break;
               case 2:tmp[i] ^= 83;break;
               case 3:tmp[i] ^= 48;break;
               default:tmp[i] ^= 22;
               }
            }
            return new String(tmp).intern();
    }    
}
