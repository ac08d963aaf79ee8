/*
 * Reads an appliance's values from a service it offers over ASXR. init stores the service name and
 * loads the stub class before super.init(element) starts, so both are set by then. Each get
 * locates the service stub once for the unit. For every requested field, each configured field
 * data whose name is the same as, a parent of, or a child of that field collects values from the
 * stub, and only the value stored under the exact requested name is returned.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.asxr.AsxrHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Data read from a service that an appliance offers over ASXR: the element names the service
 * ({@link #SERVICE_ATTR}) and its stub class ({@link #CLASS_ATTR}); each field element gives the
 * path of methods from the stub to its value. The fields are read only.
 */
public class AsxrDataSource extends AbstractDataSource
{
    public static final String SERVICE_ATTR = "service";
    public static final String CLASS_ATTR = "class";

    private String serviceName;
    private Class rootType;

    @Override
    public void init(Element element) throws ExceptionRequestFailed
    {
        serviceName = element.getAttribute(SERVICE_ATTR);
        try
        {
            // Class.forName loads and initialises the named stub class; an unknown name ends init
            // with ExceptionRequestFailed before the base init runs.
            rootType = Class.forName(element.getAttribute(CLASS_ATTR));
        }
        catch (ClassNotFoundException e)
        {
            throw new ExceptionRequestFailed(e);
        }
        super.init(element);
    }

    @Override
    protected AbstractFieldData createFieldData(Element element) throws ExceptionRequestFailed
    {
        return new AsxrFieldData(this, element);
    }

    /**
     * Package-level access to the stub class for code that holds only the source; it is null until
     * init has run.
     */
    static Class getRootType(AsxrDataSource source)
    {
        return source.rootType;
    }

    @Override
    public Map get(Unit unit, Set fields) throws NmmOperationException
    {
        Map values = new HashMap();
        try
        {
            Object root = AsxrHelper.locateService(unit, serviceName, rootType);
            for (Iterator i = fields.iterator(); i.hasNext();)
            {
                Object field = i.next();
                // Results are looked up by FieldName but stored under the caller's own field
                // object, so the returned map uses the same keys as the request.
                FieldName name = new FieldName(field.toString());
                Map read = new HashMap();
                for (Iterator f = getFieldDataList().iterator(); f.hasNext();)
                {
                    AsxrFieldData data = (AsxrFieldData) f.next();
                    if (data.isSame(name) || data.isChild(name) || data.isParent(name))
                    {
                        AsxrFieldData.collectValuesFrom(data, name, root, new HashMap(), read);
                    }
                }
                // A field that no field data produced a value for is left out of the map, not
                // stored as null.
                if (read.containsKey(name))
                {
                    values.put(field, read.get(name));
                }
            }
        }
        catch (RemoteException e)
        {
            // A remote failure on any field aborts the whole read, and values already collected
            // are dropped.
            throw new NmmCommunicationException(e);
        }
        return values;
    }

    /** The ASXR fields are read only: nothing is written. */
    @Override
    public Set set(Unit unit, Map values)
    {
        return new HashSet();
    }
}
