/*
 * Reads and writes named values of a unit, either one at a time or many at once through a set of
 * names or a map. getFieldInfo describes a single field's type and its read and write access.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.Unit;
import java.util.Map;
import java.util.Set;

public interface DataFeatureInterface extends FeatureInterface
{
    /** The key of a read's status in the values it returns; the higher a status, the worse. */
    String STATUS_KEY = DSViewConstantsInterface.OPERATION_STATUS;

    /** The status of a read that got every value. */
    Integer STATUS_SUCCESS = Integer.valueOf(0);

    Object get(Unit unit, String name) throws NmmOperationException;
    Map get(Unit unit, Set values) throws NmmOperationException;
    void set(Unit unit, String key, Object obj) throws NmmOperationException;
    void set(Unit unit, Map map) throws NmmOperationException;
    DataFieldInfo getFieldInfo(Unit unit, String key) throws NmmOperationException;
}
