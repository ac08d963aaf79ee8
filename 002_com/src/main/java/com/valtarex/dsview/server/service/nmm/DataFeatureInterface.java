package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import java.util.Map;
import java.util.Set;

public interface DataFeatureInterface extends FeatureInterface
{
    Object get(Unit unit, String name) throws NmmOperationException;
    Map get(Unit unit, Set values) throws NmmOperationException;
    void set(Unit unit, String key, Object obj) throws NmmOperationException;
    void set(Unit unit, Map map) throws NmmOperationException;
    DataFieldInfo getFieldInfo(Unit unit, String key) throws NmmOperationException;
}
