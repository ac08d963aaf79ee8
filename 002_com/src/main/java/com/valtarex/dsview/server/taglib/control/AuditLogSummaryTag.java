package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditLogService;

import java.sql.SQLException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Tag that pulls statistics from the audit log to display summary information
 * for the audit log.
 */
public class AuditLogSummaryTag extends AbstractControlTag
{
    private static final String[] strings = {
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask(""))
    };
    
    /**
     * Getter for the number of non-critical alerts (filtered log messages).
     */
    public String getNonCritical()
    {
    	long lValue = AuditLogService.getCount( 8 );
    	
    	if ( lValue == 0 )
    		return null;
    	
    	return ""+lValue;
    }
    
    /**
     * Getter for the number of critical alerts (filtered log messages).
     */
    public String getCritical()
    {
    	long lValue = AuditLogService.getCount( 16 );
    	
    	if ( lValue == 0 )
    		return null;
    	
    	return ""+lValue;
    }
    
    /**
     * Getter for the number of non-recoverable alerts (filtered log messages).
     */
    public String getNonRecoverable()
    {
    	long lValue = AuditLogService.getCount( 32 );
    	
    	if ( lValue == 0 )
    		return null;
    	
    	return ""+lValue;
    }
    
    /**
     * Getter that fetches a boolean value indicating if the user has auditing
     * rights.
     */
    public boolean getAuditor()
    {
    	try {
			if ( User.getThreadUser().getDomainRights().hasRight( 11 ) )
				return true;
		} catch (SQLException noop) {
		}
		
		return false;
    }
    
    /**
     * Final tag method that exposes this tag as a request attribute, includes the
     * summary page and then restores the previous attribute.
     */
    @Override
    public int doEndTag() throws JspException
    {
    	  Object previous = pageContext.getAttribute( strings[1], PageContext.REQUEST_SCOPE );
    	  pageContext.setAttribute( strings[3], this, PageContext.REQUEST_SCOPE );
    	  
        	try {
				try {
					inlineInclude(strings[6]);
				} catch (Exception e) {
					throw new JspException( e );
				}
			} catch (Throwable t) {
				if ( previous == null )
					pageContext.removeAttribute( strings[5], PageContext.REQUEST_SCOPE );
				else
					pageContext.setAttribute( strings[0], previous, PageContext.REQUEST_SCOPE );
				throw t;
			}
			if ( previous == null )
				pageContext.removeAttribute( strings[4], PageContext.REQUEST_SCOPE );
			else
				pageContext.setAttribute( strings[2], previous, PageContext.REQUEST_SCOPE );
			return EVAL_PAGE;
    }
    
    /**
     * First step of decoding the masked string constants.
     */
    private static char[] unmask( String szValue )
    {
        char[] chars = szValue.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x15;
        }
        return chars;
    }
    
    /**
     * Second step of decoding the masked string constants.
     */
    private static String decode( char[] chars )
    {
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }
}
