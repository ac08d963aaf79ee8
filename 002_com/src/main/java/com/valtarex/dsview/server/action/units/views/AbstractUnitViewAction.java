package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.framework.elementview.AbstractElementViewAction;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.NmmDSViewServerMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.operations.OperationTypeData;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the base class for unit view actions.  It registers as a model listener and will
 * load the operations when they change.
 */
public abstract class AbstractUnitViewAction extends AbstractElementViewAction
    implements ModelListener
{
    private static final String[] strings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    /**
     * Constructor, which registers this action for model events.
     */
    public AbstractUnitViewAction()
    {
        super();

        // Register to be notified for model events for operations.
        NmmDSViewServerMapping.addModelListener(this);

        // Load the operations.
        loadOperations();
    }

    @Override
    public Object getElement(String elementId)
    {
        Unit unit = null;
        try
        {
            long oid = Long.parseLong(elementId);
            unit = Unit.find(oid);
        }
        catch(SQLException sqle){}
        catch(NumberFormatException nfe){}
        return unit;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valtarex.dsview.server.framework.elementview.AbstractElementViewAction#getRootElementViewNode()
     */
    @Override
    public String getRootElementViewNode() { return strings[1]; }

    /*
     * (non-Javadoc)
     *
     * @see com.valtarex.dsview.server.framework.elementview.AbstractElementViewAction#getRootNavNode()
     */
    @Override
    public String getRootNavNode()
    {
        return strings[0];
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valtarex.dsview.server.model.ModelListener#modelEvent(java.lang.Class, long,
     *      java.lang.String)
     */
    @Override
    public void modelEvent(Class mappingClass, long mappingID, String eventType)
    {
        // Check to see if any operations have changed.
        if ( mappingClass == NmmDSViewServerMapping.class )
        {
            // Spawn thread to reload operations
            new Thread(new OperationReloader(this, mappingID), strings[2]).start();
        }
    }

    /**
     * Loads the operations from the operation types, adding the corresponding task items to this
     * action.
     */
    private synchronized void loadOperations()
    {
        int loopExitCount = Handler.loopExitCount;

        // Clear out all of the previous operations
        clearOperations();

        // Add all of the operations
        List<OperationTypeData> operationsDataList = OperationTypeHelper.getOperationTypesData();
        Iterator<OperationTypeData> itr = operationsDataList.iterator();
        while ( itr.hasNext() )
        {
            OperationTypeData operationTypeData = itr.next();
            String actionId = operationTypeData.getId();
            if ( actionId != null && actionId.length() > 0 )
            {
                // Get the task name for this operation, which corresponds to the action's task item
                int operationBit = operationTypeData.getDbaseValue();
                String taskName = Operation.getTaskName( operationBit );
                String rightsRule = Operation.getRightsRule( operationBit );

                // Parameters
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put( strings[4], actionId );
                parameters.put( strings[5], taskName );
                parameters.put( strings[3], rightsRule );
                Object[] objects = new Object[] { parameters };

                // Add the operation
                Class operationClass = Operation.getActionClass( actionId );
                if ( operationClass != null )
                {
                    addOperation( actionId, operationClass, objects );
                }
            }
            if ( loopExitCount != 0 )
            {
                break;
            }
        }
    }

    /**
     * Reloads the operations of the given action.
     */
    static void reloadOperations(AbstractUnitViewAction action) { action.loadOperations(); }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x25;
        return (chars);
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars).intern());
    }
}
