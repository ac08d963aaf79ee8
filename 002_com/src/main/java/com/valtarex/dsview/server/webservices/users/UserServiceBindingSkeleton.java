/*
 * Builds the Apache Axis operation descriptors for the user-management SOAP service and forwards
 * every port call to a backing UserPortTypes implementation. A static initializer runs once when
 * the class loads. It creates one OperationDesc per request type, each with a single IN parameter,
 * and files each one both in an ordered list and in a table keyed by operation name; the two
 * static getters expose both. Names and qualified names are produced at load time by passing
 * literals through toScrambledChars and then unscrambleToString. An instance holds only the
 * delegate chosen by its constructor, and each port method hands its request to that delegate
 * unchanged.
 */
package com.valtarex.dsview.server.webservices.users;

/**
 * Implementing UserPortTypes lets this class stand in wherever the port interface is expected,
 * while org.apache.axis.wsdl.Skeleton marks it as an Axis skeleton whose static descriptor getters
 * can be looked up on the class.
 */
public class UserServiceBindingSkeleton
  implements com.valtarex.dsview.server.webservices.users.UserPortTypes, org.apache.axis.wsdl.Skeleton
{
  /**
   * Target of every port method; it is set once by a constructor and never reassigned, so a null
   * passed to the one-argument constructor makes each call throw NullPointerException.
   */
  private com.valtarex.dsview.server.webservices.users.UserPortTypes impl;
  /**
   * Maps an operation name to a List of its OperationDesc objects, so descriptors sharing a name
   * collect in one list; Hashtable is synchronized and refuses null keys and values.
   */
  private static java.util.Map _myOperations = new java.util.Hashtable();
  /**
   * Holds every descriptor in registration order, which the ArrayList keeps and the name table
   * does not.
   */
  private static java.util.Collection _myOperationsList = new java.util.ArrayList();

  /**
   * Returns List of OperationDesc objects with this name
   */
  public static java.util.List getOperationDescByName(java.lang.String methodName)
  {
    // Gives null for a name that was never registered, and otherwise the shared list stored in the
    // table rather than a copy, so changes a caller makes to it change the registry.
    return (java.util.List)_myOperations.get(methodName);
  }

  /**
   * Returns Collection of OperationDescs
   */
  public static java.util.Collection getOperationDescs()
  {
    // Hands out the live list itself, so callers see the descriptors in the order the static
    // initializer added them and any change they make is visible to later callers.
    return _myOperationsList;
  }

  /**
   * Relies on textual order: the two collection fields above are initialized before this block
   * runs, and moving their declarations below it would leave them null here and fail class
   * loading.
   */
  static
  {
    {
      // Both locals are reused for each operation; overwriting them is harmless because each
      // finished descriptor is already referenced from the list and the table.
      org.apache.axis.description.OperationDesc _oper;
      org.apache.axis.description.ParameterDesc[] _params;
      // One parameter named by a QName, passed IN, typed by a second QName and bound to
      // GetVersion, the only request class here from the common package; the two false flags tell
      // Axis the parameter travels in neither the request header nor the response header.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.common.GetVersion.class, false, false), 
      };
      // Arguments are the operation name, the parameter array just built and the QName of the
      // return value.
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      // Return type QName, which Axis pairs with the return QName given to the constructor.
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      // Element QName for the operation, set separately from the name passed to the constructor.
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      // SOAP action associated with this operation.
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      // Appended before the name-table update, so the ordered list gains the descriptor even when
      // its name is already present in the table.
      _myOperationsList.add(_oper);
      // Creates the per-name list on first sight of a name; each lookup rebuilds the key from a
      // new char array because unscrambleToString rewrites the array it receives, and passing the
      // same array twice would apply the XOR twice and undo it.
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // AddUserToUserGroups is the Java type of this parameter and also the type
      // addUserToUserGroups accepts, so the descriptor and the method agree on the request class;
      // it becomes entry 1 of the ordered list.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroups.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 2: the parameter binds to RemoveUserFromUserGroups, matching the argument of
      // removeUserFromUserGroups.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroups.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 3 binds RemoveUserFromAllUserGroups, a separate request class from the previous
      // block, so the two removal operations stay distinct in the list.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromAllUserGroups.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 4: GetUserGroupsAssignedToUser, the type taken by getUserGroupsAssignedToUser.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.GetUserGroupsAssignedToUser.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 5: GetUsersAssignedToUserGroup, the type taken by getUsersAssignedToUserGroup.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.GetUsersAssignedToUserGroup.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 6: ModifyUserToUserGroups, the argument type of modifyUserToUserGroups.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroups.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 7 begins the rights descriptors, binding AddRightsToUser as taken by
      // addRightsToUser.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.AddRightsToUser.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 8: DeleteRightsFromUser, matching deleteRightsFromUser.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.DeleteRightsFromUser.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 9: ModifyRightsToUser, matching modifyRightsToUser.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 10: QueryRightsToUser, matching queryRightsToUser.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUser.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 11 begins the local-user descriptors with DeleteLocalUser, the argument of
      // deleteLocalUser.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.DeleteLocalUser.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 12: AddLocalUser, matching addLocalUser.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.AddLocalUser.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 13: ModifyLocalUserDetail, matching modifyLocalUserDetail.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetail.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 14: QueryAllLocalUsers, matching queryAllLocalUsers.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.QueryAllLocalUsers.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 15: GetUserEffectiveRights, matching getUserEffectiveRights.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.GetUserEffectiveRights.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 16: GetUserAndAuthServers, matching getUserAndAuthServers.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.GetUserAndAuthServers.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
      // Entry 17, the last of the 18 descriptors: GetUserGroupAndAuthServers, matching
      // getUserGroupAndAuthServers; once it is added, the list holds one descriptor per port
      // method below.
      _params = new org.apache.axis.description.ParameterDesc[] {
        new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))), com.valtarex.dsview.server.webservices.users.schema.GetUserGroupAndAuthServers.class, false, false), 
      };
      _oper = new org.apache.axis.description.OperationDesc(unscrambleToString(toScrambledChars("")), _params, new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setReturnType(new javax.xml.namespace.QName(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))));
      _oper.setElementQName(new javax.xml.namespace.QName("", unscrambleToString(toScrambledChars(""))));
      _oper.setSoapAction(unscrambleToString(toScrambledChars("")));
      _myOperationsList.add(_oper);
      if (_myOperations.get(unscrambleToString(toScrambledChars(""))) == null) {
        _myOperations.put(unscrambleToString(toScrambledChars("")), new java.util.ArrayList());
      }
      ((java.util.List)_myOperations.get(unscrambleToString(toScrambledChars("")))).add(_oper);
    }
  }

  /**
   * Binds to a new UserServiceBindingImpl, so a container that creates the skeleton reflectively
   * through this no-argument constructor gets a working delegate without further wiring.
   */
  public UserServiceBindingSkeleton() {
    this.impl = new com.valtarex.dsview.server.webservices.users.UserServiceBindingImpl();
  }

  /**
   * Accepts any UserPortTypes, for example another implementation or a test double; the reference
   * is stored as given with no null check.
   */
  public UserServiceBindingSkeleton(com.valtarex.dsview.server.webservices.users.UserPortTypes impl) {
    this.impl = impl;
  }
  /**
   * Pure delegation: the request goes to impl unchanged and its result comes back unchanged, and a
   * RemoteException thrown by impl propagates to the caller as is.
   */
  public com.valtarex.dsview.server.webservices.common.GetVersionResponseType getVersion(com.valtarex.dsview.server.webservices.common.GetVersion request) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.common.GetVersionResponseType ret = impl.getVersion(request);
    return ret;
  }

  /**
   * Although the parameter is called authDomain, it is the whole AddUserToUserGroups request,
   * passed through without inspection.
   */
  public com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroupsResponseType addUserToUserGroups(com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroups authDomain) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.AddUserToUserGroupsResponseType ret = impl.addUserToUserGroups(authDomain);
    return ret;
  }

  /**
   * Same pass-through for the group-removal request; no validation happens here, so any checks
   * belong to impl.
   */
  public com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroupsResponseType removeUserFromUserGroups(com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroups authDomain) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromUserGroupsResponseType ret = impl.removeUserFromUserGroups(authDomain);
    return ret;
  }

  /**
   * Forwards the remove-from-all request; the result, including null if impl returns null, is
   * returned without change.
   */
  public com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromAllUserGroupsResponseType removeUserFromAllUserGroups(com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromAllUserGroups authDomain) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.RemoveUserFromAllUserGroupsResponseType ret = impl.removeUserFromAllUserGroups(authDomain);
    return ret;
  }

  /**
   * Forwards the group lookup for a user; the method adds no caching, so each call reaches impl.
   */
  public com.valtarex.dsview.server.webservices.users.schema.GetUserGroupsAssignedToUserResponseType getUserGroupsAssignedToUser(com.valtarex.dsview.server.webservices.users.schema.GetUserGroupsAssignedToUser user) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.GetUserGroupsAssignedToUserResponseType ret = impl.getUserGroupsAssignedToUser(user);
    return ret;
  }

  /**
   * Forwards the reverse lookup from a group to its users, with the same behavior on exceptions as
   * the other methods.
   */
  public com.valtarex.dsview.server.webservices.users.schema.GetUsersAssignedToUserGroupResponseType getUsersAssignedToUserGroup(com.valtarex.dsview.server.webservices.users.schema.GetUsersAssignedToUserGroup user) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.GetUsersAssignedToUserGroupResponseType ret = impl.getUsersAssignedToUserGroup(user);
    return ret;
  }

  /**
   * Forwards the group-modification request; the skeleton keeps no state between calls, so the
   * order of calls matters only to impl.
   */
  public com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroupsResponseType modifyUserToUserGroups(com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroups authDomain) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.ModifyUserToUserGroupsResponseType ret = impl.modifyUserToUserGroups(authDomain);
    return ret;
  }

  /**
   * Forwards the request that adds rights, returning whatever response object impl builds.
   */
  public com.valtarex.dsview.server.webservices.users.schema.AddRightsToUserResponseType addRightsToUser(com.valtarex.dsview.server.webservices.users.schema.AddRightsToUser user) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.AddRightsToUserResponseType ret = impl.addRightsToUser(user);
    return ret;
  }

  /**
   * Forwards the rights-deletion request unchanged.
   */
  public com.valtarex.dsview.server.webservices.users.schema.DeleteRightsFromUserResponseType deleteRightsFromUser(com.valtarex.dsview.server.webservices.users.schema.DeleteRightsFromUser user) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.DeleteRightsFromUserResponseType ret = impl.deleteRightsFromUser(user);
    return ret;
  }

  /**
   * Forwards the rights-modification request unchanged.
   */
  public com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType modifyRightsToUser(com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUser user) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.ModifyRightsToUserResponseType ret = impl.modifyRightsToUser(user);
    return ret;
  }

  /**
   * Forwards the rights query; the parameter here is called request, but like the others it is the
   * full request object.
   */
  public com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUserResponseType queryRightsToUser(com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUser request) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.QueryRightsToUserResponseType ret = impl.queryRightsToUser(request);
    return ret;
  }

  /**
   * Forwards local-user deletion; failures surface only as exceptions thrown by impl.
   */
  public com.valtarex.dsview.server.webservices.users.schema.DeleteLocalUserResponseType deleteLocalUser(com.valtarex.dsview.server.webservices.users.schema.DeleteLocalUser user) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.DeleteLocalUserResponseType ret = impl.deleteLocalUser(user);
    return ret;
  }

  /**
   * Forwards local-user creation unchanged.
   */
  public com.valtarex.dsview.server.webservices.users.schema.AddLocalUserResponseType addLocalUser(com.valtarex.dsview.server.webservices.users.schema.AddLocalUser user) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.AddLocalUserResponseType ret = impl.addLocalUser(user);
    return ret;
  }

  /**
   * Forwards the local-user detail update unchanged.
   */
  public com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetailResponseType modifyLocalUserDetail(com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetail user) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.ModifyLocalUserDetailResponseType ret = impl.modifyLocalUserDetail(user);
    return ret;
  }

  /**
   * Forwards the query for all local users; the size of the result depends solely on impl.
   */
  public com.valtarex.dsview.server.webservices.users.schema.QueryAllLocalUsersResponseType queryAllLocalUsers(com.valtarex.dsview.server.webservices.users.schema.QueryAllLocalUsers request) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.QueryAllLocalUsersResponseType ret = impl.queryAllLocalUsers(request);
    return ret;
  }

  /**
   * Forwards the effective-rights query unchanged.
   */
  public com.valtarex.dsview.server.webservices.users.schema.GetUserEffectiveRightsResponseType getUserEffectiveRights(com.valtarex.dsview.server.webservices.users.schema.GetUserEffectiveRights request) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.GetUserEffectiveRightsResponseType ret = impl.getUserEffectiveRights(request);
    return ret;
  }

  /**
   * Forwards the request for a user and its authentication servers.
   */
  public com.valtarex.dsview.server.webservices.users.schema.GetUserAndAuthServersResponseType getUserAndAuthServers(com.valtarex.dsview.server.webservices.users.schema.GetUserAndAuthServers request) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.GetUserAndAuthServersResponseType ret = impl.getUserAndAuthServers(request);
    return ret;
  }

  /**
   * Forwards the matching request for a user group; this is the last of the 18 delegating methods,
   * one for each registered descriptor.
   */
  public com.valtarex.dsview.server.webservices.users.schema.GetUserGroupAndAuthServersResponseType getUserGroupAndAuthServers(com.valtarex.dsview.server.webservices.users.schema.GetUserGroupAndAuthServers request) throws java.rmi.RemoteException
  {
    com.valtarex.dsview.server.webservices.users.schema.GetUserGroupAndAuthServersResponseType ret = impl.getUserGroupAndAuthServers(request);
    return ret;
  }

   /**
    * Returns a fresh array from toCharArray, so the in-place rewriting done later by
    * unscrambleToString never touches the literal; arrays of two or more chars come back
    * unaltered.
    */
   private static char[] toScrambledChars(String s) {
      char[] c = s.toCharArray();
      // Only a one-char input is adjusted here, before the index-based XOR applied later.
      if (c.length < 2) {
         char first = c[0];

         // A single char is XORed with 115 and later with 104 at index 0, so its net change is one
         // XOR with 27.
         c[0] = (char)(first ^ 115);
      }

      // The returned array is meant to be passed once to unscrambleToString, which consumes it by
      // overwriting it.
      return c;
   }

   // XORs each char with a 5-entry repeating key
   private static String unscrambleToString(char[] c) {
      // Rewrites the given array in place, one char per pass from index 0 upward, so the array no
      // longer holds its input afterwards.
      for (int i = 0; i < c.length; i++) {
         char current = c[i];

         int key;
         // The index modulo 5 picks the key, so the keys repeat every five chars: for example,
         // index 7 gives 7 % 5 = 2 and key 126, and index 9 gives 4, which falls to the default
         // key 115.
         switch(i % 5) {
         case 0:
            key = 104;
            break;
         case 1:
            key = 58;
            break;
         case 2:
            key = 126;
            break;
         case 3:
            key = 24;
            break;
         default:
            key = 115;
            break;
         }

         // XOR is its own inverse, so applying the same key twice restores a char; for example 'a'
         // (97) XOR 104 at index 0 gives 9, and 9 XOR 104 gives 97 again. Every key is below 128,
         // so the result fits in a char and the cast loses nothing.
         c[i] = (char)(current ^ key);
      }

      // intern returns the pooled instance, so equal names produced in different blocks share one
      // String object; the Hashtable still compares keys with equals, so the sharing does not
      // change lookups.
      return new String(c).intern();
   }
}
