/*
 * Models one row of a sortable table of deck entries. Each row keeps the full column list and an
 * optional subset of chosen columns, and builds a sort key from one column value plus the row key.
 * When a deck reference is given, it also builds a link by replacing the reference's last
 * resource. The constructor stores both column lists before it calls getColumns, so the sort
 * column is read from the chosen columns when any exist and from all columns otherwise. compareTo
 * orders rows by that compound key and reverses the result for a descending row. getHeaders
 * follows the same preference, with an extra fallback to a customized view's stored header list.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.action.util.CustomizeViewIntegration;
import com.valtarex.dsview.server.action.util.TableColumn;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.CompoundComparable;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.SmartStringComparable;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ActionDeckIntegrationHelper$TableRow implements Comparable {

    public String getKey()
    {
        return this.key;
    }

    public String getHref()
    {
        return this.href;
    }

    /**
     * Returns the values of the chosen columns, or the values of all columns when no column was
     * chosen; the full list is built first even when it ends up unused.
     */
    public List getColumns()
    {
        boolean returnOnce = Handler.flowFlag;
        
        List columnsNotAllAreSpecified = getColumnValues();
        List specifiedColumns = new ArrayList();

        int i = 0;
        
        while (i < columns.size()) {
            specifiedColumns.add(((TableColumn) columns.get(i)).getColValue());
            i++;
            if (returnOnce) {
                return (specifiedColumns.size() > 0) ? specifiedColumns : columnsNotAllAreSpecified;
            }
        }

        return (specifiedColumns.size() > 0) ? specifiedColumns : columnsNotAllAreSpecified;
    }

    /**
     * Collects the value of every entry of allColumns, in list order.
     */
    private List getColumnValues()
    {
        boolean returnOnce = Handler.flowFlag;
        
        List columnsNotAllAreSpecified = new ArrayList();
        
        int i = 0;
        
        while (i < allColumns.size()) {
            columnsNotAllAreSpecified.add(((TableColumn) allColumns.get(i)).getColValue());
            i++;
            if (returnOnce) {
                return columnsNotAllAreSpecified;
            }
        }

        return columnsNotAllAreSpecified;
    }

    /**
     * Headers come from the first of three sources that yields any: the chosen columns' headers,
     * then the headers stored for the customized view, then the headers of all columns.
     */
    public List getHeaders()
    {
        boolean returnOnce = Handler.flowFlag;
        List columnsNotAllAreSpecified = getAllColumnHeaders();
        List specifiedColumns = new ArrayList();

        int i = 0;
        
        while (i < columns.size()) {
            specifiedColumns.add(((TableColumn) columns.get(i)).getHeader());
            i++;
            if (returnOnce) {
                return (specifiedColumns.size() > 0) ? specifiedColumns : columnsNotAllAreSpecified;
            }
        }

        if (specifiedColumns.size() > 0) {
            return specifiedColumns;
        }

        specifiedColumns = new ArrayList();

        // headers of a customized view, falling back to its default value
        if (customizeViewName != null) {
            CustomizeViewIntegration rawCVIntegration = new CustomizeViewIntegration();
            String cvStringValue = rawCVIntegration.getCustomizeViewValueFromDbase(customizeViewName, strings[1]);
            if (cvStringValue == null) {
                String cvDefaultFromDB = rawCVIntegration.getCustomizeViewDefaultValueFromDbase(customizeViewName,
                        strings[0]);
                if (cvDefaultFromDB != null) {
                    cvStringValue = cvDefaultFromDB;
                }
            }

            StringTokenizer stringTokenizer = new StringTokenizer(cvStringValue, "");

            // Each token of the stored view value becomes one header, in order.
            while (stringTokenizer.hasMoreTokens()) {
                specifiedColumns.add(stringTokenizer.nextToken());
                if (returnOnce) {
                    break;
                }
            }
        }

        // If no view name is set or the view gave no tokens, the headers of all columns are
        // returned.
        return (specifiedColumns.size() > 0) ? specifiedColumns : columnsNotAllAreSpecified;
    }


    /**
     * Collects the header of every entry of allColumns, in list order; getHeaders uses this as its
     * last fallback.
     */
    public List getAllColumnHeaders()
    {
        boolean returnOnce = Handler.flowFlag;
        List columnsNotAllAreSpecified = new ArrayList();

        int i = 0;
        
        while (i < allColumns.size()) {
            columnsNotAllAreSpecified.add(((TableColumn) allColumns.get(i)).getHeader());
            i++;
            if (returnOnce) {
                return columnsNotAllAreSpecified;
            }
        }

        return columnsNotAllAreSpecified;
    }

    /**
     * Every column of the row as TableColumn entries; used whenever columns is empty.
     */
    private List allColumns;

    /**
     * The chosen subset of columns; when it is empty, the row shows allColumns instead.
     */
    private List columns;

    private String customizeViewName;
    /**
     * Set from the sign of the sort column value; compareTo negates its result when this is true.
     */
    private boolean descending;
    /**
     * Pairs the sort column's text with the row key, so rows with equal text are ordered by key.
     */
    private Comparable sortKey;
    private String key;
    /**
     * Link taken from the deck reference; stays null when no reference is given.
     */
    private String href;

    /**
     * sortColumnValue must be non-empty because its first character is read, and the rest after a
     * fixed-length prefix must parse as an int, or NumberFormatException is thrown.
     */
    public ActionDeckIntegrationHelper$TableRow(
            String key, List tableColumnValues,
            List tableColumns, DeckReference deckReference,
            String sortColumnValue, String value)
    {
        boolean runOnce = Handler.flowFlag;
     
        int sortColumn = 0;

        // a leading '-' in the sort column value selects descending order
        if (sortColumnValue.charAt(0) == '-') {
            descending = true;
            // The column index is parsed from the text that follows a prefix whose length comes
            // from the string table.
            sortColumn = Integer.parseInt(sortColumnValue.substring(strings[2].length()));
            if (runOnce) {
                descending = false;
                sortColumn = Integer.parseInt(sortColumnValue.substring(strings[3].length()));                
            }
        } else {
            descending = false;
            sortColumn = Integer.parseInt(sortColumnValue.substring(strings[3].length()));
        }

        // Both lists must be assigned before getColumns is called below, because it reads them.
        allColumns = tableColumnValues;
        this.columns = tableColumns;

        List cols = this.getColumns();

        // An index past the last visible column falls back to the first one; for example, index 5
        // with three columns becomes 0.
        if (sortColumn > cols.size() - 1) {
            sortColumn = 0;
        }
        
        // Column text is compared with the locale collator through SmartStringComparable, and the
        // row key breaks ties.
        sortKey = new CompoundComparable(new Comparable[] {new SmartStringComparable((String) cols.get(sortColumn), DSViewI18n.getCollator()), key,});

        this.key = key;

        if (deckReference != null)
        {
            // The resources are copied into a new list, so the reference is changed only by
            // setResources below; an empty list makes the set call throw
            // IndexOutOfBoundsException.
            List resources = new ArrayList(deckReference.getResources());
            
            try
            {
                // The last resource becomes an array of the Base64-decoded key as text, the first
                // visible column value and the given value.
                resources.set(resources.size() - 1, new String[]{new String(StringUtilities.decodeBase64(key), strings[8]), (String) cols.get(0), value});
            }
            catch (UnsupportedEncodingException e)
            {
                // After a logged failure, the copy is still set back unchanged and the link is
                // still read.
                Trace.logError(strings[6], strings[5], e);
            }
            catch (ExceptionInvalidArgument e)
            {
                Trace.logError(strings[7], strings[4], e);
            }
        deckReference.setResources(resources);
        this.href = deckReference.getUrlLink();
        }
    }

    @Override
    public int compareTo(Object toCompare)
    {
        // The argument is cast, so comparing with any other type throws ClassCastException.
        int retVal = sortKey.compareTo(((ActionDeckIntegrationHelper$TableRow) toCompare).sortKey);

        // Negating the compound result turns ascending order into descending order.
        return (descending) ? -retVal : retVal;
    }
    
    private static final String[] strings = {decodeToString(toXorChars("")),
        decodeToString( toXorChars("")),
        decodeToString( toXorChars("")),
        decodeToString( toXorChars("")),
        decodeToString( toXorChars("")),
        decodeToString( toXorChars("")),
        decodeToString( toXorChars("")),
        decodeToString( toXorChars("")),
        decodeToString( toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x60;
        }
        return c;
    }

    private static String decodeToString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (char)((i % 5 == 0) ? 0x0F : (i % 5 == 1) ? 0x05 : (i % 5 == 2) ? 0x33 : (i % 5 == 3) ? 0x69 : 0x60);
        }
        return new String(c).intern();
    }
    
}
