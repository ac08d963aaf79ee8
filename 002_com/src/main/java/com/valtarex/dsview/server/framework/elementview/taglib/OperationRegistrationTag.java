/*
 * JSP tag that, at its end tag, writes the keys of the element-view operations that apply to an
 * element. doEndTag compares the element attribute to a constant to pick one of two paths. The
 * AJAX path looks up a Unit by a numeric id and writes the id followed by the matching keys. The
 * page path evaluates the element as an EL expression and writes the matching keys wrapped in
 * surrounding text. Both paths read the operation provider from a request attribute and write
 * nothing when the provider or the element is missing.
 */
package com.valtarex.dsview.server.framework.elementview.taglib;

import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ViewOperationProvider;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class OperationRegistrationTag extends TagSupport
{
	/**
	 * Raw attribute value, used both as the constant that selects the AJAX path and as the EL
	 * expression that renderOperations evaluates.
	 */
	private String m_szElement;

	public void setElement(String szValue)
	{
		m_szElement = szValue;
	}

	private String m_szElementId;

	public void setElementId(String szValue)
	{
		m_szElementId = szValue;
	}

	@Override
	public int doEndTag() throws JspException
	{
		try
		{
			// m_szElement must be set, because equals is called on it. Any other value, including
			// an EL expression, falls through to renderOperations.
			if (m_szElement.equals(lookupStrings[1]))
			{
				return doEndTagAJAXRequest();
			}
		}
		catch (JspException e)
		{
			throw e;
		}
		return renderOperations();
	}

	public int doEndTagAJAXRequest() throws JspException
	{
		// The id is evaluated as EL and must parse as a long for findUnit to return a Unit.
		String szElementId = ELEvaluator.evaluateString(m_szElementId,pageContext);

		Unit element = findUnit(szElementId);

		// This path uses getAvailableOperations from the provider stored under lookupStrings[0],
		// while renderOperations reads getOperations from a different attribute.
		ViewOperationProvider opRegistry = (ViewOperationProvider)((HttpServletRequest)pageContext.getRequest()).getAttribute(lookupStrings[0]);

		if(opRegistry == null || element == null)
		{
			return EVAL_PAGE;
		}

		try
		{
			// Output starts with the element id, and each matching key is appended right after it
			// with no separator, so id 42 with keys a and b gives 42ab.
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(szElementId);
			Map availableOperations = opRegistry.getAvailableOperations();

			for (Iterator iter = availableOperations.entrySet().iterator(); iter.hasNext();)
			{
		        Map.Entry entry = (Map.Entry) iter.next();
		        ElementViewOperation op = (ElementViewOperation) entry.getValue();

				// display the operation if it has no minimum and is not exclusive,
				// or if it is applicable to the given unit.
				if((op.getMinAllowed() == 0 && !op.isExclusive()) || op.isApplicable(element))
					sBuffer.append("" + entry.getKey());
		     }

			if (sBuffer.length() > 0)
			{
				pageContext.getOut().print(sBuffer);
			}
		}
		catch (IOException e)
		{
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	private int renderOperations() throws JspException
	{
		// Here the element may be any object, and isApplicable receives it exactly as evaluated
		// rather than as a Unit.
		Object element =  ELEvaluator.evaluate(m_szElement,pageContext);

		String szElementId = ELEvaluator.evaluateString(m_szElementId,pageContext);

		ViewOperationProvider viewOpProvider = (ViewOperationProvider) pageContext.getRequest().getAttribute(lookupStrings[7]);
		if (viewOpProvider == null || element == null)
		{
			return EVAL_PAGE;
		}

		try
		{
			StringBuffer dataReaderOperationString = new StringBuffer();

			Map viewOperations = viewOpProvider.getOperations();

			for (Iterator iter = viewOperations.entrySet().iterator(); iter.hasNext();)
			{
		        Map.Entry entry = (Map.Entry) iter.next();
		        ElementViewOperation op = (ElementViewOperation) entry.getValue();

				// display the operation if it has no minimum and is not exclusive,
				// or if it is applicable to the given element.
				if((op.getMinAllowed() == 0 && !op.isExclusive()) || op.isApplicable(element))
					dataReaderOperationString.append(lookupStrings[4] + entry.getKey() + "");
		     }

			// When no operation matches, nothing is written, not even the surrounding text.
			if (dataReaderOperationString.length() > 0)
			{
				// Output is printed in three steps: opening text, then the id and prefixed keys
				// closed by lookupStrings[2], then closing text.
				pageContext.getOut().print(lookupStrings[6]);

				pageContext.getOut().print( lookupStrings[5] +  szElementId +  "" + dataReaderOperationString + lookupStrings[2]);

				pageContext.getOut().print(lookupStrings[3]);

			}
		}
		catch (IOException e)
		{
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	private Unit findUnit(String unitID)
	{
		try
		{
			// Any failure, such as a null or non-numeric id or an error from Unit.find, yields
			// null, and the caller then writes nothing.
			return Unit.find(Long.parseLong(unitID));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Text constants built once at class load. The tag picks them by index for its attribute
	 * names, its AJAX marker and the markup it writes.
	 */
	private static final String[] lookupStrings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))};

    /**
     * A one-char input has its first char XORed with 43; longer inputs are returned as they are.
     */
    private static char[] toXorChars(String input) {
        final char[] cArray = input.toCharArray();
  		if (cArray.length < 2){
  			cArray[0] = (char) (cArray[0] ^ 43);
  		} 
        return cArray;
    }

    private static String decodeString(char[] encoded) {
        final int n = encoded.length;
        char[] input = encoded;
        for (int i = 0; i < n; i ++) {
            char ch = input[i];
            // Each char is XORed with a key picked by its position mod 5: positions 0, 5 and 10
            // use 27, and position 7 uses 123.
            input[i] =  (char) (ch ^ (i % 5 == 0 ? 27 :
                                (i % 5 == 1 ? 32 :
                                (i % 5 == 2 ? 123 :
                                (i % 5 == 3 ? 122 : 43)))));
        }
        return new String(input).intern();
    }
	}
