/*
 * Exposes a SOAP unit service through Apache Axis by pairing a table of operation descriptors with
 * thin methods that forward each request to a delegate implementation. When the class is first
 * loaded, the static initializer builds one OperationDesc per forwarding method, in the same order
 * as those methods, and files each one both in an ordered collection and in a name-keyed map of
 * lists; the two static accessors hand out those shared structures. Every operation, parameter and
 * type name is produced at runtime by passing a character array through the two private helpers at
 * the end of the class, inner call first. Instances hold only the delegate chosen at construction,
 * and each public method passes its single request object to it and returns the delegate's
 * response as is.
 */
package com.valtarex.dsview.server.webservices.units;

/**
 * Implements the same port interface as its delegate, so a skeleton can be used anywhere a
 * UnitPortTypes is expected while adding the static descriptor tables that the Axis Skeleton type
 * goes with.
 */
public class UnitServiceBindingSkeleton implements com.valtarex.dsview.server.webservices.units.UnitPortTypes, org.apache.axis.wsdl.Skeleton {
    /**
     * Delegate that receives every forwarded call. It is set once by a constructor and never
     * reassigned in this class, so all calls on one skeleton reach the same implementation; if it
     * is null, each forwarding method throws NullPointerException at its delegate call.
     */
    private com.valtarex.dsview.server.webservices.units.UnitPortTypes impl;
    /**
     * Maps an operation name to a List of OperationDesc objects carrying that name; storing a list
     * rather than a single descriptor lets several descriptors share a name. It is static, so
     * every instance and every caller of getOperationDescByName sees the one map filled during
     * class initialization. Hashtable rejects null keys and values with NullPointerException.
     */
    private static java.util.Map _myOperations = new java.util.Hashtable();
    /**
     * Holds every descriptor in the order the static initializer created them, so index 0 is the
     * descriptor paired with getVersion and index 39 the one paired with getUnitDetailForDCP. Like
     * the map, it is shared by all instances and only appended to in this class.
     */
    private static java.util.Collection _myOperationsList = new java.util.ArrayList();

    /**
    * Returns List of OperationDesc objects with this name
    */
    public static java.util.List getOperationDescByName(java.lang.String methodName) {
        // Looks the name up in the shared map and casts the stored value to List. A name that was
        // never registered yields null rather than an empty list, and a null name makes Hashtable
        // throw NullPointerException. The list returned is the very one stored in the map, so
        // anything a caller adds to it shows up in later lookups.
        return (java.util.List)_myOperations.get(methodName);
    }

    /**
    * Returns Collection of OperationDescs
    */
    public static java.util.Collection getOperationDescs() {
        // Returns the shared collection itself rather than a view or copy; it is the same object
        // the static initializer appends to, and its iteration order is creation order, matching
        // the order of the forwarding methods below.
        return _myOperationsList;
    }

    static {
        // One variable is reused for every descriptor; after each block's two additions the map
        // and the ordered list keep the only lasting references to that block's descriptor.
        org.apache.axis.description.OperationDesc _oper;
        // Each operation takes exactly one parameter, so every array assigned to this variable
        // below has length one.
        org.apache.axis.description.ParameterDesc [] _params;
        // Builds the single input part: a QName naming the part, mode byte 1 (ParameterDesc.IN in
        // Axis, so the value travels only from client to server), a QName for its XML type, the
        // Java class GetVersion from the common package rather than units.schema, and false for
        // both header flags, so the part is carried in the message body.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.common.GetVersion.class, false, false), 
        };
        // Creates the descriptor from a name built by the keyed helpers, the one-element parameter
        // array and a QName for the return part; the key used for the map a few lines down is
        // built through the same pair of helpers.
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        // Records the XML type of the response, which is separate from the return part's QName
        // given to the constructor.
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        // Sets the element QName that ties an incoming body element to this operation; unlike the
        // other QNames in the block, its namespace argument is written as a literal instead of
        // going through the keyed helpers.
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        // Attaches the SOAPAction value for this operation; like every other name here it is
        // rebuilt from keyed characters when the class initializes.
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Appending before the map step keeps _myOperationsList in the same order as the
        // forwarding methods; after this line the collection holds one entry.
        _myOperationsList.add(_oper);
        // Creates the per-name list only for the first descriptor under this key; a later
        // descriptor with an equal name is appended to the existing list rather than replacing it.
        // The check, the put and the add each rebuild the key, and interning makes the three
        // results the same String instance.
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            // A new list starts empty and receives this block's descriptor on the statement that
            // follows the if.
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Second block, same eight steps: the input part maps to the schema class GetUnitDetail,
        // which is the parameter type of getUnitDetail below.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetUnitDetail.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the ordered collection holds two descriptors; index 1 belongs to
        // getUnitDetail.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Third block; the input part maps to GetUnitList, the request type taken by getUnitList.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetUnitList.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes three here; GetUnitList sits at index 2.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Fourth block; the input part maps to DoAction, matching the parameter of doAction.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.DoAction.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 3 of the ordered collection is filled by this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Fifth block; the input part maps to RenameUnit, the request type of renameUnit.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.RenameUnit.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the ordered collection holds five descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Sixth block; the input part maps to DeleteUnit, the parameter of deleteUnit.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.DeleteUnit.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 5 is filled here, in step with deleteUnit being the sixth forwarding method.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Seventh block; the input part maps to UpdateUnitTopology, the request type of
        // updateUnitTopology.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopology.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes seven after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Eighth block; the input part maps to GetUnitConnectionList, the request type of
        // getUnitConnectionList.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionList.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 7 belongs to this descriptor.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Ninth block; the input part maps to MergeUnitConnections, taken by mergeUnitConnections.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnections.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the collection holds nine descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Tenth block; the input part maps to UnmergeUnitConnections, a separate class from the
        // one in the previous block, matching unmergeUnitConnections.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnections.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 9 is filled here.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Eleventh block; the input part maps to GetPluginList, the request type of getPluginList.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetPluginList.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes eleven after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twelfth block; the input part maps to AddAppliances, the parameter of addAppliances.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.AddAppliances.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 11 belongs to this descriptor.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirteenth block; the input part maps to GetAddApplianceStatus, the request type of
        // getAddApplianceStatus.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatus.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the collection holds thirteen descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Fourteenth block; the input part maps to GetUnitProperties, taken by getUnitProperties.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetUnitProperties.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 13 is filled here.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Fifteenth block; the input part maps to UpdateUnitProperties, the request type of
        // updateUnitProperties.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.UpdateUnitProperties.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes fifteen after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Sixteenth block, the first of five built around site requests; the input part maps to
        // AddSite, the parameter of addSite.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.AddSite.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 15 belongs to this descriptor.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Seventeenth block; the input part maps to GetSites, a distinct Java class from the
        // GetSite part in the next block, matching getSites.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetSites.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the collection holds seventeen descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Eighteenth block; the input part maps to GetSite, the request type of getSite.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetSite.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 17 is filled here.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Nineteenth block; the input part maps to UpdateSite, taken by updateSite.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.UpdateSite.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes nineteen after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twentieth block; the input part maps to DeleteSite, the parameter of deleteSite.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.DeleteSite.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 19 belongs to this descriptor, halfway through the forty.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-first block, the first of five built around department requests; the input part
        // maps to AddDepartment, the request type of addDepartment.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.AddDepartment.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the collection holds twenty-one descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-second block; the input part maps to GetDepartments, distinct from the
        // GetDepartment class in the next block, matching getDepartments.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetDepartments.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 21 is filled here.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-third block; the input part maps to GetDepartment, taken by getDepartment.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetDepartment.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes twenty-three after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-fourth block; the input part maps to UpdateDepartment, the request type of
        // updateDepartment.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.UpdateDepartment.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 23 belongs to this descriptor.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-fifth block; the input part maps to DeleteDepartment, the parameter of
        // deleteDepartment.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.DeleteDepartment.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the collection holds twenty-five descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-sixth block, the first of five built around location requests; the input part
        // maps to AddLocation, the request type of addLocation.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.AddLocation.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 25 is filled here.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-seventh block; the input part maps to GetLocations, distinct from the GetLocation
        // class in the next block, matching getLocations.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetLocations.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes twenty-seven after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-eighth block; the input part maps to GetLocation, taken by getLocation.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetLocation.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 27 belongs to this descriptor.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Twenty-ninth block; the input part maps to UpdateLocation, the request type of
        // updateLocation.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.UpdateLocation.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the collection holds twenty-nine descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirtieth block; the input part maps to DeleteLocation, the parameter of deleteLocation.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.DeleteLocation.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 29 is filled here.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-first block; the input part maps to PerformPowerOperation, the request type of
        // performPowerOperation.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperation.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes thirty-one after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-second block; the input part maps to PerformTDPowerOperation, a separate class
        // from the one in the previous block, matching performTDPowerOperation.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperation.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 31 belongs to this descriptor.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-third block; the input part maps to GetRequestStatus, taken by getRequestStatus.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetRequestStatus.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the collection holds thirty-three descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-fourth block; the input part maps to GetPowerSettings, the request type of
        // getPowerSettings.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetPowerSettings.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 33 is filled here.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-fifth block; the input part maps to GetVirtualMediaProperties, the parameter of
        // getVirtualMediaProperties.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaProperties.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes thirty-five after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-sixth block; the input part maps to EnableVirtualMedia, the request type of
        // enableVirtualMedia.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMedia.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 35 belongs to this descriptor.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-seventh block; the input part maps to DisableVirtualMedia, taken by
        // disableVirtualMedia.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMedia.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // After this add the collection holds thirty-seven descriptors.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-eighth block; the input part maps to GetEffectiveRights, the request type of
        // getEffectiveRights.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRights.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Index 37 is filled here.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Thirty-ninth block; the input part maps to GetPowerStatus, the parameter of
        // getPowerStatus.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetPowerStatus.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Size becomes thirty-nine after this add.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
        // Last block; the input part maps to GetUnitDetailForDCP, a separate class from
        // GetUnitDetail in the second block, matching getUnitDetailForDCP. A new operation needs a
        // whole block like this one plus its own forwarding method, keeping the two orders
        // aligned.
        _params = new org.apache.axis.description.ParameterDesc [] {
            new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), (byte) 1, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))), com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCP.class, false, false), 
        };
        _oper = new org.apache.axis.description.OperationDesc(fromKeyedChars(toKeyedChars("")), _params, new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setReturnType(new javax.xml.namespace.QName(fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")))); 
        _oper.setElementQName(new javax.xml.namespace.QName("", fromKeyedChars(toKeyedChars("")))); 
        _oper.setSoapAction(fromKeyedChars(toKeyedChars("")));
        // Final add: the ordered collection now holds forty descriptors, index 39 being this one,
        // and the map holds one list per distinct name seen.
        _myOperationsList.add(_oper);
        if (_myOperations.get(fromKeyedChars(toKeyedChars(""))) == null) {
            _myOperations.put(fromKeyedChars(toKeyedChars("")), new java.util.ArrayList());
        }
        ((java.util.List)_myOperations.get(fromKeyedChars(toKeyedChars("")))).add(_oper);
    }

    /**
     * Builds its own delegate, a new UnitServiceBindingImpl per skeleton, so two skeletons made
     * this way never share delegate state through this field.
     */
    public UnitServiceBindingSkeleton() {
        // The descriptor tables are static and already built by the time any constructor runs,
        // since class initialization completes before the first instance exists.
        this.impl = new com.valtarex.dsview.server.webservices.units.UnitServiceBindingImpl();
    }

    /**
     * Accepts any UnitPortTypes as the delegate, which lets another implementation be placed
     * behind the same descriptors; the reference is stored as given, and a null is not rejected
     * here.
     */
    public UnitServiceBindingSkeleton(com.valtarex.dsview.server.webservices.units.UnitPortTypes impl) {
        this.impl = impl;
    }
    /**
     * Forwards the GetVersion request to impl.getVersion and returns the response object without
     * inspecting or copying it; a RemoteException or runtime exception from the delegate reaches
     * the caller unchanged. Its descriptor is index 0 of getOperationDescs.
     */
    @Override
    public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(com.valtarex.dsview.server.webservices.common.GetVersion getVersion) throws java.rmi.RemoteException
    {
        // Holding the result in a local changes nothing: whatever the delegate returns, including
        // null, is what the caller receives.
        com.valtarex.dsview.server.webservices.common.GetVersionResponseType ret = impl.getVersion(getVersion);
        return ret;
    }

    /**
     * Passes GetUnitDetail straight to the delegate and returns its GetUnitDetailResponseType;
     * descriptor index 1.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailResponseType getUnitDetail(com.valtarex.dsview.server.webservices.units.schema.GetUnitDetail getUnitDetail) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailResponseType ret = impl.getUnitDetail(getUnitDetail);
        return ret;
    }

    /**
     * Delegates getUnitList unchanged and returns the delegate's response; descriptor index 2.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetUnitListResponseType getUnitList(com.valtarex.dsview.server.webservices.units.schema.GetUnitList getUnitList) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetUnitListResponseType ret = impl.getUnitList(getUnitList);
        return ret;
    }

    /**
     * Forwards doAction to the delegate with the same DoAction object; descriptor index 3.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.DoActionResponseType doAction(com.valtarex.dsview.server.webservices.units.schema.DoAction doAction) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.DoActionResponseType ret = impl.doAction(doAction);
        return ret;
    }

    /**
     * Hands renameUnit to the delegate and returns its result as is; descriptor index 4.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.RenameUnitResponseType renameUnit(com.valtarex.dsview.server.webservices.units.schema.RenameUnit renameUnit) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.RenameUnitResponseType ret = impl.renameUnit(renameUnit);
        return ret;
    }

    /**
     * Forwards deleteUnit unchanged; exceptions from the delegate are not caught here. Descriptor
     * index 5.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.DeleteUnitResponseType deleteUnit(com.valtarex.dsview.server.webservices.units.schema.DeleteUnit deleteUnit) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.DeleteUnitResponseType ret = impl.deleteUnit(deleteUnit);
        return ret;
    }

    /**
     * Delegates updateUnitTopology with the original request object; descriptor index 6.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopologyResponseType updateUnitTopology(com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopology updateUnitTopology) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.UpdateUnitTopologyResponseType ret = impl.updateUnitTopology(updateUnitTopology);
        return ret;
    }

    /**
     * Forwards getUnitConnectionList and returns the delegate's response without copying it;
     * descriptor index 7.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionListResponseType getUnitConnectionList(com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionList getUnitConnectionList) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetUnitConnectionListResponseType ret = impl.getUnitConnectionList(getUnitConnectionList);
        return ret;
    }

    /**
     * Passes mergeUnitConnections through to the delegate; descriptor index 8.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnectionsResponseType mergeUnitConnections(com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnections mergeUnitConnections) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.MergeUnitConnectionsResponseType ret = impl.mergeUnitConnections(mergeUnitConnections);
        return ret;
    }

    /**
     * Passes unmergeUnitConnections through to the delegate; descriptor index 9.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnectionsResponseType unmergeUnitConnections(com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnections unmergeUnitConnections) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.UnmergeUnitConnectionsResponseType ret = impl.unmergeUnitConnections(unmergeUnitConnections);
        return ret;
    }

    /**
     * Forwards getPluginList unchanged; descriptor index 10.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetPluginListResponseType getPluginList(com.valtarex.dsview.server.webservices.units.schema.GetPluginList getPluginList) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetPluginListResponseType ret = impl.getPluginList(getPluginList);
        return ret;
    }

    /**
     * Delegates addAppliances and returns its AddAppliancesResponseType as received; descriptor
     * index 11.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.AddAppliancesResponseType addAppliances(com.valtarex.dsview.server.webservices.units.schema.AddAppliances addAppliances) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.AddAppliancesResponseType ret = impl.addAppliances(addAppliances);
        return ret;
    }

    /**
     * Forwards getAddApplianceStatus with the same request object; descriptor index 12.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatusResponseType getAddApplianceStatus(com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatus getAddApplianceStatus) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetAddApplianceStatusResponseType ret = impl.getAddApplianceStatus(getAddApplianceStatus);
        return ret;
    }

    /**
     * Delegates getUnitProperties unchanged; descriptor index 13.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetUnitPropertiesResponseType getUnitProperties(com.valtarex.dsview.server.webservices.units.schema.GetUnitProperties getUnitProperties) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetUnitPropertiesResponseType ret = impl.getUnitProperties(getUnitProperties);
        return ret;
    }

    /**
     * Forwards updateUnitProperties; any RemoteException from the delegate propagates as declared.
     * Descriptor index 14.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.UpdateUnitPropertiesResponseType updateUnitProperties(com.valtarex.dsview.server.webservices.units.schema.UpdateUnitProperties updateUnitProperties) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.UpdateUnitPropertiesResponseType ret = impl.updateUnitProperties(updateUnitProperties);
        return ret;
    }

    /**
     * Passes addSite to the delegate and returns its response; descriptor index 15.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.AddSiteResponseType addSite(com.valtarex.dsview.server.webservices.units.schema.AddSite addSite) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.AddSiteResponseType ret = impl.addSite(addSite);
        return ret;
    }

    /**
     * Forwards getSites unchanged; descriptor index 16.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetSitesResponseType getSites(com.valtarex.dsview.server.webservices.units.schema.GetSites getSites) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetSitesResponseType ret = impl.getSites(getSites);
        return ret;
    }

    /**
     * Forwards getSite unchanged; descriptor index 17.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetSiteResponseType getSite(com.valtarex.dsview.server.webservices.units.schema.GetSite getSite) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetSiteResponseType ret = impl.getSite(getSite);
        return ret;
    }

    /**
     * Delegates updateSite with the original request; descriptor index 18.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.UpdateSiteResponseType updateSite(com.valtarex.dsview.server.webservices.units.schema.UpdateSite updateSite) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.UpdateSiteResponseType ret = impl.updateSite(updateSite);
        return ret;
    }

    /**
     * Delegates deleteSite and returns its result as is; descriptor index 19.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.DeleteSiteResponseType deleteSite(com.valtarex.dsview.server.webservices.units.schema.DeleteSite deleteSite) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.DeleteSiteResponseType ret = impl.deleteSite(deleteSite);
        return ret;
    }

    /**
     * Forwards addDepartment to the delegate; descriptor index 20.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.AddDepartmentResponseType addDepartment(com.valtarex.dsview.server.webservices.units.schema.AddDepartment addDepartment) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.AddDepartmentResponseType ret = impl.addDepartment(addDepartment);
        return ret;
    }

    /**
     * Forwards getDepartments unchanged; descriptor index 21.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetDepartmentsResponseType getDepartments(com.valtarex.dsview.server.webservices.units.schema.GetDepartments getDepartments) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetDepartmentsResponseType ret = impl.getDepartments(getDepartments);
        return ret;
    }

    /**
     * Forwards getDepartment unchanged; descriptor index 22.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetDepartmentResponseType getDepartment(com.valtarex.dsview.server.webservices.units.schema.GetDepartment getDepartment) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetDepartmentResponseType ret = impl.getDepartment(getDepartment);
        return ret;
    }

    /**
     * Delegates updateDepartment with the same request object; descriptor index 23.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.UpdateDepartmentResponseType updateDepartment(com.valtarex.dsview.server.webservices.units.schema.UpdateDepartment updateDepartment) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.UpdateDepartmentResponseType ret = impl.updateDepartment(updateDepartment);
        return ret;
    }

    /**
     * Delegates deleteDepartment and returns the delegate's response; descriptor index 24.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.DeleteDepartmentResponseType deleteDepartment(com.valtarex.dsview.server.webservices.units.schema.DeleteDepartment deleteDepartment) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.DeleteDepartmentResponseType ret = impl.deleteDepartment(deleteDepartment);
        return ret;
    }

    /**
     * Forwards addLocation to the delegate; descriptor index 25.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.AddLocationResponseType addLocation(com.valtarex.dsview.server.webservices.units.schema.AddLocation addLocation) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.AddLocationResponseType ret = impl.addLocation(addLocation);
        return ret;
    }

    /**
     * Forwards getLocations unchanged; descriptor index 26.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetLocationsResponseType getLocations(com.valtarex.dsview.server.webservices.units.schema.GetLocations getLocations) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetLocationsResponseType ret = impl.getLocations(getLocations);
        return ret;
    }

    /**
     * Forwards getLocation unchanged; descriptor index 27.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetLocationResponseType getLocation(com.valtarex.dsview.server.webservices.units.schema.GetLocation getLocation) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetLocationResponseType ret = impl.getLocation(getLocation);
        return ret;
    }

    /**
     * Delegates updateLocation with the original request; descriptor index 28.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.UpdateLocationResponseType updateLocation(com.valtarex.dsview.server.webservices.units.schema.UpdateLocation updateLocation) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.UpdateLocationResponseType ret = impl.updateLocation(updateLocation);
        return ret;
    }

    /**
     * Delegates deleteLocation and returns its result as is; descriptor index 29.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.DeleteLocationResponseType deleteLocation(com.valtarex.dsview.server.webservices.units.schema.DeleteLocation deleteLocation) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.DeleteLocationResponseType ret = impl.deleteLocation(deleteLocation);
        return ret;
    }

    /**
     * Passes performPowerOperation through to the delegate; descriptor index 30.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperationResponseType performPowerOperation(com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperation performPowerOperation) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.PerformPowerOperationResponseType ret = impl.performPowerOperation(performPowerOperation);
        return ret;
    }

    /**
     * Passes performTDPowerOperation through to the delegate, separate from performPowerOperation
     * above; descriptor index 31.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationResponseType performTDPowerOperation(com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperation performTDPowerOperation) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.PerformTDPowerOperationResponseType ret = impl.performTDPowerOperation(performTDPowerOperation);
        return ret;
    }

    /**
     * Forwards getRequestStatus unchanged; descriptor index 32.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetRequestStatusResponseType getRequestStatus(com.valtarex.dsview.server.webservices.units.schema.GetRequestStatus getRequestStatus) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetRequestStatusResponseType ret = impl.getRequestStatus(getRequestStatus);
        return ret;
    }

    /**
     * Delegates getPowerSettings and returns the delegate's response; descriptor index 33.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetPowerSettingsResponseType getPowerSettings(com.valtarex.dsview.server.webservices.units.schema.GetPowerSettings getPowerSettings) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetPowerSettingsResponseType ret = impl.getPowerSettings(getPowerSettings);
        return ret;
    }

    /**
     * Forwards getVirtualMediaProperties with the same request object; descriptor index 34.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaPropertiesResponseType getVirtualMediaProperties(com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaProperties getVirtualMediaProperties) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetVirtualMediaPropertiesResponseType ret = impl.getVirtualMediaProperties(getVirtualMediaProperties);
        return ret;
    }

    /**
     * Delegates enableVirtualMedia unchanged; descriptor index 35.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMediaResponseType enableVirtualMedia(com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMedia enableVirtualMedia) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.EnableVirtualMediaResponseType ret = impl.enableVirtualMedia(enableVirtualMedia);
        return ret;
    }

    /**
     * Delegates disableVirtualMedia unchanged; descriptor index 36.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMediaResponseType disableVirtualMedia(com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMedia disableVirtualMedia) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.DisableVirtualMediaResponseType ret = impl.disableVirtualMedia(disableVirtualMedia);
        return ret;
    }

    /**
     * Forwards getEffectiveRights and returns its response as received; descriptor index 37.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRightsResponseType getEffectiveRights(com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRights getEffectiveRights) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetEffectiveRightsResponseType ret = impl.getEffectiveRights(getEffectiveRights);
        return ret;
    }

    /**
     * Forwards getPowerStatus unchanged; descriptor index 38.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetPowerStatusResponseType getPowerStatus(com.valtarex.dsview.server.webservices.units.schema.GetPowerStatus getPowerStatus) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetPowerStatusResponseType ret = impl.getPowerStatus(getPowerStatus);
        return ret;
    }

    /**
     * Last forwarding method: passes getUnitDetailForDCP to the delegate and returns its response;
     * its descriptor is index 39, the final entry of getOperationDescs.
     */
    @Override
    public com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCPResponseType getUnitDetailForDCP(com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCP getUnitDetailForDCP) throws java.rmi.RemoteException
    {
        com.valtarex.dsview.server.webservices.units.schema.GetUnitDetailForDCPResponseType ret = impl.getUnitDetailForDCP(getUnitDetailForDCP);
        return ret;
    }

    // Single-character strings get an extra XOR before the positional decode.
private static char[] toKeyedChars(String str)
    {
        // toCharArray returns a newly allocated array, so the in-place XOR below and the later one
        // in fromKeyedChars never alter the source literal.
        char[] chars = str.toCharArray();
        // Only a length-one array takes this branch. The key 0x12 (18) applied here stacks with
        // the position-0 key 117 applied later, so such a character ends up XORed with 18 ^ 117 =
        // 103 overall.
        if (chars.length < 2)
            chars[0] ^= 0x12;
        // The array is returned for fromKeyedChars, which each call site wraps around this method,
        // to finish the transform in place.
        return chars;
    }
    // XORs each character with a key chosen by its position modulo 5.
    private static String fromKeyedChars(char[] chars)
    {
        // Reads the length once here; the loop condition below reassigns it from the same array on
        // every pass.
        int len = chars.length;
        // The bound is recomputed from chars.length each iteration, so every element of the array
        // is visited exactly once.
        for (int i = 0; i < (len = chars.length); i++)
        {
            // 0x12 (18) is the fallback key; no case matches when i % 5 is 4, so positions 4, 9,
            // 14 and so on keep it.
            int key = 0x12;
            // Keys repeat every five characters: position 7 gives 7 % 5 = 2 and key 45, position
            // 10 gives 0 and key 117 again.
            switch (i % 5)
            {
            // Positions 0, 5, 10 and onward select this case.
            case 0:
                key = 117;
                // Each break stops fall-through into the next case, which would otherwise
                // overwrite the key chosen here.
                break;

            // Positions 1, 6, 11 and onward select this case.
            case 1:
                key = 23;
                break;

            // Positions 2, 7, 12 and onward select this case.
            case 2:
                key = 45;
                break;

            // Positions 3, 8, 13 and onward select this case; the switch has no default, which is
            // why the initial key value matters.
            case 3:
                key = 118;
                break;
            }
            // The compound XOR narrows the int result back to char implicitly and writes it into
            // the caller's array, so the array returned by toKeyedChars is rewritten rather than
            // copied.
            chars[i] ^= key;
        }

        // intern returns the canonical String for this text, so repeated rebuilds of an equal name
        // across the initializer resolve to one shared instance; Hashtable lookups still compare
        // keys with equals.
        return (new String(chars)).intern();
    }

}
