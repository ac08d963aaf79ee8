package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class MembershipControlTag extends AbstractControlTag
{
    /**
     * Default constructor
     */
    public MembershipControlTag()
    {
        super();
        m_lMembershipList = new ArrayList(); // List<MembershipList>
    }

    /**
     * @param szName
     *            The value of a membership name, i.e. a name expression
     * @throws JspException
     */
    public void setName(String szName) throws JspException
    {
        m_szName = szName;
    }

    /**
     * @return The value of the name associated with this tag
     * @throws JspException
     *             Thrown if an expression is used and its evaluation fails
     */
    public String getName() throws JspException
    {
        return ELEvaluator.evaluateString(m_szName, pageContext);
    }

    /**
     * @param membershipList
     *            The list to be added to this tag
     */
    void addList(MembershipControlTag$MembershipList membershipList)
    {
        int nSize = m_lMembershipList.size();
        if (nSize > 0)
            ((MembershipControlTag$MembershipList) m_lMembershipList.get(nSize - 1)).removeItems(membershipList);
        m_lMembershipList.add(membershipList);
    }

    /**
     * @return A list containing the membership lists
     */
    public Collection getList()
    {
        return m_lMembershipList;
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
        int dc = Handler.dc;
        Object prevTag = pageContext.getAttribute(strings[2], PageContext.REQUEST_SCOPE);
        pageContext.setAttribute(strings[4], this, PageContext.REQUEST_SCOPE);
        try
        {
            try
            {
                inlineInclude(strings[5]);
            }
            catch (Exception e)
            {
                throw new JspException(e);
            }
        }
        catch (Throwable t)
        {
            // clean up and restore the previously registered tag, then pass the failure on
            m_lMembershipList.clear();
            if (prevTag == null)
            {
                pageContext.removeAttribute(strings[3], PageContext.REQUEST_SCOPE);
                if (dc == 0)
                    throw t;
            }
            pageContext.setAttribute(strings[6], prevTag, PageContext.REQUEST_SCOPE);
            throw t;
        }
        m_lMembershipList.clear();
        if (prevTag == null)
        {
            pageContext.removeAttribute(strings[1], PageContext.REQUEST_SCOPE);
            if (dc == 0)
                return EVAL_PAGE;
        }
        pageContext.setAttribute(strings[0], prevTag, PageContext.REQUEST_SCOPE);
        return EVAL_PAGE;
    }

    private String m_szName; // expression resulting in a String
    private List m_lMembershipList; // List<MembershipList>

    /**
     * Converts an encoded string into its characters, applying the first mask step
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 6;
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
                    m = (char) 122;
                    break;
                case 1:
                    m = (char) 109;
                    break;
                case 2:
                    m = (char) 124;
                    break;
                case 3:
                    m = (char) 76;
                    break;
                default:
                    m = (char) 6;
            }
            chars[i] = (char) (c ^ m);
        }
        return new String(chars).intern();
    }

    // Encoded strings
    private final static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
}
