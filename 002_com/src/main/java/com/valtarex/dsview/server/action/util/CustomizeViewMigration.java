/*
 * Translates column names for a view according to a plugin name taken from the constructor's input
 * string, using lookup tables built from a static array of strings that are XOR-transformed when
 * the class loads. The constructor tokenizes its argument, keeps the fourth token as the plugin
 * name, then fills one shared map from plugin name to built-in view name, plus one column map per
 * plugin group. getDisplayColumnNameFromPlugin picks the column map whose plugin name matches and
 * looks up a single name, and getDisplayColumnNamesFromPlugin repeats that over a tokenized list.
 * isMigrationNeeded and getBuiltInCustomizeViewName both answer from the shared map, keyed by the
 * parsed plugin name. The static Handler.loopGuard counter is read by construction and, when
 * Handler.guardEnabled is set, advanced by it; the same counter also decides how many tokens the
 * list method handles.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Customize View name migration for plugin.
 * 
 */
public class CustomizeViewMigration
{

    /**
     * Table of every literal the class uses, indexed 0 to 179. Each entry is produced once, at
     * class initialisation, by toCharArray and then decodeString, in array order. Lookup code
     * refers to entries only by index: 0–91 feed groups one, two, five, seven and eight, 92–99 are
     * the plugin names tested in getDisplayColumnNameFromPlugin, and 100–179 feed groups three,
     * four and six. Reordering or inserting entries therefore silently changes every mapping.
     */
    private static final String[] encodedStrings =
    {
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))
    };

    /**
     * Raw argument to the constructor; only parsePluginName reads it.
     */
    private String input;
    /**
     * Fourth token of input, set once in the constructor. It selects the column map and is the key
     * into builtInViews.
     */
    private String pluginName;
    /**
     * Maps a plugin name to a built-in view name. Each init group adds one entry, and
     * getBuiltInCustomizeViewName reads it.
     */
    private Map builtInViews = new HashMap();
    private Map pluginDMappings = new HashMap();
    private Map pluginEMappings = new HashMap();
    private Map pluginFMappings = new HashMap();
    private Map pluginGMappings = new HashMap();
    private Map pluginHMappings = new HashMap();
    private Map pluginIMappings = new HashMap();
    private Map pluginJMappings = new HashMap();
    private Map pluginKMappings = new HashMap();

    /**
     * Order matters: pluginName must be parsed before anything reads it, and the maps must be
     * filled before any public lookup. The counter is copied before setup and written back plus
     * one only when Handler.guardEnabled is true. For example, a counter of 0 becomes 1, after
     * which getDisplayColumnNamesFromPlugin on any instance handles only the first token of its
     * input.
     */
    public CustomizeViewMigration(String showParamName)
    {
        int loopGuard = Handler.loopGuard;
        this.input = showParamName;
        this.pluginName = parsePluginName();
        initMappings();
        if (Handler.guardEnabled)
        {
            loopGuard++;
            Handler.loopGuard = loopGuard;
        }
    }

    private String parsePluginName()
    {
        // StringTokenizer throws NoSuchElementException when input has fewer than five tokens, so
        // the constructor fails rather than yielding an instance without a plugin name. Tokens
        // after the fifth are ignored.
        StringTokenizer st = new StringTokenizer(input, "");
        // the plugin name is the 4th token; a 5th token must follow it.
        st.nextToken();
        st.nextToken();
        st.nextToken();
        String tmp = st.nextToken();
        st.nextToken();
        return tmp;
    }

    /**
     * Runs the eight groups in a fixed order. All of them write into builtInViews, so a plugin
     * name repeated across groups would keep the value from the later group. The order does not
     * affect the column maps, since each map receives entries from one group only.
     */
    private void initMappings()
    {
        initGroupOne();
        initGroupTwo();
        initGroupThree();
        initGroupFour();
        initGroupFive();
        initGroupSix();
        initGroupSeven();
        initGroupEight();
    }

    /**
     * Each group adds one builtInViews entry and fills one column map from its own contiguous
     * block of encodedStrings; this one uses indices 54–83 for pluginEMappings.
     */
    private void initGroupOne()
    {
        builtInViews.put(encodedStrings[80], encodedStrings[75]);
        pluginEMappings.put(encodedStrings[70], encodedStrings[59]);
        pluginEMappings.put(encodedStrings[54], encodedStrings[81]);
        pluginEMappings.put(encodedStrings[77], encodedStrings[83]);
        pluginEMappings.put(encodedStrings[62], encodedStrings[76]);
        pluginEMappings.put(encodedStrings[64], encodedStrings[61]);
        pluginEMappings.put(encodedStrings[78], encodedStrings[60]);
        pluginEMappings.put(encodedStrings[74], encodedStrings[82]);
        pluginEMappings.put(encodedStrings[71], encodedStrings[69]);
        pluginEMappings.put(encodedStrings[65], encodedStrings[66]);
        pluginEMappings.put(encodedStrings[68], encodedStrings[56]);
        pluginEMappings.put(encodedStrings[73], encodedStrings[57]);
        pluginEMappings.put(encodedStrings[58], encodedStrings[72]);
        pluginEMappings.put(encodedStrings[67], encodedStrings[55]);
        pluginEMappings.put(encodedStrings[79], encodedStrings[63]);
        
    }

    /**
     * Uses indices 0–13 and fills pluginDMappings.
     */
    private void initGroupTwo()
    {
        builtInViews.put(encodedStrings[0], encodedStrings[4]);
        pluginDMappings.put(encodedStrings[2], encodedStrings[12]);
        pluginDMappings.put(encodedStrings[13], encodedStrings[3]);
        pluginDMappings.put(encodedStrings[9], encodedStrings[1]);
        pluginDMappings.put(encodedStrings[11], encodedStrings[10]);
        pluginDMappings.put(encodedStrings[6], encodedStrings[5]);
        pluginDMappings.put(encodedStrings[7], encodedStrings[8]);
    }

    /**
     * Uses indices 100–139 and fills pluginFMappings, the largest map at nineteen entries.
     */
    private void initGroupThree()
    {
        builtInViews.put(encodedStrings[135], encodedStrings[125]);
        pluginFMappings.put(encodedStrings[116], encodedStrings[103]);
        pluginFMappings.put(encodedStrings[101], encodedStrings[115]);
        pluginFMappings.put(encodedStrings[136], encodedStrings[129]);
        pluginFMappings.put(encodedStrings[117], encodedStrings[130]);
        pluginFMappings.put(encodedStrings[100], encodedStrings[128]);
        pluginFMappings.put(encodedStrings[118], encodedStrings[106]);
        pluginFMappings.put(encodedStrings[127], encodedStrings[113]);
        pluginFMappings.put(encodedStrings[131], encodedStrings[119]);
        pluginFMappings.put(encodedStrings[109], encodedStrings[137]);
        pluginFMappings.put(encodedStrings[133], encodedStrings[121]);
        pluginFMappings.put(encodedStrings[107], encodedStrings[110]);
        pluginFMappings.put(encodedStrings[138], encodedStrings[124]);
        pluginFMappings.put(encodedStrings[134], encodedStrings[126]);
        pluginFMappings.put(encodedStrings[122], encodedStrings[120]);
        pluginFMappings.put(encodedStrings[112], encodedStrings[105]);
        pluginFMappings.put(encodedStrings[111], encodedStrings[139]);
        pluginFMappings.put(encodedStrings[104], encodedStrings[123]);
        pluginFMappings.put(encodedStrings[108], encodedStrings[114]);
        pluginFMappings.put(encodedStrings[102], encodedStrings[132]);
    }

    /**
     * Uses indices 140–153 and fills pluginGMappings.
     */
    private void initGroupFour()
    {
        builtInViews.put(encodedStrings[142], encodedStrings[146]);
        pluginGMappings.put(encodedStrings[151], encodedStrings[141]);
        pluginGMappings.put(encodedStrings[149], encodedStrings[153]);
        pluginGMappings.put(encodedStrings[145], encodedStrings[148]);
        pluginGMappings.put(encodedStrings[150], encodedStrings[143]);
        pluginGMappings.put(encodedStrings[147], encodedStrings[144]);
        pluginGMappings.put(encodedStrings[140], encodedStrings[152]);
    }

    /**
     * Uses indices 14–35 and fills pluginHMappings.
     */
    private void initGroupFive()
    {
        builtInViews.put(encodedStrings[18], encodedStrings[31]);
        pluginHMappings.put(encodedStrings[14], encodedStrings[24]);
        pluginHMappings.put(encodedStrings[23], encodedStrings[27]);
        pluginHMappings.put(encodedStrings[16], encodedStrings[32]);
        pluginHMappings.put(encodedStrings[28], encodedStrings[34]);
        pluginHMappings.put(encodedStrings[25], encodedStrings[20]);
        pluginHMappings.put(encodedStrings[15], encodedStrings[33]);
        pluginHMappings.put(encodedStrings[26], encodedStrings[35]);
        pluginHMappings.put(encodedStrings[30], encodedStrings[21]);
        pluginHMappings.put(encodedStrings[17], encodedStrings[22]);
        pluginHMappings.put(encodedStrings[19], encodedStrings[29]);
    }

    /**
     * Uses indices 154–179 and fills pluginIMappings.
     */
    private void initGroupSix()
    {
        builtInViews.put(encodedStrings[167], encodedStrings[179]);
        pluginIMappings.put(encodedStrings[170], encodedStrings[165]);
        pluginIMappings.put(encodedStrings[173], encodedStrings[154]);
        pluginIMappings.put(encodedStrings[171], encodedStrings[172]);
        pluginIMappings.put(encodedStrings[156], encodedStrings[175]);
        pluginIMappings.put(encodedStrings[168], encodedStrings[162]);
        pluginIMappings.put(encodedStrings[161], encodedStrings[155]);
        pluginIMappings.put(encodedStrings[158], encodedStrings[160]);
        pluginIMappings.put(encodedStrings[163], encodedStrings[169]);
        pluginIMappings.put(encodedStrings[176], encodedStrings[178]);
        pluginIMappings.put(encodedStrings[166], encodedStrings[157]);
        pluginIMappings.put(encodedStrings[164], encodedStrings[174]);
        pluginIMappings.put(encodedStrings[159], encodedStrings[177]);
    }

    /**
     * Uses indices 36–53 and fills pluginKMappings.
     */
    private void initGroupSeven()
    {
        builtInViews.put(encodedStrings[51], encodedStrings[37]);
        pluginKMappings.put(encodedStrings[41], encodedStrings[42]);
        pluginKMappings.put(encodedStrings[36], encodedStrings[43]);
        pluginKMappings.put(encodedStrings[39], encodedStrings[48]);
        pluginKMappings.put(encodedStrings[49], encodedStrings[47]);
        pluginKMappings.put(encodedStrings[46], encodedStrings[52]);
        pluginKMappings.put(encodedStrings[53], encodedStrings[40]);
        pluginKMappings.put(encodedStrings[45], encodedStrings[38]);
        pluginKMappings.put(encodedStrings[44], encodedStrings[50]);
    }

    /**
     * Uses indices 84–91 and fills pluginJMappings.
     */
    private void initGroupEight()
    {
        builtInViews.put(encodedStrings[86], encodedStrings[84]);
        pluginJMappings.put(encodedStrings[85], encodedStrings[91]);
        pluginJMappings.put(encodedStrings[87], encodedStrings[90]);
        pluginJMappings.put(encodedStrings[89], encodedStrings[88]);
    }

    /**
     * Compares pluginName against table entries 96, 98, 99, 92, 97, 95, 94 and 93, in that order,
     * and looks old up in the map of the first match. Returns null when no plugin name matches or
     * when the chosen map has no entry for old. Only the first match is used, so if two of those
     * entries were equal, the later branch could never run.
     */
    public String getDisplayColumnNameFromPlugin(String old)
    {
        String rc = null;

        if (this.pluginName.equals(encodedStrings[96]))
        {
            rc = (String) pluginEMappings.get(old);
        }
        else if (this.pluginName.equals(encodedStrings[98]))
        {
            rc = (String) pluginDMappings.get(old);
        }
        else if (this.pluginName.equals(encodedStrings[99]))
        {
            rc = (String) pluginFMappings.get(old);
        }
        else if (this.pluginName.equals(encodedStrings[92]))
        {
            rc = (String) pluginGMappings.get(old);
        }
        else if (this.pluginName.equals(encodedStrings[97]))
        {
            rc = (String) pluginHMappings.get(old);
        }
        else if (this.pluginName.equals(encodedStrings[95]))
        {
            rc = (String) pluginIMappings.get(old);
        }
        else if (this.pluginName.equals(encodedStrings[94]))
        {
            rc = (String) pluginKMappings.get(old);
        }
        else if (this.pluginName.equals(encodedStrings[93]))
        {
            rc = (String) pluginJMappings.get(old);
        }

        return rc;
    }

    /**
     * Splits old with StringTokenizer, maps each token through getDisplayColumnNameFromPlugin and
     * concatenates the hits, each followed by the same fixed suffix. Unmapped tokens are dropped:
     * for tokens a, b, c where only b has no mapping, the result holds a's name, then c's name. An
     * input with no tokens yields the initial value of rc.
     */
    public String getDisplayColumnNamesFromPlugin(String old)
    {
        // Read once per call from the shared static counter. Any non-zero value makes the loop
        // stop after the first token, so with a counter of 1 the same a, b, c input returns only
        // a's mapped name, or the initial rc if a is unmapped.
        int loopGuard = Handler.loopGuard;
        String rc = "";
        StringTokenizer st = new StringTokenizer(old, "");
        while (st.hasMoreTokens())
        {
            String name = getDisplayColumnNameFromPlugin(st.nextToken());
            if (name != null)
            {
                rc += name + "";
            }
            if (loopGuard != 0)
            {
                break;
            }
        }

        return rc;
    }

    /**
     * True exactly when builtInViews holds a non-null value for pluginName, so callers can test
     * this before calling getBuiltInCustomizeViewName.
     */
    public boolean isMigrationNeeded()
    {
        if (getBuiltInCustomizeViewName() != null)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns null when no group registered the parsed plugin name.
     */
    public String getBuiltInCustomizeViewName()
    {
        return (String) builtInViews.get(pluginName);
    }

    
    /**
     * Copies the literal into a fresh array. A one-character literal also has its character XORed
     * with 8 before decodeString applies the position mask, so at index 0 it receives both 8 and
     * 97.
     */
    private static char[] toCharArray(String pString)
    {
        char[] pChars = pString.toCharArray();
        if (pChars.length < 2)
        {
            pChars[0] ^= 8;
        }

        return pChars;
    }

    /**
     * XORs every character in place with a mask that depends on its position, then interns the
     * result so equal table entries share one String instance. XOR is its own inverse, so applying
     * the same masks again would restore the input characters.
     */
    private static String decodeString(char[] pChars)
    {
        int nLen = pChars.length;
        for (int nIndex = 0; nIndex < nLen; ++nIndex)
        {
            pChars[nIndex] = (char) (pChars[nIndex] ^ getXORMaskBasedOn(nLen, nIndex));
        }

        return new String(pChars).intern();
    }

    /**
     * Cycles through five masks by index modulo 5: 97, 8, 2, 3, 8. For example, index 7 gives 7 %
     * 5 = 2 and so mask 2. The length argument is not used, so a character's mask depends only on
     * its position.
     */
    private static int getXORMaskBasedOn(int nImportantStringLength, int nIndex)
    {
        int nXORMask;
        switch (nIndex % 5)
        {
        case 0:
            nXORMask = 97;
            break;
        case 1:
            nXORMask = 0x08;
            break;
        case 2:
            nXORMask = 0x02;
            break;
        case 3:
            nXORMask = 0x03;
            break;
        default:
            nXORMask = 0x08;
            break;
        }

        return nXORMask;
    }

}
