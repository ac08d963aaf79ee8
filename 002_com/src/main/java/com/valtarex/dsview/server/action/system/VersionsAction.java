/*
 * Collects name-to-version pairs from jar manifests found in four fixed directories and puts them
 * on the request, sorted by name. init first requires the thread's user to be a top-level domain
 * member; otherwise it marks the request unauthorized and stops. A SQLException during that check
 * adds an error, but the scan still runs. scanDirectory adds to the versions map, an instance
 * field that init never clears, so results from earlier calls on the same instance remain.
 * startAction changes no state and returns the input page.
 */
package com.valtarex.dsview.server.action.system;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.User;

import java.io.File;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class VersionsAction extends AbstractDSViewAction
{
    public VersionsAction()
    {
        super();
    }

    /**
     * TreeMap keeps names in natural order; a later jar with the same name replaces the earlier
     * version, so the last one scanned wins.
     */
    private SortedMap versions = new TreeMap();

    /**
     * Each search path joins fixed segments with the platform separator, giving three, two, three
     * and four segments.
     */
    private static final String firstSearchPath = toString(toChars("")) + File.separator
            + toString(toChars("")) + File.separator + toString(toChars(""));

    private static final String secondSearchPath = toString(toChars("")) + File.separator
            + toString(toChars(""));

    private static final String thirdSearchPath = toString(toChars("")) + File.separator
            + toString(toChars("")) + File.separator + toString(toChars(""));

    private static final String fourthSearchPath = toString(toChars("")) + File.separator
            + toString(toChars("")) + File.separator + toString(toChars(""))
            + File.separator + toString(toChars(""));

    /**
     * init scans in this order, which decides the winner when two jars report the same name.
     */
    private String[] searchPaths =
    {
            firstSearchPath, secondSearchPath, thirdSearchPath, fourthSearchPath
    };
    
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(Versions[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(Versions[8]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean loading)
    {
        User user;
        try
        {
            user = User.getThreadUser();

            if(user.isTopLevelDomainMember() == false)
            {
                markUnauthorized(request);
                return;
            }            
        }
        catch(SQLException ex)
        {
            // After a database failure the membership check is skipped and the scan runs anyway.
            errors.add(Versions[6], new ActionError(Versions[4]));
        }

        // collect the versions from the search paths
        for(int i = 0; i < searchPaths.length; i++)
        {
            scanDirectory(searchPaths[i]);
        }

        // The map itself is placed on the request, so later scans on this instance change what was
        // published.
        request.setAttribute(Versions[5], versions);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm) form;

        String command = (String) dynaForm.get(Versions[7]);

        return mapping.getInputForward();
    }

    /**
     * Treats every regular file directly in path as a jar, without descending into subdirectories;
     * listFiles returns null for a missing or unreadable directory, which is then skipped.
     */
    private void scanDirectory(String path)
    {
        File dir = new File(path);

        File[] list = dir.listFiles();
        if(list == null)
        {
            return;
        }

        for(int i = 0; i < list.length; i++)
        {
            if(!list[i].isFile())
            {
                continue;
            }
            try
            {
                // Any failure here, such as a non-jar file or a jar without a manifest, for which
                // getManifest returns null, ends processing of that file only, through the catch
                // below.
                JarFile jarFile = new JarFile(list[i]);
                Manifest manifest = jarFile.getManifest();
                Attributes attrs = manifest.getMainAttributes();

                // Check main attributes first
                String version = attrs.getValue(Versions[1]);

                // Check other entries for version
                if(version == null)
                {
                    // Stops at the first section that carries the version and keeps that section
                    // in attrs, so the name is read from the same section.
                    Map<String,Attributes> entries = manifest.getEntries();
                    for(Iterator it = entries.values().iterator(); it.hasNext();)
                    {
                        attrs = (Attributes) it.next();
                        version = attrs.getValue(Versions[2]);
                        if(version != null)
                        {
                            break;
                        }
                        // Reset so that running out of sections without a version leaves attrs
                        // null and the file is skipped.
                        attrs = null;
                    }

                    // no entry carries a version
                    if(attrs == null)
                    {
                        continue;
                    }
                }

                // With no per-entry sections the loop never runs and attrs still holds the main
                // attributes, so a name found there is stored with a null version, which TreeMap
                // accepts.
                String name = attrs.getValue(Versions[3]);
                if(name != null)
                {
                    // Jars without a name attribute are left out of the list.
                    versions.put(name, version);
                }
            }
            catch(Exception e)
            {
                // files that cannot be read as jars are skipped
            }
        }
    }

    // Code used to convert strings for obfuscation
    
    private static char[] toChars(String string)
    {
        // Only an input shorter than two characters is changed here, with 0x7f, the mask toString
        // uses at positions 4, 9 and so on.
        char[] result = string.toCharArray();
        if (result.length < 2)
        {
            result[0] = (char) (result[0] ^ 0x7f);
        }
        return result;
    }

    private static String toString(char[] chars)
    {
        // Masks by index mod 5 are 0x7a, 0x31, 0x40, 0x37 and 0x7f; the result is interned.
        for (int i = 0, n = chars.length; i < n; i++) 
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x7a);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x31);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x40);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x37);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x7f);
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Entries are used only by index: rights names, manifest attribute names, an error key and
     * message, the request attribute and the form field.
     */
    private final static String[] Versions =
    {
/*  0 */ toString(toChars("")),
/*  1 */ toString(toChars("")),
/*  2 */ toString(toChars("")),
/*  3 */ toString(toChars("")),
/*  4 */ toString(toChars("")),
/*  5 */ toString(toChars("")),
/*  6 */ toString(toChars("")),
/*  7 */ toString(toChars("")),
/*  8 */ toString(toChars(""))
    }; 
}
