/*
 * Contract shared by the appliance data sources: a source is configured once from its XML element
 * through init, then describes a field through getFieldInfo, reads a set of fields through get and
 * writes values through set, each call handling only the fields that source serves.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A source of an appliance's data (the model, SNMP, ASMP ...): the fields it
 * serves, read and written by their full names.
 */
public interface DataSource
{
    void init(Element pElement) throws ExceptionRequestFailed;
    DataFieldInfo getFieldInfo(Unit unit, String path);

    /** @return the values of those of the fields this source serves, by field */
    Map get(Unit unit, Set fields) throws NmmOperationException;

    /** Writes those of the values this source serves. @return the fields it wrote */
    Set set(Unit unit, Map values) throws NmmOperationException;
}
