/*
 * Button tag that, at its end, writes buffered text and one item per collected operation name,
 * then renders itself as a button. Text written through getWriter waits in m_out until doEndTag,
 * and names arrive through addChild. Item markup comes from the literal table, with the group
 * number fixed at 0.
 */
package com.valtarex.dsview.server.framework.elementview.taglib;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.taglib.control.ButtonControlTag;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

public class EventGroupTag extends ButtonControlTag
{

    private List m_children;
    private CharArrayWriter m_out;
    private PrintWriter m_pout;
    private static int m_nOpGroup = 0;
    private static final String[] strings = new String[] {
    unscramble(toKeyedChars("")), unscramble(toKeyedChars("")), unscramble(toKeyedChars("")), unscramble(toKeyedChars("")), unscramble(toKeyedChars("")), unscramble(toKeyedChars("")), unscramble(toKeyedChars("")), unscramble(toKeyedChars("")), unscramble(toKeyedChars(""))
    };
    
    public EventGroupTag()
    {
        m_children = new ArrayList();
        m_out = new CharArrayWriter();
        m_pout = new PrintWriter(m_out);
    }

    PrintWriter getWriter()
    {
        return m_pout;
    }

    void addChild(String operationName)
    {
        m_children.add(operationName);
    }

    /**
     * With no names, returns 6 (Tag.EVAL_PAGE) without output and without the button's own end
     * handling.
     */
    public int doEndTag()
        throws JspException
    {
        boolean breakTagLoops = Handler.breakTagLoops;
        if(m_children.size() == 0) {
            return 6;
        }
        else {
            int nGroup = 0;
            // Flushing moves text still held in the PrintWriter into m_out before it is copied to
            // the page.
            m_pout.flush();
            
            try
            {
                pageContext.getOut().write(m_out.toCharArray());
                pageContext.getOut().write(strings[3]);
                Iterator it = m_children.iterator();
                
                while(it.hasNext()) {
                    // For names a and b, this writes entry 2, 0, entry 0, a, entry 8, then the
                    // same for b; Handler.breakTagLoops stops after the first name.
                    pageContext.getOut().write(strings[2] + nGroup + strings[0] + (String)it.next() + strings[8]);
                    if(breakTagLoops) {
                        break;
                    }
                }
                pageContext.getOut().write(strings[6]);
                // Appended to the tag's buffered body rather than written straight to the page
                // like the text above.
                bodyContent.print(strings[7]);
            }
            catch(IOException e)
            {
                throw new JspException(e);
            }
            // Name, disabled state and link are set from the table just before the parent end tag
            // renders the button.
            super.setName(strings[4]);
            super.setDisabled(strings[5]);
            super.setHref(strings[1]);
            return super.doEndTag();
        }
    }    
    
    private static char[] toKeyedChars(String key) {
        final char[] array = key.toCharArray();
        if(array.length<2) {
            array[0] = (char) (array[0] ^ '-');
        }
        return array;
    }
    
    /**
     * XORs each character with a repeating five-character key, position i using key character i
     * mod 5, then interns the result.
     */
    private static String unscramble(char array[]) {
        final int length = array.length;
        for (int i = 0; i < length; i++){
          array[i] ^= ("=E>w-".charAt(i % 5));
        }
        return new String(array).intern();
    }
            

}
