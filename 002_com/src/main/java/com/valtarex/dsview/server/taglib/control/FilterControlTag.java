package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.taglib.FormTag;

import javax.servlet.jsp.JspException;

public class FilterControlTag extends AbstractControlTag
{
    /**
     * Default constructor
     */
    public FilterControlTag()
    {
        super();
    }

    /**
     * Invoked when the start tag is found
     * 
     * @return Returns the value <code>SKIP_BODY</code>
     */
    @Override
    public int doStartTag()
    {
        return SKIP_BODY;
    }

    /**
     * Invoked when the end tag is found
     * 
     * @return Returns the value <code>EVAL_PAGE</code>
     * @throws JspException
     *             Thrown when inclusion of the control template fails
     */
    @Override
    public int doEndTag() throws JspException
    {
        try
        {
            FormTag wizardTag = (FormTag) findAncestorWithClass(this, WizardControlTag.class);
            if (wizardTag == null)
            {
                inlineInclude(strings[1]);
                if (Handler.dc == 0)
                    return EVAL_PAGE;
            }
            inlineInclude(strings[0]);
            return EVAL_PAGE;
        }
        catch (Exception e)
        {
            throw new JspException(e);
        }
    }

    /**
     * Converts an encoded string into its characters, applying the first mask step
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x15;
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
                    m = (char) 72;
                    break;
                case 1:
                    m = (char) 122;
                    break;
                case 2:
                    m = (char) 39;
                    break;
                case 3:
                    m = (char) 112;
                    break;
                default:
                    m = (char) 21;
            }
            chars[i] = (char) (c ^ m);
        }
        return new String(chars).intern();
    }

    // Encoded strings
    private final static String[] strings = { decode(toChars("")), decode(toChars("")) };
}
