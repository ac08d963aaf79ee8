/*
 * Gathers static helpers for actions. A list is read from a ListProvider (a model class's static
 * findAll, a bean property or a given list), then copied and sorted by a named column with the
 * locale's collator. When the list is cached, it is kept in the session together with a
 * ListCacheKey; on the next request, comparing keys decides whether the held list is reused,
 * sorted again or read afresh. CustomView loads the display settings of one list for the thread's
 * user, with the user's Settings over the active domain's Settings over the resource bundle, and
 * save writes them back.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.dsview.server.util.nmm.metadata.Elements;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.dsview.server.util.bean.TextQuery;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForward;

/**
 * Helpers shared by the actions: request parameters, the lists they show (read, sorted
 * and kept in the session between requests), bean copies and the user's view settings.
 */
public class ActionUtils
{
    /**
     * All members are static; the private constructor prevents instances.
     */
    private ActionUtils()
    {
    }

    /**
     * Returns the request parameter, or the default when it is absent or empty.
     */
    public static String getParameter(HttpServletRequest request, String name, String defaultValue)
    {
        String value = request.getParameter(name);
        // Only null and the empty string fall back to the default; a value made of spaces is
        // returned unchanged.
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    /**
     * Returns the request parameter as a number, or the default when it is absent or no number.
     */
    public static int getParameterInt(HttpServletRequest request, String name, int defaultValue)
    {
        String value = request.getParameter(name);
        if(value == null)
            return defaultValue;
        try
        {
            // Trimmed before parsing, so " 12 " gives 12; an empty value, a non-number such as
            // 12a, or a value beyond int range such as 3000000000 gives the default.
            return Integer.parseInt(value.trim());
        }
        catch(NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Tells whether the text holds any of the given strings.
     */
    public static boolean hasParticularChar(String text, String chars[])
    {
        if(text == null)
            return false;
        // Null and empty entries are skipped, because indexOf of an empty string would match any
        // text; the first match ends the search.
        for(int i = 0; i < chars.length; i++)
            if(chars[i] != null && chars[i].length() > 0 && text.indexOf(chars[i]) != -1)
                return true;
        return false;
    }

    /**
     * Copies the properties of orig onto dest (beans, dyna beans or maps).
     */
    public static void copyProperties(Object dest, Object orig)
    {
        try
        {
            // BeanUtils copies property by property, so a failure partway is logged and dest keeps
            // the properties already copied.
            BeanUtils.copyProperties(dest, orig);
        }
        catch(Exception e)
        {
            Trace.logError(ActionUtils.class.getName(), e.toString(), e);
        }
    }

    /**
     * Tells whether the bean is left out by the text query: the query is fed the values
     * of the named properties and is not matched by them.
     */
    public static boolean isFiltered(TextQuery query, Map bean, List propertyNames)
    {
        // Reset before each bean so the query is fed only this bean's values.
        query.reset();
        for(Iterator iterator = propertyNames.iterator(); iterator.hasNext();)
        {
            // Values are fed in the order of the name list, lowercased; a null value or a name
            // missing from the map adds nothing.
            Object value = bean.get(iterator.next());
            if(value != null)
                query.update(value.toString().toLowerCase().toCharArray());
        }
        // True means the row is dropped; for example, a query that none of the fed values match
        // returns true.
        return !query.matches();
    }

    /**
     * Returns a forward to the location saved in the session under the key, or null.
     */
    public static ActionForward getSavedLocationForward(HttpServletRequest request, String key)
    {
        // getSession(false) never creates a session just to look for a saved location.
        HttpSession session = request.getSession(false);
        Object location = session == null ? null : session.getAttribute(key);
        if(location == null)
            return null;
        if(location instanceof ActionForward)
            return (ActionForward)location;
        // Any other stored value, such as a plain path string, becomes a redirecting forward to
        // its text.
        return new ActionForward(location.toString(), true);
    }

    /**
     * Returns the user's view settings of the list named by the prefix.
     */
    public static CustomView getCustomView(String settingPrefix)
    {
        // The placeholder argument carries no value; it only selects the package-private
        // constructor.
        return new CustomView(settingPrefix, (UnusedPlaceholder)null);
    }

    /**
     * Returns the user's view settings described by the parameters.
     */
    public static CustomView getCustomView(Map parameters)
    {
        return new CustomView(parameters, (UnusedPlaceholder)null);
    }

    /**
     * Returns the rows of a model class that match the query (all rows when it is null),
     * sorted and kept under the results key.
     */
    public static List getList(HttpServletRequest request, Class modelClass, String query, Object args[],
            String sortColumn, String resultsKey, boolean cached)
    {
        // A null query later calls the model's findAll(); otherwise findAll(query, args) is
        // called.
        return getList(request, new ModelQuery(modelClass, query, args), sortColumn, resultsKey, cached);
    }

    public static List getList(HttpServletRequest request, Class modelClass, String query, Object args[],
            String sortColumn, String resultsKey, int scope)
    {
        // Any non-zero scope means cached; 0 means read and sort afresh.
        return getList(request, modelClass, query, args, sortColumn, resultsKey, scope != 0);
    }

    /**
     * Returns the list held by a property of the bean, sorted and kept under the results key.
     */
    public static List getList(HttpServletRequest request, Object bean, String property,
            String sortColumn, String resultsKey, boolean cached)
    {
        // The property is read anew on each uncached call or whenever the cache is not reused.
        return getList(request, new BeanProperty(bean, property), sortColumn, resultsKey, cached);
    }

    public static List getList(HttpServletRequest request, Object bean, String property,
            String sortColumn, String resultsKey, int scope)
    {
        // Any non-zero scope means cached, as in the model-class overload.
        return getList(request, bean, property, sortColumn, resultsKey, scope != 0);
    }

    /**
     * Returns the list sorted by the column (a leading '-' sorts downwards) and kept in the
     * session under the results key.
     */
    public static List getFilteredList(HttpServletRequest request, List list, String sortColumn, String resultsKey)
    {
        // Always cached: the given list is copied and sorted, and later calls with the same
        // results key may get the session copy instead.
        return getList(request, new ListWrapper(list), sortColumn, resultsKey, true);
    }

    private static List getList(HttpServletRequest request, ListProvider source, String sortColumn,
            String resultsKey, boolean cached)
    {
        // With no caching, or no results key, the source is read, copied and sorted on every call,
        // and nothing is put in the session.
        if(!cached || resultsKey == null)
            return sort(readList(source), sortColumn);
        // A session is created if none exists, since the result is always stored.
        HttpSession session = request.getSession();
        // There is one session slot per results key; a second list using the same key replaces the
        // first.
        String cacheName = ActionUtils.class.getName() + resultsKey;
        // The new key describes this request's sort and source; its two checks against the held
        // key choose between reuse, a new sort and a fresh read.
        ListCacheKey key = new ListCacheKey(request, sortColumn, null, resultsKey, source);
        Object held[] = (Object[])session.getAttribute(cacheName);
        List list;
        // The held entry is a two-element array: first the key it was made with, then the list.
        if(held != null && key.shouldUseCache((ListCacheKey)held[0]))
        {
            list = (List)held[1];
            // The held list is sorted in place, so the cached instance itself changes order.
            if(key.shouldResort((ListCacheKey)held[0]))
                list = sort(list, sortColumn);
        }
        else
        {
            list = sort(readList(source), sortColumn);
        }
        // The entry is written back on every call, even when reused, so the next request compares
        // against this request's key.
        session.setAttribute(cacheName, new Object[] { key, list });
        // The caller receives the very instance held in the session; changes it makes appear in
        // later cached reads.
        return list;
    }

    // A list that cannot be read is logged and shown empty
    private static List readList(ListProvider source)
    {
        try
        {
            List list = source.getList();
            // Copied so that sorting never reorders the provider's own list; a null list counts as
            // empty.
            return list == null ? new ArrayList() : new ArrayList(list);
        }
        catch(ListException e)
        {
            // A ListException is always built with a cause, so getCause is not null here; the
            // failure is logged and the list shows as empty.
            Trace.logError(ActionUtils.class.getName(), e.getCause().toString(), e.getCause());
            return new ArrayList();
        }
    }

    private static List sort(List list, String sortColumn)
    {
        // A null or empty column, or fewer than two rows, leaves the list as it is.
        if(sortColumn == null || sortColumn.length() == 0 || list.size() < 2)
            return list;
        boolean descending = sortColumn.charAt(0) == '-';
        // A leading sign is stripped before the lookup: -name sorts by name downwards, while +name
        // and name sort upwards.
        final String column = sortColumn.charAt(0) == '-' || sortColumn.charAt(0) == '+' ? sortColumn.substring(1) : sortColumn;
        final java.text.Collator collator = DSViewI18n.getCollator();
        Comparator comparator = new Comparator() {
            // Two wrappers are reused for every comparison, so one comparator instance must not be
            // shared between threads; each sort call builds its own.
            private final CachingBeanWrapper left = new CachingBeanWrapper(null, collator);
            private final CachingBeanWrapper right = new CachingBeanWrapper(null, collator);

            @Override
            public int compare(Object o1, Object o2)
            {
                left.setBean(o1);
                right.setBean(o2);
                Object v1 = left.getCollationObject(column);
                Object v2 = right.getCollationObject(column);
                // Values of different classes are compared by their text; for example, the number
                // 10 against the text 9 compares "10" with "9", so 10 comes first.
                if(v1.getClass() != v2.getClass())
                    return v1.toString().compareTo(v2.toString());
                return ((Comparable)v1).compareTo(v2);
            }
        };
        // Collections.sort is stable, so rows with equal values keep their earlier order;
        // reverseOrder flips the comparison, not the list.
        Collections.sort(list, descending ? Collections.reverseOrder(comparator) : comparator);
        return list;
    }

    /** Carries a checked failure of a list source out of {@link ListProvider#getList()}. */
    private static class ListException extends RuntimeException
    {
        ListException(Exception cause)
        {
            super(cause);
        }
    }

    /** The rows of a model class, read through its static findAll. */
    private static class ModelQuery implements ListProvider
    {
        private final Class modelClass;
        private final String query;
        private final List args;

        ModelQuery(Class modelClass, String query, Object args[])
        {
            this.modelClass = modelClass;
            this.query = query;
            // Kept as a List so that equals compares the arguments element by element rather than
            // by array identity.
            this.args = args == null ? null : java.util.Arrays.asList(args);
        }

        @Override
        public List getList()
        {
            try
            {
                if(query == null)
                    return (List)modelClass.getMethod("findAll").invoke(null);
                // The model class must declare public static findAll() and findAll(String,
                // Object[]); getMethod finds public methods only, and the null target calls them
                // statically.
                Method method = modelClass.getMethod("findAll", String.class, Object[].class);
                return (List)method.invoke(null, query, args == null ? new Object[0] : args.toArray());
            }
            catch(java.lang.reflect.InvocationTargetException e)
            {
                // The exception thrown inside findAll is passed on, so the log shows the model's
                // own error, such as its SQLException; a cause that is an Error keeps the
                // invocation wrapper instead.
                throw new ListException(e.getCause() instanceof Exception ? (Exception)e.getCause() : e);
            }
            catch(Exception e)
            {
                throw new ListException(e);
            }
        }

        @Override
        public boolean equals(Object o)
        {
            // Two queries are equal when they have the same class object, equal query texts (both
            // null counts as equal) and equal argument lists.
            return o instanceof ModelQuery && ((ModelQuery)o).modelClass == modelClass
                && java.util.Objects.equals(((ModelQuery)o).query, query) && java.util.Objects.equals(((ModelQuery)o).args, args);
        }

        @Override
        public int hashCode()
        {
            // Arguments are left out of the hash, which still gives equal queries equal hashes.
            return modelClass.hashCode() ^ java.util.Objects.hashCode(query);
        }
    }

    /** The list (or array, or collection) held by a property of a bean. */
    private static class BeanProperty implements ListProvider
    {
        private final Object bean;
        private final String property;

        BeanProperty(Object bean, String property)
        {
            this.bean = bean;
            this.property = property;
        }

        @Override
        public List getList()
        {
            Object value;
            try
            {
                // PropertyUtils also accepts nested and indexed names, e.g. owner.groups.
                value = PropertyUtils.getProperty(bean, property);
            }
            catch(java.lang.reflect.InvocationTargetException e)
            {
                throw new ListException(e.getCause() instanceof Exception ? (Exception)e.getCause() : e);
            }
            catch(Exception e)
            {
                throw new ListException(e);
            }
            // An array becomes a list view of itself, and any other collection, such as a set, is
            // copied in its iteration order; readList copies again before sorting.
            if(value instanceof Object[])
                return java.util.Arrays.asList((Object[])value);
            if(value instanceof java.util.Collection && !(value instanceof List))
                return new ArrayList((java.util.Collection)value);
            // A null property passes through as null, and readList shows it as an empty list.
            return (List)value;
        }

        @Override
        public boolean equals(Object o)
        {
            // Equal when the beans are equal by equals and the property names match.
            return o instanceof BeanProperty && ((BeanProperty)o).bean.equals(bean) && ((BeanProperty)o).property.equals(property);
        }

        @Override
        public int hashCode()
        {
            return bean.hashCode() ^ property.hashCode();
        }
    }

    /**
     * The view settings of one list for the thread's user: columns, items per page,
     * filter column and flags, read from the user's settings and the domain's defaults.
     */
    public static class CustomView
    {

        /**
         * Stays -1 until read, then set from the user's settings or, failing that, the domain
         * default.
         */
        private int itemsPerPage;
        private String settingPrefix;
        private String fields;
        /**
         * Null unless some settings value holds a fixed text; it is never set to false.
         */
        private Boolean accessRights;
        private String filterColumn;
        /**
         * Maps each column name to its label, from the bundle and, for one fixed prefix, from
         * add-on element types.
         */
        private HashMap availColumns;
        /**
         * Filled from the same sources as the column map; a column name maps to its label.
         */
        private HashMap availableFilterColumn;
        private ResourceBundle resourceBundle;
        private boolean showHiddenItems;
        private boolean numItemsPerPageFlag;
        private String showHiddenItemsKey;
        private boolean showDescendants;
        private String showDescendantsKey;
        private boolean autoExpand;
        private String autoExpandKey;
        /**
         * Settings under the prefix that match no known suffix; save writes them back under the
         * prefix.
         */
        private Properties properties;
        private Map attributes;
        private Boolean supportsFiltering;
        /**
         * Fixed texts, all looked up by index in the code below; each entry is built once when the
         * class loads.
         */
        private static final String encodedStrings[] = {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        };

        private CustomView(String s)
        {
            itemsPerPage = -1;
            availColumns = new HashMap();
            availableFilterColumn = new HashMap();
            showHiddenItems = false;
            showDescendants = false;
            autoExpand = false;
            numItemsPerPageFlag = false;
            properties = new Properties();
            attributes = new HashMap();
            supportsFiltering = Boolean.valueOf(false);
            settingPrefix = s;
            resourceBundle = DSViewI18n.getResourceBundle();
            // Starts true here, unlike the map constructor; only a user setting can turn it off.
            numItemsPerPageFlag = true;
            // Filtering support is read from the bundle under the prefix plus a fixed suffix, with
            // a fixed default when the key is missing; any value other than true (in any case)
            // gives false.
            supportsFiltering = Boolean.valueOf(Boolean.parseBoolean(getStringOrDefault((new StringBuilder()).append(s).append(encodedStrings[49]).toString(), encodedStrings[54])));
            // Cleared when none of the user's groups has a role other than the listed or empty ones
            boolean flag = true;
            try
            {
                // The user's own settings, owned by and aimed at the thread's user, come first;
                // domain and bundle defaults fill in below only what they leave unset.
                Settings settings = Settings.findByOwnerAndTargetAndName(User.getThreadUser(), User.getThreadUser(), encodedStrings[61]);
                // Only one fixed prefix looks at the groups; for every other prefix flag stays
                // true, and a user with no groups also keeps true because the loop never runs.
                if(s.equalsIgnoreCase(encodedStrings[76]))
                {
                    List list = User.getThreadUser().getUserGroups();
                    int j1 = 0;
                    while(j1 < list.size())
                    {
                        UserGroup usergroup = (UserGroup)list.get(j1);
                        // Example: the roles [the first listed role, a custom role] set flag false
                        // at the first group and true at the second, which ends the loop.
                        if(usergroup.getRole() != null && !encodedStrings[64].equalsIgnoreCase(usergroup.getRole()) && !encodedStrings[78].equalsIgnoreCase(usergroup.getRole()) && !"".equalsIgnoreCase(usergroup.getRole()))
                        {
                            flag = true;
                            break;
                        }
                        flag = false;
                        j1++;
                    }
                }
                if(settings != null)
                {
                    for(Iterator iterator = settings.getProperties().entrySet().iterator(); iterator.hasNext();)
                    {
                        java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                        String s1 = (String)entry.getKey();
                        // Every entry is checked, not only those under the prefix, so a matching
                        // value in another list's settings also sets accessRights.
                        if(((String)entry.getValue()).contains(encodedStrings[36]))
                            accessRights = Boolean.valueOf(true);
                        // The rest of the key after the prefix chooses a branch; a rest that no
                        // branch knows is kept in properties for save.
                        if(s1.startsWith(s))
                        {
                            String s2 = s1.substring(s.length());
                            String s3 = (String)entry.getValue();
                            if(s2.equals(encodedStrings[50]))
                            {
                                // With flag false, two fixed texts are removed from the saved
                                // columns before they are used.
                                if(!flag)
                                    s3 = s3.replaceAll(encodedStrings[48], "").replaceAll(encodedStrings[52], "");
                                fields = s3;
                            }
                            else if(s2.equals(encodedStrings[41]))
                                itemsPerPage = Integer.parseInt(s3);
                            else if(s2.equals(encodedStrings[40]))
                                showHiddenItems = s3.equalsIgnoreCase(encodedStrings[58]);
                            else if(s2.equals(encodedStrings[70]))
                            {
                                // As with the columns, two fixed texts are removed from the filter
                                // column when flag is false.
                                if(!flag)
                                    s3 = s3.replaceAll(encodedStrings[37], "").replaceAll(encodedStrings[55], "");
                                filterColumn = s3;
                            }
                            else if(s2.equals(encodedStrings[66]))
                                showDescendants = s3.equalsIgnoreCase(encodedStrings[62]);
                            else if(s2.equals(encodedStrings[43]))
                                autoExpand = s3.equalsIgnoreCase(encodedStrings[42]);
                            else if(s2.equals(encodedStrings[59]))
                                numItemsPerPageFlag = s3.equalsIgnoreCase(encodedStrings[44]);
                            else
                                properties.put(s2, s3);
                        }
                    }

                }
                // Defaults apply only where the user's settings gave no value; getDefaultSetting
                // lets the domain's settings override the bundle.
                if(fields == null)
                {
                    fields = getDefaultSetting((new StringBuilder()).append(s).append(encodedStrings[67]).toString());
                    if(!flag)
                    {
                        fields = fields.replaceAll(encodedStrings[68], "");
                        fields = fields.replaceAll(encodedStrings[46], "");
                    }
                }
                // The filter column default is read the same way as the columns default, and
                // trimmed the same way when flag is false.
                if(filterColumn == null)
                {
                    filterColumn = getDefaultSetting((new StringBuilder()).append(s).append(encodedStrings[56]).toString());
                    if(!flag)
                    {
                        filterColumn = filterColumn.replaceAll(encodedStrings[45], "");
                        filterColumn = filterColumn.replaceAll(encodedStrings[77], "");
                    }
                }
                // A user value or domain default that is not a number goes to the
                // NumberFormatException handler below; entries not yet read are skipped, and when
                // the default failed, itemsPerPage stays -1.
                if(itemsPerPage == -1)
                    itemsPerPage = Integer.parseInt(getDefaultSetting((new StringBuilder()).append(s).append(encodedStrings[57]).toString()));
            }
            catch(SQLException e)
            {
                // After a database failure the view keeps what was read so far, so fields and
                // filterColumn can still be null.
                Trace.logError(encodedStrings[72], encodedStrings[74], e);
            }
            catch(NumberFormatException e)
            {
                // Which values were read before a bad number depends on the iteration order of the
                // settings.
                Trace.logError(encodedStrings[63], encodedStrings[75], e);
            }
            // The bundle must hold the prefix plus a fixed suffix: getString throws
            // MissingResourceException, and this constructor does not catch it.
            String s4 = stripUnsupportedPrefix(resourceBundle.getString((new StringBuilder()).append(s).append(encodedStrings[53]).toString()));
            // These keys are only stored here; the condition getters look them up in the bundle on
            // each call.
            showHiddenItemsKey = (new StringBuilder()).append(s).append(encodedStrings[51]).toString();
            showDescendantsKey = (new StringBuilder()).append(s).append(encodedStrings[60]).toString();
            autoExpandKey = (new StringBuilder()).append(s).append(encodedStrings[71]).toString();
            StringTokenizer stringtokenizer = new StringTokenizer(s4, "");
            while(stringtokenizer.hasMoreTokens())
            {
                String s5 = stringtokenizer.nextToken();
                // Each column's label is read from the bundle under the prefix, a fixed middle
                // part and the column name; a missing label throws.
                availColumns.put(s5, resourceBundle.getString((new StringBuilder()).append(s).append(encodedStrings[38]).append(s5).toString()));
            }
            // With flag false, one fixed column is removed from the available columns.
            if(!flag)
                availColumns.remove(encodedStrings[69]);
            // Unlike the column list, a missing filter list key gives an empty text and so no
            // filter columns.
            String s6 = stripUnsupportedPrefix(getStringOrDefault((new StringBuilder()).append(s).append(encodedStrings[39]).toString(), ""));
            if(s6.trim().length() > 0)
            {
                String filterNames[] = s6.split("");
                int j = filterNames.length;
                for(int k = 0; k < j; k++)
                {
                    String s7 = filterNames[k];
                    availableFilterColumn.put(s7, resourceBundle.getString((new StringBuilder()).append(s).append(encodedStrings[47]).append(s7).toString()));
                }

                // With flag false, one fixed filter column is removed as well.
                if(!flag)
                    availableFilterColumn.remove(encodedStrings[73]);
            }
            // Add-on columns are added only for one fixed prefix and after the bundle columns, so
            // they never replace a bundle label.
            if(s.equals(encodedStrings[65]))
                loadAddOnColumns();
        }

        private String getStringOrDefault(String s, String s1)
        {
            String s2 = s1;
            try
            {
                // The default is returned only when the bundle has no such key.
                s2 = resourceBundle.getString(s);
            }
            catch(MissingResourceException e) { }
            return s2;
        }

        // Adds the element types of every add-on NMM as columns that are not yet known
        private void loadAddOnColumns()
        {
            // Every NMM the service knows is scanned; only add-ons contribute columns.
            Nmm nmms[] = NmmService.getInstance().getNmms();
            for(int i = 0; i < nmms.length; i++)
                if(nmms[i] instanceof NmmAddOn)
                {
                    NmmAddOn nmmaddon = (NmmAddOn)nmms[i];
                    nmmaddon.getId(encodedStrings[22]);
                    Map map = ((Elements)nmmaddon.getXmlDataObject(encodedStrings[21])).getElementTypes(encodedStrings[24]);
                    if(map != null)
                    {
                        for(Iterator iterator = map.keySet().iterator(); iterator.hasNext();)
                        {
                            String s = (String)iterator.next();
                            int j = getElementInternalType(nmmaddon, s);
                            // Element types whose internal type cannot be found are skipped.
                            if(j == -1)
                                continue;
                            ElementData elementdata = (ElementData)map.get(s);
                            // The key is a fixed text followed by the internal type number; for
                            // example, type 12 gives that text plus 12, so two add-ons with the
                            // same internal type share one column.
                            String s1 = (new StringBuilder()).append(encodedStrings[23]).append(j).toString();
                            // A key that is already present keeps its label, and the filter map is
                            // then left alone too.
                            if(!availColumns.containsKey(s1))
                            {
                                availColumns.put(s1, elementdata.getLabel());
                                availableFilterColumn.put(s1, elementdata.getLabel());
                            }
                        }
                    }
                }

        }

        private int getElementInternalType(Nmm nmm, String s)
        {
            // -1 marks a failure; the error is logged with the element type's name and the caller
            // skips that type.
            int i = -1;
            try
            {
                i = NmmElementHelper.getInternalType(nmm, encodedStrings[14], s);
            }
            catch(NmmOperationException e)
            {
                Trace.logError(encodedStrings[16], (new StringBuilder()).append(encodedStrings[15]).append(s).append(encodedStrings[17]).toString());
            }
            return i;
        }

        private CustomView(Map map)
        {
            itemsPerPage = -1;
            availColumns = new HashMap();
            availableFilterColumn = new HashMap();
            showHiddenItems = false;
            showDescendants = false;
            autoExpand = false;
            numItemsPerPageFlag = false;
            properties = new Properties();
            attributes = new HashMap();
            supportsFiltering = Boolean.valueOf(false);
            try
            {
                // The list's prefix comes from the map under a fixed key; every setting below is
                // matched against it.
                String s = (String)map.get(encodedStrings[10]);
                String s1 = "";
                String s2 = "";
                String s3 = "";
                String s4 = "";
                // Unlike the prefix constructor, the items-per-page flag and filtering stay false
                // here.
                numItemsPerPageFlag = false;
                supportsFiltering = Boolean.valueOf(false);
                // Within the user's settings, known names fill fields and local texts holding
                // column names and labels; every other name goes to properties.
                Settings settings = Settings.findByOwnerAndTargetAndName(User.getThreadUser(), User.getThreadUser(), encodedStrings[4]);
                if(settings != null)
                {
                    for(Iterator iterator = settings.getProperties().entrySet().iterator(); iterator.hasNext();)
                    {
                        java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                        String s5 = (String)entry.getKey();
                        if(s5.startsWith(s))
                        {
                            String s6 = s5.substring(s.length());
                            String s7 = (String)entry.getValue();
                            if(s6.equals(encodedStrings[11]))
                                fields = s7;
                            else if(s6.equals(encodedStrings[6]))
                                s1 = s7;
                            else if(s6.equals(encodedStrings[1]))
                                s2 = s7;
                            else if(s6.equals(encodedStrings[7]))
                                s3 = s7;
                            else
                                properties.put(s6, s7);
                        }
                    }

                }
                // When the user saved no columns, the names, labels and fields all come from the
                // domain settings and filterColumn copies fields; otherwise filterColumn stays
                // null.
                if(fields == null)
                {
                    s2 = findSettingValue(s, encodedStrings[8]);
                    s3 = findSettingValue(s, encodedStrings[5]);
                    fields = findSettingValue(s, encodedStrings[9]);
                    filterColumn = fields;
                }
                // Column names and their labels are paired by position
                List list = new ArrayList();
                StringTokenizer stringtokenizer = new StringTokenizer(s2, "");
                while(stringtokenizer.hasMoreTokens())
                    list.add(stringtokenizer.nextToken());
                List list1 = new ArrayList();
                StringTokenizer stringtokenizer1 = new StringTokenizer(s3, "");
                while(stringtokenizer1.hasMoreTokens())
                    list1.add(stringtokenizer1.nextToken());
                // The loop runs over the names: each name needs a label at the same position, and
                // extra labels are ignored.
                for(int i = 0; i < list.size(); i++)
                {
                    String s8 = (String)list.get(i);
                    String s9 = (String)list1.get(i);
                    availColumns.put(s8, s9);
                    availableFilterColumn.put(s8, s9);
                }
            }
            catch(SQLException e)
            {
                // On a database error the maps hold whatever was added before it.
                Trace.logError(encodedStrings[3], encodedStrings[2], e);
            }
        }

        private String stripUnsupportedPrefix(String s)
        {
            String s1 = s;
            // When no plug-in supports a fixed property, the first occurrence of a fixed text is
            // removed; replaceFirst reads that text as a regular expression.
            if(!TypeUtil.isPropertySupportedByOnePlugIn(encodedStrings[12]))
            {
                String s2 = encodedStrings[13];
                if(s.indexOf(s2) != -1)
                    s1 = s.replaceFirst(s2, "");
            }
            return s1;
        }

        public String getProperty(String s, String s1)
        {
            // Covers only the extra settings; the known ones such as fields have their own
            // getters.
            return properties.getProperty(s, s1);
        }

        public String getDefaultSetting(String s)
            throws SQLException
        {
            String s1 = "";
            // Starts from the bundle value, or an empty text when the key is missing; the active
            // domain's settings override it when they hold the same key.
            String s2 = getStringOrDefault(s, "");
            Settings settings = Settings.findByOwnerAndTargetAndName(User.getThreadUser().getActiveDomain(), User.getThreadUser().getActiveDomain(), encodedStrings[18]);
            if(settings != null)
            {
                String s3 = settings.getProperty(s);
                if(s3 != null)
                    s2 = s3;
            }
            return s2;
        }

        static String findSettingValue(String s, String s1)
        {
            String s2 = "";
            try
            {
                // Scans the domain's settings for the key equal to the prefix followed by the
                // name; it returns an empty text when there is no such key or on a database error.
                Settings settings = Settings.findByOwnerAndTargetAndName(User.getThreadUser().getActiveDomain(), User.getThreadUser().getActiveDomain(), encodedStrings[80]);
                if(settings != null)
                {
                    Iterator iterator = settings.getProperties().entrySet().iterator();
                    while(iterator.hasNext())
                    {
                        java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                        String s3 = (String)entry.getKey();
                        if(s3.startsWith(s))
                        {
                            String s4 = s3.substring(s.length());
                            String s5 = (String)entry.getValue();
                            if(s4.equals(s1))
                            {
                                s2 = s5;
                                return s2;
                            }
                        }
                    }
                }
            }
            catch(SQLException e)
            {
                Trace.logError(encodedStrings[79], encodedStrings[81], e);
            }
            return s2;
        }

        public boolean getShowDescendants()
        {
            return showDescendants;
        }

        public boolean getShowDescendantsCondition()
        {
            // True only when the bundle holds a fixed text, in any case, under the stored key.
            return isBundleValue(showDescendantsKey, encodedStrings[20]);
        }

        // whether the resource bundle holds the value (in any case) under the key
        private boolean isBundleValue(String key, String value)
        {
            String s;
            try
            {
                s = DSViewI18n.getResourceBundle().getString(key);
            }
            catch(MissingResourceException e) { return false; }
            // A missing key gives false, never an exception.
            return s != null && s.equalsIgnoreCase(value);
        }

        public boolean getAutoExpandCondition()
        {
            return isBundleValue(autoExpandKey, encodedStrings[0]);
        }

        public boolean getNumItemsPerPageCondition()
        {
            // Returns the same field as getNumItemsPerPageFlag.
            return numItemsPerPageFlag;
        }

        public boolean getAutoExpand()
        {
            return autoExpand;
        }

        public boolean getNumItemsPerPageFlag()
        {
            return numItemsPerPageFlag;
        }

        public boolean getShowHiddenItems()
        {
            return showHiddenItems;
        }

        public boolean getShowHiddenItemsCondition()
        {
            return isBundleValue(showHiddenItemsKey, encodedStrings[19]);
        }

        public int getItemsPerPage()
        {
            return itemsPerPage;
        }

        // A leading sort direction sign is kept in front of the localized name
        public String getSortableField(String s)
        {
            boolean flag1 = false;
            String s1 = s;
            // Example: -size gives '-' followed by the label stored under the prefix, a fixed part
            // and size; a missing label returns the input unchanged, sign included.
            char c = s.charAt(0);
            if(c == '-' || c == '+')
            {
                flag1 = true;
                s1 = s.substring(1);
            }
            String s2;
            try
            {
                s2 = resourceBundle.getString((new StringBuilder()).append(settingPrefix).append(encodedStrings[82]).append(s1).toString());
            }
            catch(MissingResourceException e) { return s; }
            if(flag1)
                return (new StringBuilder()).append(c).append(s2).toString();
            return s2;
        }

        public String getFields()
        {
            return fields;
        }

        public Boolean getAccessRights()
        {
            return accessRights;
        }

        public String getFilterColumn()
        {
            return filterColumn;
        }

        public HashMap getAvailableFilterColumn()
        {
            // The live map is returned, so changes made by the caller alter this view.
            return availableFilterColumn;
        }

        public HashMap getAvailColumns()
        {
            return availColumns;
        }

        public void setProperty(String s, String s1)
        {
            properties.setProperty(s, s1);
        }

        public void setShowDescendants(boolean flag)
        {
            showDescendants = flag;
        }

        public void setAutoExpand(boolean flag)
        {
            autoExpand = flag;
        }

        public void setNumItemsPerPageFlag(boolean flag)
        {
            numItemsPerPageFlag = flag;
        }

        public void setShowHiddenItems(boolean flag)
        {
            showHiddenItems = flag;
        }

        public void setNumItems(int i)
        {
            itemsPerPage = i;
        }

        public void setFields(String s)
        {
            fields = s;
        }

        public void save()
            throws SQLException
        {
            // The thread user's own settings are updated, or a new record owned by and aimed at
            // that user is created when none exists.
            Settings settings = Settings.findByOwnerAndTargetAndName(User.getThreadUser(), User.getThreadUser(), encodedStrings[31]);
            if(settings == null)
            {
                settings = GlobalInjectService.getService(Settings.class);
                settings.setUser(User.getThreadUser());
                settings.setTargetUser(User.getThreadUser());
                settings.setName(encodedStrings[29]);
            }
            Properties properties1 = settings.getProperties();
            // Prefixes that start with a fixed text store only the columns; all others store every
            // display setting.
            if(settingPrefix.startsWith(encodedStrings[25]))
            {
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(encodedStrings[30]).toString(), fields);
            }
            else
            {
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(encodedStrings[34]).toString(), fields);
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(encodedStrings[28]).toString(), (new StringBuilder()).append("").append(itemsPerPage).toString());
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(encodedStrings[32]).toString(), (new StringBuilder()).append("").append(showHiddenItems).toString());
                // Values are written as text, so a null filter column is saved as the word null.
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(encodedStrings[33]).toString(), (new StringBuilder()).append("").append(filterColumn).toString());
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(encodedStrings[35]).toString(), (new StringBuilder()).append("").append(showDescendants).toString());
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(encodedStrings[26]).toString(), (new StringBuilder()).append("").append(autoExpand).toString());
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(encodedStrings[27]).toString(), (new StringBuilder()).append("").append(numItemsPerPageFlag).toString());
            }
            // The extra properties are written after the known ones, each under the prefix plus
            // its own name, so an extra with a known name overwrites that value.
            for(Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                properties1.setProperty((new StringBuilder()).append(settingPrefix).append(entry.getKey()).toString(), (String)entry.getValue());
            }

            // Nothing reaches the store before this call; a SQLException goes to the caller.
            settings.save();
        }

        public Boolean getSupportsFiltering()
        {
            return supportsFiltering;
        }

        CustomView(String s, UnusedPlaceholder placeholder)
        {
            // Delegating constructor; the placeholder is ignored.
            this(s);
        }

        CustomView(Map map, UnusedPlaceholder placeholder)
        {
            this(map);
        }

        private static char[] toXorChars(String s) {
            char[] original = s.toCharArray();
            if(original.length < 2) {
                original[0] = (char)(((int)(original[0])) ^ 72);
            }
            return original;
        }

        /**
         * Changes the given array in place, XORing each character with one of five fixed values
         * chosen by its position modulo 5, and returns the interned result so that equal texts
         * share one instance.
         */
        private static String decodeString(char[] encoded) {
            for(int s = encoded.length, i = 0, size = s; i < size; i++) {
                encoded[i] = (char)(encoded[i] ^ (
                        (i % 5) == 0 ? 123 
                                : (i % 5) == 1 ? 97 
                                        : (i % 5) == 2 ? 29 
                                                : (i % 5) == 3 ? 53 
                                                : 72));
            }
            return (new String(encoded)).intern();
        }
    }
}
