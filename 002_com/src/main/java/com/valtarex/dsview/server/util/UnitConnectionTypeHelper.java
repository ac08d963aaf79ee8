package com.valtarex.dsview.server.util;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.TypeMapping;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The connection types that the database knows (type_mapping, classification 1).
 */
public class UnitConnectionTypeHelper
{
    private static final int CONNECTION = 1;

    /** The connection types that relate units with each other rather than reach a target. */
    private static final List UNIT_RELATION_TYPES = Arrays.asList(new String[] {
        DSViewConstantsInterface.CONNECTION_TYPE_RELATIONSHIP, DSViewConstantsInterface.CONNECTION_TYPE_CONTAINMENT,
        DSViewConstantsInterface.CONNECTION_TYPE_DATA_MONITORING });

    private UnitConnectionTypeHelper()
    {
    }

    /** @return the internal values (Integer, ascending) of the connection types that reach targets */
    public static List getTargetRelatedConnectionTypes() throws SQLException
    {
        List types = new ArrayList();
        for (TypeMapping mapping : TypeMapping.findAllByClassification(CONNECTION))
        {
            Integer type = Integer.valueOf(mapping.getInternalValue());
            if (!UNIT_RELATION_TYPES.contains(mapping.getExternalValue()) && !types.contains(type))
            {
                types.add(type);
            }
        }
        Collections.sort(types);
        return types;
    }
}
