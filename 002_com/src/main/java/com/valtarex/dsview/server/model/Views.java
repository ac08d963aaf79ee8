/*
 * Manages the persisted list of views that share the parent mapping, seeding a fixed set of
 * default views and keeping each displayed view's integer priority in order. Each default view
 * name is first registered as a type definition of kind 10 by loadDSViewViewTypes. Later runs of
 * loadDefaultViewTypes resolve those names to internal values and create any missing view rows
 * through addView. addView, updateDisplay and deleteView shift the priorities of neighbouring
 * views so that fixed views keep their places and custom ones slot in before the site view.
 * reassignViewPriority rebuilds every priority from scratch.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@SuppressWarnings("serial")
@Entity
@DiscriminatorValue("Views")
public class Views extends AbstractViews
{
	/**
	 * External names of the seven default views, set once by the static block below; every
	 * priority rule matches names against these values case-insensitively.
	 */
	public static String UNIT_APPLIANCE_VIEW;
    public static String UNIT_TARGET_DEVICE_VIEW;
    public static String UNIT_SITE_VIEW;
    public static String UNIT_GROUP_VIEW;
    public static String UNIT_CUSTOM_VIEW;
    public static String UNIT_RECENT_ACCESS_VIEW;
    public static String UNIT_UN_MANAGED_APPLIANCES_VIEW;
    
    /**
     * Default view names in a fixed order; the loaders use each name's index, and
     * loadDSViewViewTypes passes that index on as the type definition's internal number.
     */
    private static String[] m_aszDefaultNames = null;
    /**
     * Resource strings running parallel to the default names, so entry i belongs to name i; the
     * two arrays must keep the same length and order.
     */
    private static String[] m_aszDefaultResource = null;

    /**
     * Text used by log calls and as query arguments for find, findAll and count, looked up by
     * fixed index throughout the class, so entries must not be reordered.
     */
    private static final String[] encodedStrings =
		{ unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars("")),
		  unmaskToString(toMaskedChars(""))};

/**
 * Runs once when the class loads, after encodedStrings, so the name fields and both arrays exist
 * before any static method reads them.
 */
static
    {
        UNIT_APPLIANCE_VIEW = unmaskToString(toMaskedChars(""));
        UNIT_TARGET_DEVICE_VIEW = unmaskToString(toMaskedChars(""));
        UNIT_SITE_VIEW = unmaskToString(toMaskedChars(""));
        UNIT_GROUP_VIEW = unmaskToString(toMaskedChars(""));
        UNIT_CUSTOM_VIEW = unmaskToString(toMaskedChars(""));
        UNIT_RECENT_ACCESS_VIEW = unmaskToString(toMaskedChars(""));
        UNIT_UN_MANAGED_APPLIANCES_VIEW = unmaskToString(toMaskedChars(""));

        // Fills the array from the constants just set, so both always hold the same string
        // instances.
        m_aszDefaultNames = new String[] {
                UNIT_APPLIANCE_VIEW
                ,UNIT_TARGET_DEVICE_VIEW
                ,UNIT_SITE_VIEW
                ,UNIT_GROUP_VIEW
                ,UNIT_CUSTOM_VIEW
                ,UNIT_RECENT_ACCESS_VIEW
                ,UNIT_UN_MANAGED_APPLIANCES_VIEW
            }; 
        // Seven entries, one per default name, in the same order.
        m_aszDefaultResource = new String[] {
            unmaskToString(toMaskedChars(""))
            ,unmaskToString(toMaskedChars(""))
            ,unmaskToString(toMaskedChars(""))
            ,unmaskToString(toMaskedChars(""))
            ,unmaskToString(toMaskedChars(""))
            ,unmaskToString(toMaskedChars(""))
            ,unmaskToString(toMaskedChars(""))
        };
        
    }

    
    /**
     * Registers each default view name as a type definition of kind 10 under the caller's
     * transaction, which the caller begins, commits or ends.
     */
    public static void loadDSViewViewTypes(TransactionManager transaction) throws SQLException
    {
    	Trace.logInfo(encodedStrings[15], encodedStrings[16]);
        for (int i = 0; i < m_aszDefaultNames.length; i++)
        {
            try
            {
                // The loop index is the internal number, so the default names get 0 to 6 in array
                // order.
                TypeMapping typeMapping = TypeMapping
                        .loadInternalTypeDefinition(transaction,
                                10,
                                m_aszDefaultNames[i], i);
                // A fresh owner from the injection service with owner type 0 links the new type;
                // the mapping and owner are then both saved in the same transaction.
                TypeOwner typeOwner = GlobalInjectService.getService(TypeOwner.class);
                typeOwner.setOwnerType(0);
                typeOwner.setType(typeMapping);
                typeOwner.add(transaction);
                typeMapping.save(transaction);
                typeOwner.save(transaction);
            }
            catch (SQLException e)
            {
            	// A failure on one name is logged and the loop moves on, so the other defaults
            	// still get registered.
            	Trace.logError(encodedStrings[14],
                        encodedStrings[13] + e);
            }
        }
    }
    
    /**
     * Creates any missing default view row without a caller transaction; each addView call below
     * opens and ends its own.
     */
    public static void loadDefaultViewTypes() throws SQLException
    {
    	Trace.logInfo(encodedStrings[9], encodedStrings[7]);
        for (int i = 0; i < m_aszDefaultNames.length; i++)
        {
            try
            {
                // Resolves the default name to its type mapping; the view row stores the mapping's
                // internal value as a string, not the external name.
                TypeMapping typeMapping = TypeMapping.findTypebyExternalValue(10, m_aszDefaultNames[i], 0);
                String view_type = typeMapping.getInternalValue()+"";
                List<Views> list = Views.findAll(encodedStrings[8], new Object[] { view_type });
                // A row is created only when the query for this view_type returns nothing, so
                // repeated runs add no duplicates.
                if (list.size() < 1)
                {
                	Views view = GlobalInjectService.getService(Views.class);
                    // The target device view is created with tree view and topology off; the
                    // unmanaged appliances view with add off; all other defaults have every flag
                    // on.
                    if (m_aszDefaultNames[i].equalsIgnoreCase(UNIT_TARGET_DEVICE_VIEW))
                    {
                        view.addView(view_type, m_aszDefaultResource[i], false, true, true, false, true,true,true,true);
                    }
                    else if (m_aszDefaultNames[i].equalsIgnoreCase(UNIT_UN_MANAGED_APPLIANCES_VIEW))
                    {
                        view.addView(view_type, m_aszDefaultResource[i], true, true, true, true, true,false,true,true);
                    }
                    else
                    {
                        view.addView(view_type, m_aszDefaultResource[i], true, true, true, true, true,true,true,true);
                    }
                }
            }
            catch (SQLException e)
            {
            	// As in the loader above, an error is logged per name without stopping the loop.
            	Trace.logError(encodedStrings[5],
                    encodedStrings[6] + e);
            }
        }
    }
    
    /**
     * Same seeding as the overload without a transaction, but every lookup and write runs in the
     * caller's transaction, and the caller must begin and end it.
     */
    public static void loadDefaultViewTypes(TransactionManager transaction) throws SQLException
    {
    	Trace.logInfo(encodedStrings[1], encodedStrings[0]);
        for (int i = 0; i < m_aszDefaultNames.length; i++)
        {
            try
            {
                TypeMapping typeMapping = TypeMapping.findTypebyExternalValue(transaction, 10, m_aszDefaultNames[i], 0);
                String view_type = typeMapping.getInternalValue()+"";
                
                // Only view types with no row yet get one; existing rows keep their priority and
                // flags.
                List<Views> list = Views.findAll(transaction, encodedStrings[2], new Object[] { view_type });
                if (list.size() < 1)
                {
                	Views view = GlobalInjectService.getService(Views.class);
                    if (m_aszDefaultNames[i].equalsIgnoreCase(UNIT_TARGET_DEVICE_VIEW))
                    {
                        view.addView(transaction, view_type, m_aszDefaultResource[i], false, true, true, false, true,true,true,true);
                    }
                    else if (m_aszDefaultNames[i].equalsIgnoreCase(UNIT_UN_MANAGED_APPLIANCES_VIEW))
                    {
                        view.addView(transaction, view_type, m_aszDefaultResource[i], true, true, true, true, true,false,true,true);
                    }
                    else
                    {
                        view.addView(transaction, view_type, m_aszDefaultResource[i], true, true, true, true, true,true,true,true);
                    }
                    view.save(transaction);
                }
            }
            catch (SQLException e)
            {
            	Trace.logError(encodedStrings[3],
                    encodedStrings[4] + e);
            }
        }
    }
    
    /**
     * Wraps the transactional addView in the instance's own transaction: begin, add, save, then
     * end in finally, so the transaction is closed even on error.
     */
    public void addView(String view_type, String resourceString, boolean treeView, boolean display, boolean scan, boolean topology, 
    		boolean operations, boolean add, boolean delete, boolean rights) throws SQLException
    {
    	Trace.logInfo(encodedStrings[11], encodedStrings[10] + view_type + encodedStrings[12] + resourceString);
        // add the view
        try
        {
            transaction.begin();
            addView(transaction, view_type, resourceString, treeView, display, scan, topology, operations, add,delete,rights);
            save(transaction);
        } 
        catch (SQLException e) 
        {
            // Marks the transaction for rollback before rethrowing, so end() discards the partial
            // add rather than committing it.
            transaction.setRollbackOnly();
            throw e;
        } 
        finally 
        {
            transaction.end();
        }
    }

    /**
     * Fills this instance as a new view row of type view_type and saves it, giving it a priority
     * from its name and moving other views down when needed.
     */
    public void addView(TransactionManager xTranz , String view_type, String resourceString, boolean treeView, boolean display, boolean scan, boolean topology, 
    	boolean operations, boolean add, boolean delete, boolean rights) throws SQLException
    {
    	Trace.logInfo(encodedStrings[25], encodedStrings[36] + view_type + encodedStrings[30] + resourceString);
        int priority = -1;
        // Refuses a second row for the same view_type: any match leads to the SQLException at the
        // end.
        int count = count(xTranz, encodedStrings[38], new Object[] { view_type });
        if ( count < 1)
        {
            setName(view_type);
            setNameResource(resourceString);
            setDisplay(display);

            // adjust priorities

            // check to see if the view name is one of default entries  
        	String name = view_type;
        	// view_type is expected to hold a numeric internal value; if parsing or the lookup
        	// fails, the error is logged and the raw view_type is used as the name for the checks
        	// below.
        	try{
        		name = TypeMapping.getTypeExtValue(xTranz, 10, Integer.valueOf(view_type).intValue());
        	}catch(Exception ex){
        		Trace.logError(encodedStrings[42], encodedStrings[26] + ex);
        	}
            // Fixed places: appliance 0, target device 1, site 2, group 3, custom 4, recent access
            // 5; names not matched here keep -1 unless displayed.
            if (name.equalsIgnoreCase(UNIT_APPLIANCE_VIEW ))
            {
                priority = 0;
            }
            else if (name.equalsIgnoreCase(UNIT_TARGET_DEVICE_VIEW))
            {
                priority = 1;
            }
            else if (name.equalsIgnoreCase(UNIT_SITE_VIEW))
            {
                priority = 2;
            }
            else if (name.equalsIgnoreCase(UNIT_GROUP_VIEW))
            {
                priority = 3;
            }
            else if (name.equalsIgnoreCase(UNIT_CUSTOM_VIEW))
            {
                priority = 4;
            }
            else if (name.equalsIgnoreCase(UNIT_RECENT_ACCESS_VIEW))
            {
                priority = 5;
            }
            else if (display)
            {
                // a displayed custom view takes the site view's place; site, group, custom and recent move down
            	Views vSite = GlobalInjectService.getService(Views.class);
                // A displayed view with any other name takes the site view's current priority, and
                // site, group, custom and recent access each move down by one; for example site 3,
                // group 4, custom 5, recent 6 gives the new view 3 and them 4, 5, 6, 7.
                String view_typex = "";

                TypeMapping typeMapping = TypeMapping.findTypebyExternalValue(xTranz, 10, UNIT_SITE_VIEW, 0);
                view_typex = typeMapping.getInternalValue()+"";
                // find the site priority and increment
                List<Views> listSites = Views.findAll(xTranz, encodedStrings[32], new Object[] {view_typex});
                // If no site row is found, the new view keeps -1, while group, custom and recent
                // access below are still moved down.
                if (null != listSites && !listSites.isEmpty())
                {
                    vSite = listSites.get(0);
                    priority = vSite.getPriority();
                    int newPriority = priority + 1;
                    Trace.logInfo(encodedStrings[24], encodedStrings[17] + UNIT_SITE_VIEW + encodedStrings[34] + newPriority);
                    vSite.setPriority(newPriority);
                    vSite.save(xTranz);
                }
                // find the group priority and increment
                typeMapping = TypeMapping.findTypebyExternalValue(xTranz, 10, UNIT_GROUP_VIEW, 0);
                view_typex = typeMapping.getInternalValue()+"";
                List<Views> listGroups = Views.findAll(xTranz, encodedStrings[39], new Object[] { view_typex });
                if (null != listGroups && !listGroups.isEmpty())
                {
                	Views vGroup = listGroups.get(0);
                    int newPriority = vGroup.getPriority() + 1;
                    Trace.logInfo(encodedStrings[40], encodedStrings[18] + UNIT_GROUP_VIEW + encodedStrings[31] + newPriority);
                    vGroup.setPriority(newPriority);
                    vGroup.save(xTranz);
                }
                // find the custom priority and increment
                typeMapping = TypeMapping.findTypebyExternalValue(xTranz, 10, UNIT_CUSTOM_VIEW, 0);
                view_typex = typeMapping.getInternalValue()+"";
                List<Views> listCustoms = Views.findAll(xTranz, encodedStrings[37], new Object[] { view_typex });
                if (null != listCustoms && !listCustoms.isEmpty())
                {
                	Views vCustom = listCustoms.get(0);
                    int newPriority = vCustom.getPriority() + 1;
                    Trace.logInfo(encodedStrings[21], encodedStrings[22] + UNIT_CUSTOM_VIEW + encodedStrings[29] + newPriority);
                    vCustom.setPriority(newPriority);
                    vCustom.save(xTranz);
                }
                // find the recent priority and increment
                typeMapping = TypeMapping.findTypebyExternalValue(xTranz, 10, UNIT_RECENT_ACCESS_VIEW, 0);
                view_typex = typeMapping.getInternalValue()+"";
                List<Views> listRecent = Views.findAll(xTranz, encodedStrings[28], new Object[] { view_typex });
                if (null != listRecent && !listRecent.isEmpty())
                {
                	Views vRecent = listRecent.get(0);
                    int newPriority = vRecent.getPriority() + 1;
                    Trace.logInfo(encodedStrings[19], encodedStrings[23] + UNIT_RECENT_ACCESS_VIEW + encodedStrings[27] + newPriority);
                    vRecent.setPriority(newPriority);
                    vRecent.save(xTranz);
                }

            }
            
            // A non-displayed view with any other name arrives here with priority -1.
            Trace.logInfo(encodedStrings[41], encodedStrings[35] + view_type + encodedStrings[33] + priority);
            // add the view
            setPriority(priority);
            setAvctTreeView(treeView);
            setAvctScan(scan);
            setAvctTopology(topology);
            setAvctOperations(operations);
            setAvctAdd(add);
            setAvctDelete(delete);
            setAvctRights(rights);
            save(xTranz);
        }
        else 
        {
            // Raised when a row for this view_type already exists; nothing has been written at
            // that point.
            throw new  SQLException(encodedStrings[20]);
        }
    }

    /**
     * Shows or hides a non-default view and adjusts priorities under the caller's transaction; for
     * default view names the method changes nothing.
     */
    public void updateDisplay(TransactionManager xTranz , String view_type, boolean display) throws SQLException{

    	Trace.logInfo(encodedStrings[59], encodedStrings[50] + view_type + encodedStrings[58] + display);

    	// check to see if the view name is one of default entries
    	String name = view_type;
    	try{
    		// As in addView, a non-numeric view_type or failed lookup leaves the raw value as the
    		// name.
    		name = TypeMapping.getTypeExtValue(xTranz, 10, Integer.valueOf(view_type).intValue());
    	}catch(Exception ex){
    		Trace.logError(encodedStrings[51], encodedStrings[49] + ex);
    	}
    	boolean bName=false;
    	for (int i = 0; i < m_aszDefaultNames.length; i++){
    		if (name.equalsIgnoreCase(m_aszDefaultNames[i])){
    			bName = true;
    			break;
    		}
    	}

    	// Only names outside the default list reach the priority changes below.
    	if(!bName){

    		DSViewServer.getThisServer();
    		// The row must exist: find returns one view and its priority is read at once.
    		Views vgu = Views.find(xTranz, encodedStrings[55], new Object[] { view_type });
    		int oldPriority = vgu.getPriority();
    		int newPriority = -1;
    		if(display){

    			// Only a view without a place (negative priority) is inserted; a view that already
    			// has one keeps it and only its display flag changes.
    			if(oldPriority < 0){

    				// find the site priority and increment
    				TypeMapping typeMapping = TypeMapping.findTypebyExternalValue(xTranz, 10, UNIT_SITE_VIEW, 0);
    				String view_typex = typeMapping.getInternalValue()+"";
    				Views vSite = Views.find(xTranz, encodedStrings[56], new Object[] {view_typex});
    				// The site's old priority is kept for this view; site, group, custom and
    				// recent access each go down one, the same shift addView makes.
    				newPriority = vSite.getPriority();
    				vSite.setPriority(newPriority + 1);
    				vSite.save(xTranz);

    				// find the group priority and increment
    				typeMapping = TypeMapping.findTypebyExternalValue(xTranz, 10, UNIT_GROUP_VIEW, 0);
    				view_typex = typeMapping.getInternalValue()+"";
    				Views vGroup = Views.find(xTranz, encodedStrings[52], new Object[] { view_typex });
    				vGroup.setPriority(vGroup.getPriority() + 1);
    				vGroup.save(xTranz);
    				
    				// find the custom priority and increment
    				typeMapping = TypeMapping.findTypebyExternalValue(xTranz, 10, UNIT_CUSTOM_VIEW, 0);
    				view_typex = typeMapping.getInternalValue()+"";
    				Views vCustom = Views.find(xTranz, encodedStrings[53], new Object[] { view_typex });
    				vCustom.setPriority(vCustom.getPriority() + 1);
    				vCustom.save(xTranz);
    				
    				// find the recent priority and increment
    				typeMapping = TypeMapping.findTypebyExternalValue(xTranz, 10, UNIT_RECENT_ACCESS_VIEW, 0);
    				view_typex = typeMapping.getInternalValue()+"";
    				Views vRecent = Views.find(xTranz, encodedStrings[57], new Object[] { view_typex });
    				vRecent.setPriority(vRecent.getPriority() + 1);
    				vRecent.save(xTranz);

    				// the view takes the site view's former place
    				vgu.setPriority(newPriority);
                    
    			}
    		}else if(oldPriority >=0){

    				// Hiding a placed view: each view the query returns for the old priority drops
    				// by one, and this view gets -1, the value used for views with no place.
    				List<Views> list = Views.findAll(xTranz, encodedStrings[54], new Object[] { new Integer(oldPriority) });
    				for (int i = 0; i < list.size(); i++) {
    					Views obj = (Views)GlobalInjectService.getService(Views.class);
    					obj = (Views) list.get(i);
    					int priority = obj.getPriority();
    					int priorityNew = priority - 1;
    					obj.setPriority(priorityNew);
    					obj.save(xTranz);
    				}

    				vgu.setPriority(newPriority);

    		}
    		// Runs for every non-default view, including hiding a view that had no place, where
    		// only the flag changes.
    		vgu.setDisplay(display);
            vgu.save(xTranz);
       }
    }

    /**
     * Deletes a non-default view by type without a caller transaction; default view names are
     * never deleted.
     */
    public void deleteView(String view_type) throws SQLException
    {
    	Trace.logInfo(encodedStrings[47], encodedStrings[48] + view_type);
        boolean found = false;
        // check to see if the view name is one of default entries
        String name = view_type;
        try{
    		// Same name resolution as addView, but through the lookup without a transaction.
    		name = TypeMapping.getTypeExtValue(10, Integer.valueOf(view_type).intValue());
    	}catch(Exception ex){
    		Trace.logError(encodedStrings[43], encodedStrings[45] + ex);
    	}
        for (int i=0; i < m_aszDefaultNames.length; i++)
        {
            if (name.equalsIgnoreCase(m_aszDefaultNames[i]))
            {
                found = true;
                break;
            }
        }
        // An unknown view_type is ignored: nothing happens when no row is found.
        if (!found)
        {
        	Views vgu = Views.find(encodedStrings[46], new Object[] { view_type });
            if (null != vgu)
            {
                // Priority and oid are read before the row is removed, since both are needed
                // afterwards.
                int priority = vgu.getPriority();
                long oid = vgu.getOid();
                // The view's type mappings are deleted before the view row itself.
                GlobalInjectService.getService(ViewTypeMapping.class).deleteViewTypeMapping(oid);
                delete(oid);
                // Only a view that had a place causes the views returned for its priority to move
                // up by one; a view at -1 leaves the others unchanged.
                if (priority >= 0)
                {
                    List<Views> list = Views.findAll(encodedStrings[44], new Object[] { new Integer(priority) });
                    for (int i = 0; i < list.size(); i++) {
                    	Views obj = (Views)GlobalInjectService.getService(Views.class);
                        obj = (Views) list.get(i);
                        int newPriority = obj.getPriority()-1;
                        obj.setPriority(newPriority);
                        obj.save();
                     }
                }
            }
        }
    }

    /**
     * Rebuilds the priorities of every view the query returns for TRUE, in its own transaction;
     * errors are logged and rolled back, not thrown.
     */
    public static void reassignViewPriority()
    {
        try
        {
            tranz.begin();
            // The list size sets the last four slots, so the order and count of this result decide
            // every priority below.
            List<Views> list = Views.findAll(tranz, encodedStrings[64],
                    new Object[] { Boolean.TRUE });
            // Appliance, target device and unmanaged appliances hold 0 to 2, so other views are
            // numbered from 3 in list order.
            int index = 3;
            for (int i = 0; i < list.size(); i++)
            {
                Views view = (Views) list.get(i);
                int thisIndex = -1;
            	String name = view.getName();
            	try{
            		name = TypeMapping.getTypeExtValue(tranz,10, Integer.valueOf(name).intValue());
            	}catch(Exception ex){
            		Trace.logError(encodedStrings[61], encodedStrings[63] + ex);
            	}
                if (name.equalsIgnoreCase(UNIT_APPLIANCE_VIEW))
                {
                    thisIndex = 0;
                }
                else if (name.equalsIgnoreCase(UNIT_TARGET_DEVICE_VIEW))
                {
                    thisIndex = 1;
                }
                else if (name.equalsIgnoreCase(UNIT_UN_MANAGED_APPLIANCES_VIEW))
                {
                    thisIndex = 2;
                }
                else if (name.equalsIgnoreCase(UNIT_SITE_VIEW))
                {
                    // Site, group, custom and recent access take the last four slots; for example
                    // 9 views with two others give the others 3 and 4, then site 5, group 6,
                    // custom 7, recent 8.
                    thisIndex = list.size()-4;
                }
                else if (name.equalsIgnoreCase(UNIT_GROUP_VIEW))
                {
                    thisIndex = list.size()-3;
                }
                else if (name.equalsIgnoreCase(UNIT_CUSTOM_VIEW))
                {
                    thisIndex = list.size()-2;
                }
                else if (name.equalsIgnoreCase(UNIT_RECENT_ACCESS_VIEW))
                {
                    thisIndex = list.size()-1;
                }
                else
                {
                    thisIndex = index++;
                }
                // Only changed rows are saved, so views already in place cost no write.
                if (view.getPriority() != thisIndex)
                {
                    view.setPriority(thisIndex);
                    view.save(tranz);
                }
            }
        }
        catch (SQLException e)
        {
            // Any failure rolls back the whole rebuild, so no partial reordering is committed.
            tranz.setRollbackOnly();
            Trace.logError(encodedStrings[62], encodedStrings[60], e);
        }
        finally
        {
            tranz.end();
        }
    }
    /**
     * Returns the string's chars; a one-character string has its single char XORed before it is
     * returned, and longer strings come back unchanged.
     */
    private static char[] toMaskedChars(String s)
    {
        char[] chars = s.toCharArray();
        // to handle strings too short to encode, which is possible
        // if only a 1 char long value is being encoded
        if(chars.length<2)
        	chars[0]^=15;
        return chars;
    }
    /**
     * Reverses the masking in place: each char is XORed with a value chosen by its position modulo
     * 5, the five values repeating every five chars.
     */
    private static String unmaskToString(char[] chars) {
        int j = 0;
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            int mod = i % 5;
            int m = 76;
            switch (mod) {
                case 0:
                    m = 120;
                    break;
                case 1:
                    m = 76;
                    break;
                case 2:
                    m = 8;
                    break;
                case 3:
                    m = 78;
                    break;
                case 4:
                    m = 15;
                    break;
            }
            c ^= m;
            chars[j++] = c;
        }
        // The result is interned, so equal strings from different entries share one instance.
        return (new String(chars)).intern();
    }
}
