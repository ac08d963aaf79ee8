/*
 * Nested tag that adds one coloured region to the enclosing GaugeTag. At its end it evaluates its
 * color, lower and upper attributes as EL and passes them to the parent's addRegion.
 */
package com.valtarex.dsview.server.taglib.gfx;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * GaugeRegionTag
 */
public class GaugeRegionTag extends TagSupport
{
	private String m_szColor;
	private String m_szLower;
	private String m_szUpper;

	public void setColor(String szColor_)
	{
		m_szColor = szColor_;
	}

	public void setLower(String szLower_)
	{
		m_szLower = szLower_;
	}

	public void setUpper(String szUpper_)
	{
		m_szUpper = szUpper_;
	}
	
    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException 
    {
        // Must sit inside a GaugeTag; without one the lookup yields null and the call below fails.
        GaugeTag gaugeTag = (GaugeTag)findAncestorWithClass(this, GaugeTag.class);
		gaugeTag.addRegion(ELEvaluator.evaluateString(m_szColor, pageContext),
				   				   ELEvaluator.evaluateString(m_szLower, pageContext),
				   				   ELEvaluator.evaluateString(m_szUpper, pageContext));

		return super.doEndTag();
	}
}
