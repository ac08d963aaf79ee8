/*
 * Configures a button from control metadata, then lets ButtonControlTag render it. At end tag, the
 * control expression is evaluated to ControlMetaData: its id becomes the tag name, and its label
 * and confirmation text are kept. The parent deck expression is evaluated to a DeckReference.
 * Depending on the control's classification, the href is built from the control id (with the
 * confirmation text when present), or taken from a copy of the parent deck that points at the
 * control's own deck.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.dsview.server.util.nmm.metadata.ControlMetaData;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;

import javax.servlet.jsp.JspException;

public class NmmFormButtonControlTag extends ButtonControlTag
{
    // ------------------------------------------------------------------------
    //! Attribute
    // ------------------------------------------------------------------------

    /** ControlMetaData for the button */
    private String m_szControl;

    /**
     * Expression that doEndTag evaluates to the parent DeckReference.
     */
    private String m_szDeckRef;

    /**
     * Label from the control metadata; null until doEndTag has run.
     */
    private String m_szLabel;

    /**  confirmation message, if any **/
    private String m_szConfirmMsgLabel;

    // ------------------------------------------------------------------------
    //! Methods
    // ------------------------------------------------------------------------

    /**
     * Set the control meta data to be used
     */
    public void setControl(String param)
    {
        m_szControl = param;
    }

    /**
     * Set the parent deck reference
     */
    public void setParentDeck(String param)
    {
        m_szDeckRef = param;
    }

    /**
     * Returns the label taken from the control meta data
     */
    public String getLabel()
    {
        return m_szLabel;
    }

    /**
     * Initialize by extracting the metadata of the control element
     *
     * @return int
     */
    public int doEndTag() throws JspException
    {            		
        // A null result makes the following lines throw NullPointerException. When the metadata
        // has no id, the tag name is left unchanged.
        ControlMetaData cmd = (ControlMetaData) ELEvaluator.evaluate(m_szControl, pageContext,
                                                               ControlMetaData.class);

            try
            {
                if (cmd.getId() != null)
                {
                    setName(cmd.getId());
                }
            }
            catch (JspException e1)
            {
                 throw e1;
            }

        m_szLabel = cmd.getLabel();
        m_szConfirmMsgLabel = cmd.getConfirmMsgLabel();

        // Evaluated for every classification but read only by the second branch, which needs it to
        // be non-null.
        DeckReference parentDeck = (DeckReference) ELEvaluator.evaluate(m_szDeckRef, pageContext,
                                                                       DeckReference.class);       

        try
        {
            // getClassification must be non-null. A classification that matches neither branch
            // leaves the href untouched.
            if (cmd.getClassification().equals(encodedStrings[0]))
            {
            	try
                {
	            	// An empty confirmation message counts as none and produces the plain link
	            	// form. Otherwise the message text is inserted into the href unchanged.
	            	if(m_szConfirmMsgLabel != null && m_szConfirmMsgLabel.length() > 0)
	            	{
	            		// link with a confirmation message
	                	setHref( encodedStrings[2]
	                          + cmd.getId()
	                          + encodedStrings[5]
	                          + m_szConfirmMsgLabel
	                          + encodedStrings[1]);
	            	}
	            	else
	            	{
		                setHref( encodedStrings[6]
		                    + cmd.getId()
		                    + encodedStrings[4]);
	            	}
                }
                catch (JspException e2)
                {
                    throw e2;
                }

            }
            else if (cmd.getClassification().equals(encodedStrings[3]))
            {
                // copy the parent deckref with the control's deck id
                DeckReference deckRef = new DeckReference();
                deckRef.setConnectionPath(parentDeck.getConnectionPath());
                deckRef.setController(parentDeck.getController());
                deckRef.setDeckId(cmd.getDeckId());
                deckRef.setResources(parentDeck.getResources());
                deckRef.setTarget(parentDeck.getTarget());
                setHref(deckRef.getUrlLink());
            }
        }
        catch (JspException e3)
        {
            throw e3;
        }

        // then delegate to the parent
        return super.doEndTag();
    }
    
    // ------------------------------------------------------------------------
    //! Security stuff below
    // ------------------------------------------------------------------------
	
	private static char[] toKeyedChars(String a) {
		char[] retval = a.toCharArray();
		if (retval.length < 2)
			retval[0] ^= 0x2a;
		return retval;
	}
	
	private static String decodeChars(char[] string) {
		for (int index = 0, length = string.length; length > index; index++) {
			char key = 0;
			switch(index % 5){
				case 0: key = 0x34; break;
				case 1: key = 0x7a; break;
				case 2: key = 0x6; break;
				case 3: key = 0x4b; break;
				default: key = 0x2a; break;
			}
			string[index] ^= key;
		}

		return new String(string).intern();
	}
	
	/**
	 * Built once when the class loads; doEndTag reads entries by index.
	 */
	private static final String[] encodedStrings = new String[] {
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
	};	
}
