/*
 * Reads and writes unit values through ModelFieldData entries, which are created one per XML
 * element by the factory method. set matches each requested FieldName against every entry with
 * isSame and writes inside one transaction that is rolled back on any failure. get needs no
 * transaction: it returns exact matches directly and groups child entries of map-flagged names
 * into nested maps.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class ModelDataSource extends AbstractDataSource {
    /**
     * Static, so every instance shares one transaction manager.
     */
    @Inject
    protected static TransactionManager transaction;

    @Override
    protected AbstractFieldData createFieldData(Element element) {
        return new ModelFieldData(this, element);
    }

    @Override
    public Set set(Unit parent, Map changeSet) throws NmmOperationException {
        Set ok = new HashSet();
        List l = getFieldDataList();
        try {
            transaction.begin();
            Set< Map.Entry> m = changeSet.entrySet();
            for (Map.Entry me : m) {
                FieldName fName = (FieldName) me.getKey();
                Object data = me.getValue();
                for (Iterator it = l.iterator(); it.hasNext(); ) {
                    ModelFieldData amField = (ModelFieldData) it.next();
                    boolean same = amField.isSame(fName);
                    if (!same) {
                        continue;
                    }
                    if (!amField.getFieldInfo().isWriteable()) {
                        // This is thrown inside the try, so the catch below marks rollback and
                        // rethrows it wrapped in a new NmmOperationException.
                        throw new NmmOperationException(messageKey, new String[]{amField.getFullName()});
                    }
                    ok.add(fName);
                    ModelFieldData.setValue(amField, transaction, parent, data);
                }
            }
        } catch (Exception e) {
            // Any failure, including a read-only field, discards all writes already made in this
            // call.
            transaction.setRollbackOnly();
            throw new NmmOperationException(e);
        } finally {
            // end runs on success and failure alike, closing the transaction begun above.
            transaction.end();
        }
        return ok;
    }

    @Override
    public Map get(Unit parent, Set aSet) throws NmmOperationException {
        List l = getFieldDataList();
        // Keys are the caller's own FieldName objects, and FieldName defines no equals or
        // hashCode, so lookups in the result need those same instances.
        Map out = new HashMap();
        for (Iterator< FieldName> itN = aSet.iterator(); itN.hasNext(); ) {
            FieldName fName = itN.next();
            for (Iterator< ModelFieldData> it = l.iterator(); it.hasNext(); ) {
                ModelFieldData amField = (ModelFieldData) it.next();
                // Unreadable entries are skipped, so a name matching only them is missing from the
                // result.
                if (!amField.getFieldInfo().isReadable()) {
                    continue;
                }

                if (amField.isSame(fName)) {
                    out.put(fName, ModelFieldData.getValue(amField, parent));
                } else if (amField.isChild(fName)) {
                    Object o = ModelFieldData.getValue(amField, parent);
                    FieldName cFName = fName;
                    String k = "" + cFName.getRemenantChildIndex(amField) + "";
                    Map v = (Map) out.get(fName);
                    if (v == null) {
                        v = new HashMap();
                        out.put(fName, v);
                    }
                    v.put(k, o);
                }
            }
        }
        return out;
    }

    // String constants are kept encoded and decoded once at class load.
    private static final String messageKey = decodeString(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] x = s.toCharArray();
        if (x.length < 2) {
            x[0] ^= 29;
        }
        return x;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, and the result is
     * interned.
     */
    private static String decodeString(char[] x) {
        for (int i = 0, y = x.length; i < y; ++i) {
            switch (i % 5) {
                case 0:
                    x[i] ^= 25;
                    break;
                case 1:
                    x[i] ^= 42;
                    break;
                case 2:
                    x[i] ^= 52;
                    break;
                case 3:
                    x[i] ^= 12;
                    break;
                default:
                    x[i] ^= 29;
            }
        }
        return new String(x).intern();
    }
}
