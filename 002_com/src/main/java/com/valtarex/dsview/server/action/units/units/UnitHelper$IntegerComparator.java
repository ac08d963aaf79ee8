package com.valtarex.dsview.server.action.units.units;

import java.util.Comparator;

/**
 * comparator of Integer objects. returns -1 if either object is not an Integer.
 */
public class UnitHelper$IntegerComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        if(!(obj1 instanceof Integer) || !(obj2 instanceof Integer)){
            return -1;
        }
        
        int int1 = ((Integer)obj1).intValue();
        int int2 = ((Integer)obj2).intValue();
        
        if(int1 == int2){
            return 0;
        }
        else{
            if(int1 < int2){
                return -1;
            }
            else{
                return 1;
            }
        }
    }
}
