/*
 * Builds the request and session attributes that the units views page renders, then produces the
 * unit list for either a list view or a tree view. processView reads the custom view settings,
 * rights rules, operation types, a server setting and the stored view record, and writes each
 * result as a request attribute. It then picks the view style and hands the node and filter
 * settings to ListViewUnitListProducer or TreeViewUnitListProducer. The column headers come from
 * the fields string via buildColumnHeaders and resolveLabelKey. Every attribute name and literal
 * is read by index from STRINGS, which the static initializer fills when the class loads.
 */
package com.valtarex.dsview.server.action.units.views;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.units.views.elementviews.GroupNode;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.Profiler;
import com.valtarex.dsview.server.util.ViewsHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.dsview.server.util.operations.OperationTypeData;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/*
 * This action creates the content for the units views window. It provides a list view and a tree
 * view
 */
public class UnitViewAction extends AbstractUnitViewAction
{
    /**
     * Shared by all instances; resolveLabelKey passes it to the type mapping and Nmm lookups.
     */
    @Inject
    protected static TransactionManager transaction;

    public static final String VIEW_TYPE;
    public static final String LIST_VIEW_TYPE;
    public static final String TREE_VIEW_TYPE;
    /**
     * Set by each constructor call, so it holds the most recently constructed action.
     */
    static UnitViewAction instance;
    /**
     * Holds 83 decoded strings, indexed 0 to 82; the code uses them as attribute names, parameter
     * names and literals.
     */
    private static final String[] STRINGS;

    // the string constants are stored masked and decoded once when the class is loaded
    static
    {
        // The array size has to match the highest index assigned below plus one, or the
        // initializer fails while the class loads.
        String[] strings = new String[83];
        VIEW_TYPE = decode(toChars(""));
        TREE_VIEW_TYPE = decode(toChars(""));
        LIST_VIEW_TYPE = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
        strings[31] = decode(toChars(""));
        strings[32] = decode(toChars(""));
        strings[33] = decode(toChars(""));
        strings[34] = decode(toChars(""));
        strings[35] = decode(toChars(""));
        strings[36] = decode(toChars(""));
        strings[37] = decode(toChars(""));
        strings[38] = decode(toChars(""));
        strings[39] = decode(toChars(""));
        strings[40] = decode(toChars(""));
        strings[41] = decode(toChars(""));
        strings[42] = decode(toChars(""));
        strings[43] = decode(toChars(""));
        strings[44] = decode(toChars(""));
        strings[45] = decode(toChars(""));
        strings[46] = decode(toChars(""));
        strings[47] = decode(toChars(""));
        strings[48] = decode(toChars(""));
        strings[49] = decode(toChars(""));
        strings[50] = decode(toChars(""));
        strings[51] = decode(toChars(""));
        strings[52] = decode(toChars(""));
        strings[53] = decode(toChars(""));
        strings[54] = decode(toChars(""));
        strings[55] = decode(toChars(""));
        strings[56] = decode(toChars(""));
        strings[57] = decode(toChars(""));
        strings[58] = decode(toChars(""));
        strings[59] = decode(toChars(""));
        strings[60] = decode(toChars(""));
        strings[61] = decode(toChars(""));
        strings[62] = decode(toChars(""));
        strings[63] = decode(toChars(""));
        strings[64] = decode(toChars(""));
        strings[65] = decode(toChars(""));
        strings[66] = decode(toChars(""));
        strings[67] = decode(toChars(""));
        strings[68] = decode(toChars(""));
        strings[69] = decode(toChars(""));
        strings[70] = decode(toChars(""));
        strings[71] = decode(toChars(""));
        strings[72] = decode(toChars(""));
        strings[73] = decode(toChars(""));
        strings[74] = decode(toChars(""));
        strings[75] = decode(toChars(""));
        strings[76] = decode(toChars(""));
        strings[77] = decode(toChars(""));
        strings[78] = decode(toChars(""));
        strings[79] = decode(toChars(""));
        strings[80] = decode(toChars(""));
        strings[81] = decode(toChars(""));
        strings[82] = decode(toChars(""));
        // Published only after every slot is filled, so any code that reads STRINGS sees a
        // complete table.
        STRINGS = strings;
    }
    
    
    /**
     * Records this object in the static field so that code holding no reference can reach the
     * latest action.
     */
    public UnitViewAction()
    {
       instance = this;
    }
   
    /**
     * Runs the whole page build in one pass, and the order matters: fields are trimmed before
     * headers are built, and viewTypeName, set from the view record, decides defaultViewStyle,
     * which then picks the list or tree producer. Failures in the settings, view and group lookups
     * are caught, and the method carries on with defaults.
     */
    @Override
    public void processView(ActionForm form, ActionErrors errors, HttpServletRequest request,
            ElementViewNode node, Object formerSelectedNode)
    {
        if (isEnabled())
        {
            // The flag's key and value depend on isEnabled; the two branches write to different
            // session keys.
            request.getSession().setAttribute(STRINGS[78], true);
        }
        else
        {
            request.getSession().setAttribute(STRINGS[38], false);
        }
        // Measures the method; displayDuration at the end reports the time, but it does not run if
        // an exception escapes first.
        Profiler p = new Profiler(STRINGS[54], 2);
        
        // Each attribute stores the negated rule result, so true means the rule failed for the
        // current user.
        request.setAttribute(STRINGS[59], !new RightsRule(STRINGS[23]).test());
        request.setAttribute(STRINGS[53], !new RightsRule(STRINGS[24]).test());
        
        //Check to see if custom view properties exist and set them
        ActionUtils.CustomView customViewHelper = ActionUtils.getCustomView(STRINGS[57]);
        
        // The configured column list; every later step, from header building to the list producer,
        // works from this trimmed value.
        String fields = customViewHelper.getFields();
        
        fields = removeUnsupportedPrefix(fields);
        request.setAttribute(STRINGS[39], fields);
        
        String limitColumn = customViewHelper.getFilterColumn();
        // The filter map is set only when the request has the first parameter and the second has
        // non-blank text.
        if(request.getParameter(STRINGS[52]) != null)
        {
            if(request.getParameter(STRINGS[30]).trim().length() > 0)
            {
                request.setAttribute(STRINGS[17], toFilterMap(limitColumn));
            }
        }
        
        List columnHeaders = buildColumnHeaders(fields);
        request.setAttribute(STRINGS[33], columnHeaders);

        // Wrapped in an Integer so the request attribute is an object.
        request.setAttribute(STRINGS[71], new Integer(customViewHelper.getItemsPerPage()));
        request.setAttribute(STRINGS[40], customViewHelper.getShowHiddenItems());

        //record the id of the matching operation type
        List opTypes = OperationTypeHelper.getOperationTypesData();
        // Scans every type without stopping, so if several display values match, the id of the
        // last one is the value left in the attribute.
        for(Iterator itr = opTypes.iterator(); itr.hasNext();)
        {
            OperationTypeData op = (OperationTypeData)itr.next();
            if(op.getDisplayValue().equals(STRINGS[60]))
            {
                request.setAttribute(STRINGS[8], op.getId());
            }
        }
        
        request.setAttribute(STRINGS[77], opTypes);
        
        // The view name is the second element of the split, so the parameter must contain the
        // separator at least once, or tmp[1] throws.
        String login = request.getParameter(STRINGS[61]);
        String[] tmp = login.split(STRINGS[69]);
        String viewTypeName = STRINGS[56];
        boolean settingEnabled = false;
        // Read the server setting; on a database error the default stays
        try
        {
            // settingEnabled is assigned only by the last statement, so on any exception from the
            // lookup it is still false when the catch blocks record it.
            try
            {
                String settingValue = STRINGS[10];
                Settings s = Settings.findByOwnerAndTargetAndName(
                        DSViewServer.getThisServer(),
                        DSViewServer.getThisServer(), STRINGS[49]);
                if(s != null)
                {
                    settingValue = s.getProperty(STRINGS[63],
                            STRINGS[36]);
                }
                settingEnabled = STRINGS[35].equals(settingValue);
            }
            catch (RuntimeException | Error e)
            {
                // Records the setting under its own key before the unchecked exception is rethrown
                // to the caller.
                request.setAttribute(STRINGS[27], settingEnabled);
                throw e;
            }
            request.setAttribute(STRINGS[19], settingEnabled);
        }
        catch (SQLException e)
        {
            // A database error is swallowed, the attribute is written under yet another key, and
            // the method continues.
            request.setAttribute(STRINGS[66], settingEnabled);
        }
                
        // Each capability flag of the stored view goes to a TRUE key or a FALSE key, and these are
        // separate attributes rather than one key with two values.
        try
        {
            DSViewServer.getThisServer();
            Views alist = Views.find(STRINGS[64], new Object[]
            { tmp[1] });
            if (alist.isAvctTreeView())
            {
                viewTypeName = STRINGS[42];
            }
            else
            {
                viewTypeName = STRINGS[75];
            }
            
            if(alist.isAvctScan()) 
            {
                request.setAttribute(STRINGS[58], Boolean.TRUE);
            }
            else 
            {
                request.setAttribute(STRINGS[73], Boolean.FALSE);
            }
            
            if(alist.isAvctTopology()) 
            {
                request.setAttribute(STRINGS[28], Boolean.TRUE);
            }
            else 
            {
                request.setAttribute(STRINGS[74], Boolean.FALSE);
            }
            
            if(alist.isAvctOperations()) 
            {
                request.setAttribute(STRINGS[72], Boolean.TRUE);
            }
            else 
            {
                request.setAttribute(STRINGS[80], Boolean.FALSE);
            }
            
            if(alist.isAvctAdd()) 
            {
                request.setAttribute(STRINGS[25], Boolean.TRUE);
            }
            else 
            {
                request.setAttribute(STRINGS[50], Boolean.FALSE);
            }
            
            if(alist.isAvctDelete()) 
            {
                request.setAttribute(STRINGS[47], Boolean.TRUE);
            }
            else 
            {
                request.setAttribute(STRINGS[13], Boolean.FALSE);
            }

            if(alist.isAvctRights()) 
            {
                request.setAttribute(STRINGS[20], Boolean.TRUE);
            }
            else 
            {
                request.setAttribute(STRINGS[9], Boolean.FALSE);
            }
        }
        catch (SQLException ex)
        {
            // If the view lookup fails, viewTypeName keeps its initial default and these six
            // attributes are set TRUE.
            request.setAttribute(STRINGS[48], Boolean.TRUE);
            request.setAttribute(STRINGS[44], Boolean.TRUE);
            request.setAttribute(STRINGS[76], Boolean.TRUE);
            request.setAttribute(STRINGS[43], Boolean.TRUE);
            request.setAttribute(STRINGS[32], Boolean.TRUE);
            request.setAttribute(STRINGS[12], Boolean.TRUE);
        }

        String defaultViewStyle = "";
        // A match, ignoring case, forces a fixed style; otherwise the custom view property is
        // used, with viewTypeName as its default.
        if (viewTypeName.equalsIgnoreCase(STRINGS[67]))
        {
            defaultViewStyle = STRINGS[31];
        }
        else
        {
            defaultViewStyle = customViewHelper.getProperty(STRINGS[26], viewTypeName);
        }
        request.setAttribute(STRINGS[18], defaultViewStyle); 
        
        // Only group nodes are checked; if the group lookup fails, the global flag is simply left
        // unset.
        if (node instanceof GroupNode)
        {
            try
            {
                GroupNode gn = (GroupNode) node;
                // check to see if the unitgroup is a global unit group
                if (gn.getUnitGroup().isGlobal())
                {
                    request.setAttribute(STRINGS[70], Boolean.TRUE);
                }
            }
            catch (SQLException e)
            {
            }
        }

        // The style decides which producer runs, and both branches store their result under the
        // same request attribute.
        if (defaultViewStyle.equals(STRINGS[68]))
        {
            request.setAttribute(STRINGS[79], fields);
            //get the request parameter or use the default
            String viewParameter = ActionUtils.getParameter(request, STRINGS[65], STRINGS[37]);
            request.setAttribute(STRINGS[62], viewParameter);
            // The raw parameter has already been stored above; these substitutions change only the
            // value passed on to the producer.
            if(viewParameter.equals(STRINGS[21])) 
            {
               viewParameter = STRINGS[45];
            }
            else if(viewParameter.equals(STRINGS[15]))
            {
               viewParameter = STRINGS[16];
            }
            // The list producer gets no paging count or topology, unlike the tree producer below.
            List unitsInListView = ListViewUnitListProducer.produce(
                    tmp[1], request, node, viewParameter,
                    limitColumn, customViewHelper.getShowHiddenItems(), customViewHelper.getShowDescendants(), errors);
            request.setAttribute(STRINGS[46], unitsInListView);
        }
        else
        {
            //get the request parameter or use the default
            String viewParameter = ActionUtils.getParameter(request, STRINGS[55], STRINGS[51]);
            // As in the list branch, the raw value is stored first and then mapped to the
            // producer's value.
            request.setAttribute(STRINGS[41], viewParameter);
            if(viewParameter.equals(STRINGS[34])) 
            {
               viewParameter = STRINGS[22];
            }
            else if(viewParameter.equals(STRINGS[14]))
            {
               viewParameter = STRINGS[11];
            }
            boolean autoExpand = customViewHelper.getAutoExpand();
            String viewName = tmp[1];
            ViewTopology topology = null;
            // A topology is built only for views defined by a plug-in; for any other view, null is
            // passed.
            if (ViewsHelper.isViewDefinedByPlugin(viewName))
            {
                Map viewTopologyInfo = ViewsHelper.getViewTopologyInfo(viewName);
                topology = new ViewTopology(viewName, viewTopologyInfo);
            }
            // Receives the items-per-page count and the auto-expand flag, which the list producer
            // does not take.
            List unit = TreeViewUnitListProducer.produce(viewName,
                    request, node, viewParameter, limitColumn,
                    customViewHelper.getShowHiddenItems(), customViewHelper.getShowDescendants(), errors, 
                        customViewHelper.getItemsPerPage(),autoExpand, topology);
            
            request.setAttribute(STRINGS[46], unit);
        }
		// Reached only when no exception has left the method.
		p.displayDuration();
    }

	/**
     * Splits the filter column list and maps each non-empty entry, trimmed, to itself.
     */
    private Map toFilterMap(String filterColumns)
    {
        // Duplicates collapse, because each trimmed entry is stored as both key and value.
        Map filterMap = new HashMap();
        String[] filterColList = filterColumns.split("");
        for(int i = 0; i < filterColList.length; i++)
        {
            String filtCol = filterColList[i];
            String trimmed = filtCol.trim();
            if(filtCol.length() > 0)
            {
                filterMap.put(trimmed, trimmed);
            }
        }
        return filterMap;
    }
    
    /*
     * For each column name in the fields list, returns an object with the column name and
     * its resource key. Property columns take the label key of their element data and are
     * skipped when none is found; other columns get the default key prefix.
     */
    private List buildColumnHeaders(String fields)
    {
        List headerList = new ArrayList();
        String avctColName = STRINGS[82];
        // Each token is one column name, and the header order follows the token order in fields.
        StringTokenizer tokens = new StringTokenizer(fields, ""); 
        while(tokens.hasMoreTokens())
        {
            String column = tokens.nextToken();
            String filterText;
            // Columns with this prefix are property columns whose label key is looked up;
            // resolveLabelKey may return null.
            if(column.startsWith(STRINGS[81]))
            {
               filterText = resolveLabelKey(column);
            }
            else
            {
               filterText = avctColName + column;
            }
            
            // A null key drops the column entirely, so the header list can be shorter than the
            // number of tokens.
            if(filterText != null)
            {
              headerList.add(
                new ColumnHeader(column, filterText)
                        );
            }
        }
 
        return headerList;
    }
    
    /**
     * Returns the element data's label key, or null when the column has no numeric id, a lookup
     * fails, or no element data is found.
     */
    private String resolveLabelKey(String column)
    {
       String key = null;
       try
       {
          // The prefix is cut off by length and the rest must be an integer; any other suffix ends
          // up in the NumberFormatException handler.
          int propId = Integer.parseInt(column.substring(STRINGS[5].length()));
          // The type mapping and the owning Nmm are both looked up with the same category constant
          // and property id, so they refer to the same property.
          String typeExtName = TypeMapping.getTypeExtValue(transaction, 11, propId);
          Nmm nmm = TypeUtil.getAOwnerNmm(transaction, 11, propId);
          ElementData elementData = NmmElementHelper.getElementData(nmm, STRINGS[1], typeExtName);
       
          if(elementData != null)
          {
              key = elementData.getLabelKey();
          }
       }
       catch(NumberFormatException e)
       {
          //not a numeric property column, no mapping to an nmm key exists
       }
       catch(SQLException e)
       {
          // The error is logged and key stays null, so the caller leaves this column out.
          Trace.logError(STRINGS[2], STRINGS[3] + e.getMessage());
       }
       catch(NmmOperationException e)
       {
          Trace.logError(STRINGS[0], STRINGS[4] + e.getMessage());
       }
       return key;
    }
    
    /*
     * If no plug-in supports the property, the first occurrence of the prefix is removed
     * from the fields.
     */
    private String removeUnsupportedPrefix(String fields)
    {
        String f = fields;
        // The prefix is kept only when at least one plug-in supports the property.
        if(!TypeUtil.isPropertySupportedByOnePlugIn(STRINGS[7]))
        {
            String prefix = STRINGS[6];
            if(fields.indexOf(prefix) !=- 1)
            {
                // Only the first occurrence is removed; any later occurrences stay in the fields
                // string.
                f = fields.replaceFirst(prefix, "");
            }
        }
        return f;
    }
   
    /**
     * An inner class, so each header is tied to an enclosing action; it pairs a column name with
     * the resource key the page looks up.
     */
    public class ColumnHeader 
    {
        private String name;
        private String resourceKey;
        
        public ColumnHeader(String name, String resourceKey)
        {
            this.name = name;
            this.resourceKey = resourceKey;
        }
        
        public String getName() {
            return name;
        }
        
        public String getResourceKey() {
            return resourceKey;
        }
    }
   
    /**
     * Returns a constant, so processView always takes the first session branch.
     */
    private boolean isEnabled()
    {
       return true;
    }

    /**
     * Input shorter than two characters gets an extra XOR on its first character here, on top of
     * the key that decode applies at position 0.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo five; for example,
     * index 7 gives 7 % 5 = 2 and so key 55. Because XOR undoes itself, applying the same keys
     * twice gives back the input.
     */
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
