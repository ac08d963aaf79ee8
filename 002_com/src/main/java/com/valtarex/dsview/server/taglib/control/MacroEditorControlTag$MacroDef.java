package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.auth.https.Handler;

/**
 * MacroDef class for GUI macro definition
 */
public class MacroEditorControlTag$MacroDef
{

    /**
     * Constructor.
     * 
     * @param owner
     *            The tag this definition belongs to
     * @param szMd
     *            The macro definition string to be parsed
     */
    MacroEditorControlTag$MacroDef(MacroEditorControlTag owner, String szMd)
    {
        int dc = Handler.dc;
        this.owner = owner;
        String[] props = szMd.split("");
        String[] value;
        for (int i = 0; i < props.length; i++)
        {
            value = props[i].split("");
            if (value[0].startsWith(strings[1]))
            {
                code = value[1];
                if (dc == 0)
                    continue;
            }
            if (value[0].startsWith(strings[0]))
            {
                displayName = value[1];
                if (dc == 0)
                    continue;
            }
            if (value[0].startsWith(strings[2]))
                filename = value[1];
            if (dc != 0)
                break;
        }
    }

    /**
     * @return The MacroEditorControlTag.MacroDef code
     */
    public String getCode()
    {
        return code;
    }

    /**
     * @return The MacroEditorControlTag.MacroDef name
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return The MacroEditorControlTag.MacroDef filename
     */
    public String getFilename()
    {
        return filename;
    }

    private String code;
    private String displayName;
    private String filename;

    final MacroEditorControlTag owner;

    /**
     * Converts an encoded string into its characters, applying the first mask step
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 4;
        return chars;
    }

    /**
     * Decodes the characters of an encoded string
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            char m;
            switch (i % 5)
            {
                case 0:
                    m = (char) 107;
                    break;
                case 1:
                    m = (char) 40;
                    break;
                case 2:
                    m = (char) 86;
                    break;
                case 3:
                    m = (char) 94;
                    break;
                default:
                    m = (char) 4;
            }
            chars[i] = (char) (c ^ m);
        }
        return new String(chars).intern();
    }

    // Encoded strings
    private final static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };
}
