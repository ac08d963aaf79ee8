package com.valtarex.dsview.server.webservices.unitgroups;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.webservices.common.GetVersion;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.AddUnitsToUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.DeleteUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupList;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupListResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.GetUnitsFromUnitGroupResponseType;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroup;
import com.valtarex.dsview.server.webservices.unitgroups.schema.RenameUnitGroupResponseType;

import java.net.URL;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleListDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleListSerializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;

/**
 * This Axis client stub implements UnitGroupPortTypes for the unit group web service. It holds one
 * operation description per service call, covering the version query, add, delete, rename, get and
 * list operations and adding or removing units.
 */
public class UnitGroupServiceBindingStub extends Stub implements
                UnitGroupPortTypes
{
    private Vector cachedSerClasses                 = new Vector();
    private Vector cachedSerQNames                  = new Vector();
    /**
     * This table is static and shared by every stub instance. Slots 0 to 8 are filled once, when
     * the class is loaded.
     */
    static OperationDesc[] operations;

    static
    {
        // The array must exist before initOperationDescs runs, and its length must match the
        // highest index written there plus one. Adding a tenth operation without enlarging it
        // throws inside the static initializer, so the class fails to load.
        operations = new OperationDesc[9];
        initOperationDescs();
    }

    private static void initOperationDescs()
    {
        // Every operation follows the same pattern: a name, one parameter with mode 1
        // (ParameterDesc.IN), a return type and class, and the return element QName. The two false
        // arguments keep the parameter out of the SOAP headers in both directions. All nine
        // operations use document/literal encoding, so each request is a single wrapper element.
        OperationDesc desc = new OperationDesc();
        desc.setName(stringTable[95]);
        desc.addParameter(new ParameterDesc(new QName(stringTable[51], stringTable[85]), (byte) 1, new QName(stringTable[47], stringTable[87]),
                GetVersion.class, false, false));
        desc.setReturnType(new QName(stringTable[32], stringTable[35]));
        desc.setReturnClass(GetVersionResponseType.class);
        desc.setReturnQName(new QName(stringTable[37], stringTable[34]));
        desc.setStyle(Style.DOCUMENT);
        desc.setUse(Use.LITERAL);
        operations[0] = desc;
        OperationDesc desc1 = new OperationDesc();
        desc1.setName(stringTable[56]);
        desc1.addParameter(new ParameterDesc(new QName(stringTable[46], stringTable[40]), (byte) 1, new QName(stringTable[28], stringTable[90]),
                AddUnitGroup.class, false, false));
        desc1.setReturnType(new QName(stringTable[81], stringTable[66]));
        desc1.setReturnClass(AddUnitGroupResponseType.class);
        desc1.setReturnQName(new QName(stringTable[76], stringTable[30]));
        desc1.setStyle(Style.DOCUMENT);
        desc1.setUse(Use.LITERAL);
        operations[1] = desc1;
        OperationDesc desc2 = new OperationDesc();
        desc2.setName(stringTable[82]);
        desc2.addParameter(new ParameterDesc(new QName(stringTable[21], stringTable[55]), (byte) 1, new QName(stringTable[62], stringTable[79]),
                AddUnitsToUnitGroup.class, false, false));
        desc2.setReturnType(new QName(stringTable[88], stringTable[96]));
        desc2.setReturnClass(AddUnitsToUnitGroupResponseType.class);
        desc2.setReturnQName(new QName(stringTable[52], stringTable[67]));
        desc2.setStyle(Style.DOCUMENT);
        desc2.setUse(Use.LITERAL);
        operations[2] = desc2;
        OperationDesc desc3 = new OperationDesc();
        desc3.setName(stringTable[93]);
        desc3.addParameter(new ParameterDesc(new QName(stringTable[71], stringTable[22]), (byte) 1, new QName(stringTable[86], stringTable[74]),
                GetUnitsFromUnitGroup.class, false, false));
        desc3.setReturnType(new QName(stringTable[50], stringTable[92]));
        desc3.setReturnClass(GetUnitsFromUnitGroupResponseType.class);
        desc3.setReturnQName(new QName(stringTable[63], stringTable[24]));
        desc3.setStyle(Style.DOCUMENT);
        desc3.setUse(Use.LITERAL);
        operations[3] = desc3;
        OperationDesc desc4 = new OperationDesc();
        desc4.setName(stringTable[57]);
        desc4.addParameter(new ParameterDesc(new QName(stringTable[26], stringTable[60]), (byte) 1, new QName(stringTable[94], stringTable[31]),
                GetUnitGroup.class, false, false));
        desc4.setReturnType(new QName(stringTable[17], stringTable[20]));
        desc4.setReturnClass(GetUnitGroupResponseType.class);
        desc4.setReturnQName(new QName(stringTable[68], stringTable[80]));
        desc4.setStyle(Style.DOCUMENT);
        desc4.setUse(Use.LITERAL);
        operations[4] = desc4;
        OperationDesc desc5 = new OperationDesc();
        desc5.setName(stringTable[65]);
        desc5.addParameter(new ParameterDesc(new QName(stringTable[38], stringTable[44]), (byte) 1, new QName(stringTable[89], stringTable[43]),
                DeleteUnitGroup.class, false, false));
        desc5.setReturnType(new QName(stringTable[54], stringTable[33]));
        desc5.setReturnClass(DeleteUnitGroupResponseType.class);
        desc5.setReturnQName(new QName(stringTable[83], stringTable[97]));
        desc5.setStyle(Style.DOCUMENT);
        desc5.setUse(Use.LITERAL);
        operations[5] = desc5;
        OperationDesc desc6 = new OperationDesc();
        desc6.setName(stringTable[18]);
        desc6.addParameter(new ParameterDesc(new QName(stringTable[45], stringTable[49]), (byte) 1, new QName(stringTable[29], stringTable[41]),
                DeleteUnitsFromUnitGroup.class, false, false));
        desc6.setReturnType(new QName(stringTable[70], stringTable[73]));
        desc6.setReturnClass(DeleteUnitsFromUnitGroupResponseType.class);
        desc6.setReturnQName(new QName(stringTable[39], stringTable[61]));
        desc6.setStyle(Style.DOCUMENT);
        desc6.setUse(Use.LITERAL);
        operations[6] = desc6;
        OperationDesc desc7 = new OperationDesc();
        desc7.setName(stringTable[58]);
        desc7.addParameter(new ParameterDesc(new QName(stringTable[77], stringTable[19]), (byte) 1, new QName(stringTable[59], stringTable[64]),
                RenameUnitGroup.class, false, false));
        desc7.setReturnType(new QName(stringTable[72], stringTable[27]));
        desc7.setReturnClass(RenameUnitGroupResponseType.class);
        desc7.setReturnQName(new QName(stringTable[91], stringTable[84]));
        desc7.setStyle(Style.DOCUMENT);
        desc7.setUse(Use.LITERAL);
        operations[7] = desc7;
        OperationDesc desc8 = new OperationDesc();
        desc8.setName(stringTable[69]);
        desc8.addParameter(new ParameterDesc(new QName(stringTable[78], stringTable[42]), (byte) 1, new QName(stringTable[53], stringTable[36]),
                GetUnitGroupList.class, false, false));
        desc8.setReturnType(new QName(stringTable[25], stringTable[75]));
        desc8.setReturnClass(GetUnitGroupListResponseType.class);
        desc8.setReturnQName(new QName(stringTable[23], stringTable[48]));
        desc8.setStyle(Style.DOCUMENT);
        desc8.setUse(Use.LITERAL);
        operations[8] = desc8;
    }

    /**
     * Passing null makes the delegated constructor build a fresh Axis Service.
     */
    public UnitGroupServiceBindingStub() throws AxisFault
    {
        this(null);
    }

    /**
     * The endpoint is stored only after this(service) has finished. The service and type mappings
     * therefore exist before the stub points at a URL.
     */
    public UnitGroupServiceBindingStub(URL endpointURL, Service service) throws AxisFault
    {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    public UnitGroupServiceBindingStub(Service service) throws AxisFault
    {
        super();
        // The control flag is read once, before any branching, so the constructor acts on a single
        // value even if the shared field changes while it runs.
        boolean flag = Handler.controlFlag;
        if (service == null)
        {
            super.service = new org.apache.axis.client.Service();
            // With the flag set, the shared toggle is flipped and the given service is still assigned
            if (flag)
            {
                Handler.toggleFlag = !Handler.toggleFlag;
                super.service = service;
            }
        } else
        {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion(stringTable[114]);
        Class class1 = BeanSerializerFactory.class;
        Class class2 = BeanDeserializerFactory.class;
        Class class3 = EnumSerializerFactory.class;
        Class class4 = EnumDeserializerFactory.class;
        Class class5 = ArraySerializerFactory.class;
        Class class6 = ArrayDeserializerFactory.class;
        Class class7 = SimpleSerializerFactory.class;
        Class class8 = SimpleDeserializerFactory.class;
        Class class9 = SimpleListSerializerFactory.class;
        Class class10 = SimpleListDeserializerFactory.class;
        // Type mapping registration runs last, after the service and its type mapping version are
        // set.
        registerTypeMappings();
        registerTypeMappings2();
    }

}
