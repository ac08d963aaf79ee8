/*
 * JSP tag that writes one markup element pointing at a gauge image URL built from its attributes.
 * Nested GaugeRegionTag instances end before this tag does, so their addRegion calls have filled
 * m_szRegions by the time doEndTag runs. doEndTag evaluates each attribute as EL and appends the
 * gauge settings to the src URL as URL-encoded query values. It also puts size, style and an
 * optional style class as plain text in the element. The encoded values are the same kinds of
 * settings GaugeAction reads to draw the image.
 */
package com.valtarex.dsview.server.taglib.gfx;

import com.valtarex.dsview.server.util.ELEvaluator;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * GaugeTag
 */
public class GaugeTag extends BodyTagSupport
{
    private String m_szReading;
    private String m_szLower;
    private String m_szUpper;
    private String m_szUnits;
    private String m_szSize;
    private String m_szType;
    private String m_szUrl;
    private String m_szStyle;
    private String m_szStyleClass;
    private String m_szStatus;
    /**
     * Starts empty so the first += does not put the text null in front of the region list.
     */
    private String m_szRegions = "";
	
    public void setType(String szType_)
    {
        m_szType = szType_;
    }

    public void setLower(String szLower_)
    {
        m_szLower = szLower_;
    }

    public void setUpper(String szUpper_)
    {
        m_szUpper = szUpper_;
    }
	
    public void setReading(String szReading_)
    {
        m_szReading = szReading_;
    }
    
    public void setStatus(String szStatus_)
    {
        m_szStatus = szStatus_;
    }
	
    public void setSize(String szSize_)
    {
        m_szSize = szSize_;
    }
	
    public void setUnits(String szUnits_)
    {
        m_szUnits = szUnits_;
    }

    public void setSrc(String szUrl_)
    {
        m_szUrl = szUrl_;
    }

    public void setStyle(String szStyle_)
    {
        m_szStyle = szStyle_;
    }

    public void setStyleClass(String szStyleClass_)
    {
        m_szStyleClass = szStyleClass_;
    }

    /**
     * Package-private so only classes in this package, such as GaugeRegionTag, add regions. Each
     * call appends colour, lower and upper, each followed by a separator literal, so the list
     * grows as flat triples in the order the region tags close.
     */
    void addRegion(String szColor_, String szLower_, String szUpper_)
    {
        m_szRegions += szColor_ + "" + szLower_ + "" + szUpper_ + "";
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException
    {
    	try
        {
            // Size is evaluated once because it is written three times: URL-encoded as a query
            // value and twice more unencoded inside the element.
            String size = ELEvaluator.evaluateString(m_szSize, pageContext);
            JspWriter out = pageContext.getOut();
            // Each query value is URL-encoded with the charset named by its strings entry, so
            // characters such as & or spaces in units or readings cannot break the query string.
            // The src URL itself goes in as evaluated, without encoding. The joined region list is
            // also passed through ELEvaluator before encoding. Style falls back to an empty string
            // when unset. The style class fragment is written only when that attribute was given.
            out.write(strings[16] +
                          ELEvaluator.evaluateString(m_szUrl, pageContext) +
                          strings[13] + 
                          URLEncoder.encode(size,strings[17]) +
                          strings[4] +
                          URLEncoder.encode(ELEvaluator.evaluateString(m_szUnits, pageContext),strings[0]) +
                          strings[2] + 
                          URLEncoder.encode(ELEvaluator.evaluateString(m_szLower, pageContext),strings[8]) +
                          strings[9] + 
                          URLEncoder.encode(ELEvaluator.evaluateString(m_szUpper, pageContext),strings[5]) +
                          strings[18] + 
                          URLEncoder.encode(ELEvaluator.evaluateString(m_szType, pageContext),strings[11]) +
                          strings[10] + 
                          URLEncoder.encode(ELEvaluator.evaluateString(m_szRegions, pageContext),strings[3]) +
                          strings[14] + 
                          URLEncoder.encode(ELEvaluator.evaluateString(m_szReading, pageContext),strings[21]) +
                          strings[19] +
						  URLEncoder.encode(ELEvaluator.evaluateString(m_szStatus, pageContext),strings[22]) +
						  strings[6] +  
						  size+
						  strings[7] + 
						  size+
						  strings[15] + 
                          ELEvaluator.evaluateString(m_szStyle, pageContext, "") +
                          strings[12] + 
                          (m_szStyleClass != null ? strings[1] + ELEvaluator.evaluateString(m_szStyleClass, pageContext) + strings[23]: "") +
                          strings[20]);
        }
    	catch(IOException e)
        {
            // IOException from the page writer is wrapped because doEndTag may only throw
            // JspException.
            throw new JspException(e);
        } 
            
        // The inherited doEndTag returns EVAL_PAGE, so the rest of the page is processed.
        return super.doEndTag();
    }

    /**
     * Markup fragments, query parameter names and charset names for doEndTag, filled at class load
     * through the two helpers below.
     */
    private final static String  strings[] = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };
    private static char[] toXorChars(String s_) {
        char[] c = s_.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ 0x10);   
        }
        return c;
    }
    /**
     * XORs each character with one of five key values picked by index modulo 5, then interns the
     * result so equal constants share one String.
     */
    private static String xorDecode(char[] c_) {
        for (int a=0, b=c_.length; a < b; a++) {
            c_[a] = (char)(c_[a] ^ (a % 5 == 0 ? 0x71 : (a % 5 == 1 ? 0x71 : (a % 5 == 2 ? 0x46 : (a % 5 == 3 ? 0x7e : 0x10)))));
        }
        return new String(c_).intern();
    }
}
