/*
 * Lists and edits settings described by an indexed tweak file and stored in a separate system
 * properties file. init loads both property sets and builds one Tweak per index from 0 until a
 * constructor throws. It wraps each Tweak in a CachingBeanWrapper, sorts the list, and puts the
 * properties, the list and an any-modified flag on the request. For one command value, startAction
 * reads a properties object and the wrapped tweak list back from request attributes, applies the
 * posted field for each tweak, and writes the whole properties object to a file. A tweak counts as
 * modified when its value differs from the running JVM's system property of the same key.
 */
package com.valtarex.dsview.server.action.system;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.BeanComparator;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class TweakAction extends AbstractDSViewAction
{
    /**
     * Public file-name constant, computed at class load by the toChars/toString pair further down,
     * before the ActionStrings table is built.
     */
    public final static String SYSTEM_PROPERTIES_FILE = toString
            (toChars(""));
    
    /**
     * Reading and writing this page need different rights, each named by an ActionStrings entry; a
     * new RightsRule is built on every call.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(ActionStrings[15]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(ActionStrings[3]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean loading)
    {
        //read current system properties
        Properties systemProperties = getDSViewSystemProperties(errors);
        // Exposed to the page; the same object is also passed to every Tweak constructor below,
        // which takes its current value from it.
        request.setAttribute(ActionStrings[8], systemProperties);

        //read tweaks
        Properties tweakProperties = new Properties();
        FileInputStream in = null;
        try
        {
            // The tweak description file is resolved through the servlet context's real path,
            // whereas the system properties file name is handed straight to FileInputStream.
            String propertiesFile = ActionServletDSView.findServletContext()
                    .getRealPath(ActionStrings[9]);
            in = new FileInputStream(new File(propertiesFile));
            tweakProperties.load(in);
        }
        catch (IOException e)
        {
            // a missing file is not reported as an error
            if (!(e instanceof FileNotFoundException))
            {
                // Any other read failure adds an error but carries on with whatever entries were
                // loaded before it, possibly none, so the tweak list may come out empty.
                errors.add(ActionStrings[10], new ActionError(ActionStrings[12]));
            }
        }
        finally
        {
            try
            {
                // When opening failed, in is still null; the catch below absorbs the resulting
                // exception as well as any failure to close.
                in.close();
            }
            catch (Exception ignore)
            {
            }
        }
        
        //load tweak list, it ends when a tweak cannot be read
        Collator collator = DSViewI18n.getCollator();
        List<CachingBeanWrapper> tweaks = new ArrayList<CachingBeanWrapper>();
        boolean modified = false;
        try
        {
            // Indices must run contiguously from 0: the first index whose class-name or key entry
            // is missing makes the Tweak constructor throw, because a null name reaches
            // lastIndexOf or toUpperCase, and the empty catch turns that into the end of the list.
            // With entries for 0, 1 and 3, only two tweaks are built.
            for (int i = 0; true; i++)
            {
                Tweak tweak = new Tweak(i, systemProperties, tweakProperties);
                boolean isModified = tweak.isModified();
                if (isModified)
                {
                    // Prints to standard output the form field name of every tweak that already
                    // differs from the JVM's property.
                    System.out.println(tweak.getHtmlKey());
                }
                // Accumulates, so the flag ends up true if at least one tweak differs.
                modified |= isModified;
                tweaks.add(new CachingBeanWrapper(tweak, collator));
            }
        }
        catch (Exception e) {}
        
        // Set up for sorted order
        Collections.sort(tweaks, new BeanComparator(ActionStrings[14]));
        
        // The list is sorted before it is published, so the page receives the tweaks in
        // bean-property order, not index order; the flag is autoboxed to Boolean.
        request.setAttribute(ActionStrings[11], tweaks);
        request.setAttribute(ActionStrings[13], modified);
    }

    @Override
    public ActionForward startAction(
            ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // The cast needs the mapping to be configured with a DynaActionForm; any command other
        // than the one checked below, including null, just redisplays the input page.
        DynaActionForm dynaForm = (DynaActionForm) form;

        String command = (String) dynaForm.get(ActionStrings[16]);
        if (command != null && command.equals(ActionStrings[17]))
        {
            // Both the properties and the tweak list come from request attributes instead of being
            // reread, so they must already be on this request when startAction runs.
            Properties systemProperties = (Properties) 
                    request.getAttribute(ActionStrings[19]);

            List<CachingBeanWrapper> tweaks = 
                    (List<CachingBeanWrapper>) request.getAttribute(ActionStrings[18]);

            boolean modified = false;
            
            // set tweak(s) with user value from http Request
            // and update systemProperties
            for (CachingBeanWrapper wrapper : tweaks)
            {
                Tweak tweak = (Tweak) wrapper.getBean();
                String parameter = request
                        .getParameter(tweak.getHtmlKey());
                
                // A non-empty posted value becomes both the tweak's value and the property; a
                // missing or empty field clears the tweak to "" and removes the key, so saving
                // with a blank field drops that setting from the written file.
                if (parameter != null && parameter.length() != 0)
                {
                    tweak.setValue(parameter);
                    systemProperties.setProperty(tweak.getKey(), tweak.getValue());
                }
                else
                {
                    tweak.setValue("");
                    systemProperties.remove(tweak.getKey());
                }
                
                // The comparison is with the running JVM, not the file: if the JVM has 10 for a
                // key and 20 is posted, the file gets 20 and the tweak still counts as modified;
                // posting 10 makes it unmodified.
                modified |= tweak.isModified();
            }
            // store whether anything has been modified
            request.setAttribute(ActionStrings[20], modified);

            // write new values to the system properties file
            setDSViewSystemProperties(systemProperties, errors);
        }
        
        return mapping.getInputForward();
    }
    
    /**
     * Returns the file's entries in a new Properties object; a missing file yields an empty one
     * with no error, while other read failures add an error and return whatever was loaded before
     * the failure.
     */
    public static Properties getDSViewSystemProperties(ActionErrors errors)
    {
        Properties result = new Properties();
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(ActionStrings[0]);
            result.load(in);
        }
        catch (IOException e)
        {
            // a missing file is not reported as an error
            if (!(e instanceof FileNotFoundException))
            {
                errors.add(ActionStrings[1], new ActionError(ActionStrings[2]));
            }
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (Exception e)
            {
            }
        }

        return result;
    }

    /**
     * Replaces the file's contents with every entry of properties, under a comment header taken
     * from ActionStrings; FileOutputStream truncates the file on open, so keys absent from
     * properties are gone afterwards. An IOException adds an error instead of propagating.
     */
    public static void setDSViewSystemProperties(Properties properties, ActionErrors errors)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(ActionStrings[4]);
            properties.store(out, ActionStrings[6]);
        }
        catch (IOException e)
        {
            errors.add(ActionStrings[7], new ActionError(ActionStrings[5]));
        }
        finally
        {
            try
            {
                out.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * One editable setting built from the tweak file's entries for a single index. It is an inner
     * class, so each instance keeps a reference to the TweakAction that created it; after
     * construction only the value changes, through setValue from startAction.
     */
    public class Tweak
    {
        private final String className;

        private final String displayKey;

        private final String key;

        private final String defaultValue;

        private String value;

        private final String htmlKey;

        private Tweak(int index, Properties systemProperties,
                Properties tweakProperties)
        {
            // A fixed prefix plus the index keeps each form field name unique, and it is the
            // parameter name startAction reads back.
            htmlKey = TweakStrings[1] + index;

            String className = tweakProperties.getProperty(TweakStrings[3]
                    + index + TweakStrings[4]);
            String orgClassName = className;

            // strip off package prefix
            int innerClassIndex = className.lastIndexOf('.');
            if (innerClassIndex != -1)
            {
                className = className.substring(innerClassIndex + 1);
            }

            // strip off inner class suffix "$<innerClass>"
            int classSuffixIndex = className.lastIndexOf('$');
            if (classSuffixIndex != -1)
            {
                className = className.substring(0, classSuffixIndex);
            }

            this.className = className;

            String key = tweakProperties.getProperty(TweakStrings[2]
                    + index + TweakStrings[6]);
            this.key = key;
            // Drops a class-name prefix, compared case-insensitively, plus one following
            // character: with className Outer and key OUTER.timeout the display key is timeout,
            // taken from index 5 + 1. The full original name is tried next, and a key with neither
            // prefix is shown whole.
            if (key.toUpperCase().startsWith(className.toUpperCase() + ""))
            {
                displayKey = key.substring(className.length() + 1);
            }
            else if (key.toUpperCase().startsWith(orgClassName.toUpperCase() + ""))
            {
                displayKey = key.substring(orgClassName.length() + 1);
            }
            else
            {
                displayKey = key;
            }

            String defaultValue = "";
            try
            {
                // getProperty returns null, not "", when the file has no default entry for this
                // index, so getDefault can return null.
                defaultValue = tweakProperties.getProperty(TweakStrings[5]
                    + index + TweakStrings[0]);
            }
            catch (Exception e) { }
            this.defaultValue = defaultValue;
            
            // The current value comes from the loaded system properties, "" when the key is
            // absent, which matches the "" default isModified uses on the JVM side.
            this.value = systemProperties.getProperty(key, "");
        }

        public String getClassName()
        {
            return className;
        }

        public String getDisplayKey()
        {
            return displayKey;
        }

        public String getKey()
        {
            return key;
        }

        public String getDefault()
        {
            return defaultValue;
        }

        public String getValue()
        {
            return value;
        }

        private void setValue(String value)
        {
            this.value = value;
        }

        public String getHtmlKey()
        {
            return htmlKey;
        }

        public boolean isModified()
        {
            // An empty value counts as unmodified only while the JVM has no such property or has
            // it set to "".
            String originalValue = System.getProperty(getKey(), "");
            return !value.equals(originalValue);
        }

        /**
         * Builds this tweak's property-name parts and form field prefix once, at class
         * initialization, through the local toChars/toString pair.
         */
        private final static String[] TweakStrings =
        {
            /* 0 */ toString(toChars("")),
            /* 1 */ toString(toChars("")),
            /* 2 */ toString(toChars("")),
            /* 3 */ toString(toChars("")),
            /* 4 */ toString(toChars("")),
            /* 5 */ toString(toChars("")),
            /* 6 */ toString(toChars(""))
        };

        /**
         * Copies the string into a new array; only an input shorter than two characters has its
         * first element XORed with 0x28, the mask toString uses at positions 4, 9 and so on.
         */
        private static char[] toChars(String string)
        {
            char[] result = string.toCharArray();
            if (result.length < 2)
            {
                result[0] = (char) (result[0] ^ 0x28);
            }
            return result;
        }

        /**
         * XORs each character in place with one of five masks chosen by index mod 5, so indexes 0
         * and 5 share 0x1b and indexes 4 and 9 share 0x28, then interns the result so equal
         * strings share one instance.
         */
        private static String toString(char[] chars)
        {
            for (int i = 0, n = chars.length; i < n; i++) 
            {
                switch (i % 5)
                {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 0x1b);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 0x67);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 0x5e);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ 0x19);
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 0x28);
                        break;
                }
            }
            return new String(chars).intern();
        }
    }

    /**
     * Same scheme as in Tweak, but the short-input mask is 0x04.
     */
    private static char[] toChars(String string)
    {
        char[] result = string.toCharArray();
        if (result.length < 2)
        {
            result[0] = (char) (result[0] ^ 0x04);
        }
        return result;
    }

    /**
     * Uses the masks 0x51, 0x0f, 0x76, 0x60 and 0x04 by index mod 5 and modifies the array it is
     * given.
     */
    private static String toString(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x51);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x0f);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x76);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x60);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x04);
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Each index is meaningful only through its uses above: some entries are file names, others
     * request attribute names, error keys, a rights name, a form field and a command value.
     */
    private final static String[] ActionStrings =
    {
        /*  0 */ TweakAction.toString(TweakAction.toChars("")),
        /*  1 */ TweakAction.toString(TweakAction.toChars("")),
        /*  2 */ TweakAction.toString(TweakAction.toChars("")),
        /*  3 */ TweakAction.toString(TweakAction.toChars("")),
        /*  4 */ TweakAction.toString(TweakAction.toChars("")),
        /*  5 */ TweakAction.toString(TweakAction.toChars("")),
        /*  6 */ TweakAction.toString(TweakAction.toChars("")),
        /*  7 */ TweakAction.toString(TweakAction.toChars("")),
        /*  8 */ TweakAction.toString(TweakAction.toChars("")),
        /*  9 */ TweakAction.toString(TweakAction.toChars("")),
        /* 10 */ TweakAction.toString(TweakAction.toChars("")),
        /* 11 */ TweakAction.toString(TweakAction.toChars("")),
        /* 12 */ TweakAction.toString(TweakAction.toChars("")),
        /* 13 */ TweakAction.toString(TweakAction.toChars("")),
        /* 14 */ TweakAction.toString(TweakAction.toChars("")),
        /* 15 */ TweakAction.toString(TweakAction.toChars("")),
        /* 16 */ TweakAction.toString(TweakAction.toChars("")),
        /* 17 */ TweakAction.toString(TweakAction.toChars("")),
        /* 18 */ TweakAction.toString(TweakAction.toChars("")),
        /* 19 */ TweakAction.toString(TweakAction.toChars("")),
        /* 20 */ TweakAction.toString(TweakAction.toChars(""))
    };
}
