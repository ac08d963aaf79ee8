/*
 * Orders map entries by the name of their key, which must be a DSVTempUser or an RPMTempUser.
 * Names are compared with String.compareTo, so the order is case-sensitive by UTF-16 code unit;
 * for example, Zoe sorts before adam.
 */
package com.valtarex.dsview.server.linchpin.action.user;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempUser;

import java.util.Comparator;
import java.util.Map;

class UserNameComparator implements Comparator<Map.Entry<Object, String>> {
    final MergeUserAction action;

    UserNameComparator(MergeUserAction action) {
        this.action = action;
    }

    @Override
    public int compare(Map.Entry<Object, String> obj1, Map.Entry<Object, String> obj2) {
        // compare two object and return an integer
        int i = Handler.bv; 
        // Any key that is not a DSVTempUser is cast to RPMTempUser, so a key of another type
        // throws ClassCastException.
        String userName1 = (obj1.getKey() instanceof DSVTempUser) ? ((DSVTempUser) obj1
                .getKey()).getName()
                : ((RPMTempUser) obj1.getKey()).getName();
        String userName2 = (obj2.getKey() instanceof DSVTempUser) ? ((DSVTempUser) obj2
                .getKey()).getName()
                : ((RPMTempUser) obj2.getKey()).getName();

        int returnValue = userName1.compareTo(userName2);
        // While the flag flipped in MergeUserAction.sortMapByUserName is set, every comparison
        // writes the value read at the start, plus one, back to Handler.bv.
        if (Handler.e) {
            Handler.bv = ++i;
        }
        return returnValue;
    }
}
