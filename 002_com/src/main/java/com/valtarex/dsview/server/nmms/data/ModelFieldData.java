/*
 * Maps an appliance data field onto a bean property of Unit. The constructor finds the property
 * descriptor once and derives the field info from it. The static getValue and setValue then call
 * the descriptor's getter or setter through reflection, and setValue also saves the unit in the
 * caller's transaction.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.w3c.dom.Element;

/**
 * A field of an appliance's data that is a property of its unit in the
 * model: the element's "property" attribute names the unit's bean property.
 */
class ModelFieldData extends AbstractFieldData
{
    /** The attribute that names the unit's property. */
    private static final String PROPERTY = "property";

    private final PropertyDescriptor property;
    private final DataFieldInfo fieldInfo;

    public ModelFieldData(ModelDataSource source, Element element)
    {
        super(element);
        PropertyDescriptor found = null;
        try
        {
            // The descriptor is matched by exact, case-sensitive name; when none matches, or
            // introspection fails, property stays null and the field can neither be read nor
            // written.
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(Unit.class).getPropertyDescriptors())
            {
                if (descriptor.getName().equals(element.getAttribute(PROPERTY)))
                {
                    found = descriptor;
                }
            }
        }
        catch (IntrospectionException e)
        {
            found = null;
        }
        property = found;
        // Without a property the type falls back to Object.class and both access flags start from
        // false; with one, readable and writeable follow whether a getter and a setter exist.
        fieldInfo = new ObjectDataFieldInfo(getName(),
                property == null ? Object.class : property.getPropertyType(),
                isReadable(property != null && property.getReadMethod() != null),
                isWriteable(property != null && property.getWriteMethod() != null));
    }

    @Override
    protected DataFieldInfo getFieldInfo()
    {
        return fieldInfo;
    }

    /** @return the value of the field's property of the unit */
    static Object getValue(ModelFieldData field, Unit unit) throws NmmOperationException
    {
        // A missing property or getter is reported under the field's full name, in the same way as
        // any failure of the getter itself.
        if (field.property == null || field.property.getReadMethod() == null)
        {
            throw new NmmOperationException(field.getFullName());
        }
        try
        {
            return field.property.getReadMethod().invoke(unit);
        }
        catch (Exception e)
        {
            throw new NmmOperationException(field.getFullName(), e);
        }
    }

    /** Sets the field's property of the unit and saves the unit. */
    static void setValue(ModelFieldData field, TransactionManager transaction, Unit unit, Object value)
            throws NmmOperationException
    {
        if (field.property == null || field.property.getWriteMethod() == null)
        {
            throw new NmmOperationException(field.getFullName());
        }
        try
        {
            field.property.getWriteMethod().invoke(unit, value);
            // The unit is saved only after the setter has returned; if the setter throws, nothing
            // is saved, and if saving throws, the unit object keeps the new value.
            unit.save(transaction);
        }
        catch (Exception e)
        {
            throw new NmmOperationException(field.getFullName(), e);
        }
    }
}
