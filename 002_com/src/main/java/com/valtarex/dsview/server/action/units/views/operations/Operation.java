/*
 * Static lookups over unit operations. An operation number is mapped through TypeMapping
 * (classification 8) to an external type value, and the first NMM add-on whose operations data
 * knows that type supplies the metadata behind the label, confirmation message, deck id and rights
 * rule getters. The per-unit lists come from the add-ons registered for the unit's type, each
 * entry a map keyed by OPERATION_ID_KEY and DECK_ID_KEY. Every metadata getter answers null when
 * nothing describes the number or the lookup fails.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.util.nmm.metadata.OperationMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.Operations;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The registry of the unit operations. An operation is known by its number (an operation type:
 * type mappings of classification 8 name it), and the NMM add-ons describe it (OperationMetaData:
 * its label, confirmation message, deck and rights rule). Which view operation class runs an
 * operation, the forward of a named operation and the decks of a presentation name are not shown
 * by any caller: they stay undecided and are answered as unknown.
 */
public class Operation
{
    /**
     * Injected statically and used only for the type mapping lookup in getMetaData.
     */
    @Inject
    protected static TransactionManager transaction;

    /** The form value that submits an operation's page. */
    public static final String SUBMIT_OPERATION = "submit";

    /** The key of an operation's id in the operation data of a unit. */
    public static final String OPERATION_ID_KEY = "operationId";

    /** The keys of the connection path and of the deck id in getConnPathInfoWithDeckId's answer. */
    public static final String CONN_PATH_KEY = "connectionPath";
    public static final String DECK_ID_KEY = "deckId";

    // the type mapping classification of the operations
    private static final int OPERATION_CLASSIFICATION = 8;

    /**
     * The class has only static members, and the private constructor keeps instances from being
     * made.
     */
    private Operation()
    {
    }

    /** The label of the operation, or null when no add-on describes it. */
    public static String getDisplayName(int operation)
    {
        // Each getter repeats the full lookup, so asking for both the label and the confirmation
        // message of one operation queries the type mapping twice.
        OperationMetaData data = getMetaData(operation);
        return data == null ? null : data.getLabel();
    }

    /** The label of the operation of the given number (a string), or null. */
    public static String getDisplayName(String operation)
    {
        try
        {
            // Non-numeric input such as "abc" gives null, the same answer as an unknown number.
            return getDisplayName(Integer.parseInt(operation));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static String getConfirmMsg(int operation)
    {
        OperationMetaData data = getMetaData(operation);
        return data == null ? null : data.getConfirmMsg();
    }

    public static String getDeckId(int operation)
    {
        OperationMetaData data = getMetaData(operation);
        return data == null ? null : data.getDeckId();
    }

    public static String getRightsRule(int operation)
    {
        OperationMetaData data = getMetaData(operation);
        return data == null ? null : data.getRightsRule();
    }

    /** The name of the operation's task item: its label. */
    public static String getTaskName(int operation)
    {
        return getDisplayName(operation);
    }

    /** The view operation class that runs the operation of the id: undecided, so none. */
    public static Class getActionClass(String actionId)
    {
        return null;
    }

    /** The forward path of a named operation: undecided, so none. */
    public static String getActionForwardPath(String name)
    {
        return null;
    }

    /** The deck of the named presentation on the appliance itself: undecided, so none. */
    public static String getDeckIdForAppliance(String name, Unit unit)
    {
        return null;
    }

    /** The connection path to the unit with the named presentation's deck: undecided, so empty. */
    public static Map<String, Object> getConnPathInfoWithDeckId(String name, Unit unit)
    {
        // Returns a fresh mutable map on each call, so callers reading CONN_PATH_KEY or
        // DECK_ID_KEY find null.
        return new HashMap<String, Object>();
    }

    /** The deck of the named presentation on the appliance the unit is connected to: undecided, so none. */
    public static DeckReference getDeckIdForApplianceConnection(String name, Unit unit)
    {
        return null;
    }

    /** The add-on operations of a controller unit's type, as operation data. */
    public static List getOperationsFromControllerUnit(Unit unit) throws SQLException
    {
        // Controller units and target devices share the same lookup; the two method names differ
        // only for their callers.
        return getOperationsOfType(unit);
    }

    /** The add-on operations of a target device's type, as operation data. */
    public static List getOperationsFromTargetDevice(Unit unit) throws SQLException
    {
        return getOperationsOfType(unit);
    }

    // the operations that the add-ons of the unit's type describe: their ids and decks
    private static List getOperationsOfType(Unit unit)
    {
        List result = new ArrayList();
        // The add-ons are chosen by the unit's type. A null array yields an empty list, and
        // add-ons without operations data are skipped.
        Nmm[] nmms = NmmFactory.getNmmsByType(unit.getType());
        for (int i = 0; nmms != null && i < nmms.length; i++)
        {
            Operations operations = operationsOf(nmms[i]);
            if (operations == null)
            {
                continue;
            }
            for (Iterator it = operations.getChildren().iterator(); it.hasNext();)
            {
                OperationMetaData data = (OperationMetaData) it.next();
                // One map is made per described operation, in add-on order and then child order,
                // so an operation described by two add-ons appears twice.
                Map<String, Object> operation = new HashMap<String, Object>();
                operation.put(OPERATION_ID_KEY, data.getId());
                operation.put(DECK_ID_KEY, data.getDeckId());
                result.add(operation);
            }
        }
        return result;
    }

    // the description of the operation by the add-on that declares its type
    private static OperationMetaData getMetaData(int operation)
    {
        try
        {
            // The number is matched as the internal value of a classification-8 type mapping; with
            // no mapping there is no external type to match, so the answer is null.
            TypeMapping type = TypeMapping.findTypebyInternalValue(transaction, OPERATION_CLASSIFICATION, operation);
            if (type == null)
            {
                return null;
            }
            Nmm[] nmms = NmmFactory.getNmms();
            // All add-ons are searched, not only those of one unit type, and the first match wins:
            // when two add-ons declare the same type, the earlier one's data is returned.
            for (int i = 0; nmms != null && i < nmms.length; i++)
            {
                Operations operations = operationsOf(nmms[i]);
                OperationMetaData data = operations == null ? null
                        : operations.getOperationDatabyType(type.getExternalValue());
                if (data != null)
                {
                    return data;
                }
            }
        }
        catch (SQLException e)
        {
            // A database error is logged with the operation number and then treated like an
            // unknown operation.
            Trace.logError(Operation.class.getName(), "operation type " + operation, e);
        }
        return null;
    }

    private static Operations operationsOf(Nmm nmm)
    {
        // Only NmmAddOn instances carry operations data; any other Nmm gives null, which callers
        // skip.
        return nmm instanceof NmmAddOn
                ? (Operations) ((NmmAddOn) nmm).getXmlDataObject(NmmAddOn.XML_DATA_TYPE_OPERATIONS) : null;
    }
}
