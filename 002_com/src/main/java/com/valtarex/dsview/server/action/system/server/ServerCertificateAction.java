/*
 * Loads and saves this server's certificate settings for a Struts page and applies the chosen
 * certificate to the HTTPS setup. init runs before display: it reuses a Settings object found on
 * the request or builds a new one owned by the thread user. It then looks up this server's
 * certificate by key length and puts the settings and certificate on the request as attributes,
 * optionally copying stored properties into the form. startAction expects those settings on the
 * request, merges the submitted form into them and saves them through the shared transaction
 * manager, then applies the certificate of the submitted length and redeploys HTTPS. Attribute,
 * form and property keys come from the strings table built when the class loads.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.VersionHelper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Action used to show and apply the server SSL certificate.
 */
public class ServerCertificateAction extends AbstractDSViewAction
{
	/**
	 * Static, so one transaction manager serves every instance; startAction saves the settings
	 * through it.
	 */
	@Inject
    protected static TransactionManager transaction;


	/**
	 * The read and write rules are built fresh on each call from entries of the strings table.
	 */
	@Override
	public RightsRule getReadRightsRule()
	{
		return new RightsRule(strings[35]);
	}

	@Override
	public RightsRule getWriteRightsRule()
	{
		return new RightsRule(strings[0]);
	}

	/**
	 * SQL failures from the certificate lookups are logged and added as one form error rather than
	 * thrown. A non-numeric length makes Integer.parseInt throw NumberFormatException, which this
	 * catch does not handle.
	 */
	@Override
	public void init(ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request,
            boolean loadProperties)
	{
		
		try
		{
			DynaActionForm dform = (DynaActionForm)form;
			boolean doSetAll = false;
			Settings settings = 
				(Settings) request.getAttribute(strings[17]);
			
			DSViewServer thisServer = DSViewServer.getThisServer();
			long serverId = thisServer.getOid();
			Certificate cert = null;
			// A missing Settings attribute is treated as a first visit, so a new Settings is
			// created with the thread user as both owner and target.
			if(settings==null) {
				User user = User.getThreadUser();
			
				settings = new Settings();
				settings.setOwnerId(user.getOid());
				settings.setTargetId(user.getOid());
				settings.setName(strings[23]);
			
				request.setAttribute(strings[19], settings);
			
				// A form entry whose hash code is zero selects the fixed 2048 length. Any other
				// value makes the length come from a second form entry, parsed as an int.
				if((dform.getMap().get(strings[29])).hashCode() == 0) {
					cert = thisServer.getCertificateByLength(serverId, 2048);
					request.setAttribute(strings[31], cert);
					doSetAll = true;
				}
				else {
					int certLength = Integer
							.parseInt(dform.getMap().get(strings[18])
									.toString());
					cert = thisServer.getCertificateByLength(serverId, certLength);
					request.setAttribute(strings[21], cert);
					doSetAll = true;
				}
			} 
			// Both paths of the first branch set doSetAll, so this block runs only when Settings
			// came from the request. The default length then comes from the value stored in its
			// properties.
			if(!doSetAll) {
				Properties props = settings.getProperties();
				int usedCertLength = Integer.parseInt(props
						.getProperty(strings[33]));
				if((dform.getMap().get(strings[28])).hashCode() == 0) {
					cert = thisServer.getCertificateByLength(serverId,
							usedCertLength);
					request.setAttribute(strings[27], cert);
					doSetAll = true;
				}
				else {
					int certLength = Integer
							.parseInt(dform.getMap().get(strings[34])
									.toString());
					cert = thisServer.getCertificateByLength(serverId, certLength);
					request.setAttribute(strings[32], cert);
					doSetAll = true;
				}
			}
						
			request.setAttribute(strings[20], true);
			// Copying stored properties into the form map overwrites any submitted values that
			// have the same keys.
			if(loadProperties)
			{
				dform.getMap().putAll(settings.getProperties());
			}
			
			request.setAttribute(strings[24], settings);
		}
		catch (SQLException e)
		{
			Trace.logError(strings[25],
					strings[30],
					e);
			errors.add(strings[26],
					new ActionError(strings[22]));
		}		
	}

	/**
	 * Relies on init having already put a Settings object on the request under the key read here.
	 */
	@Override
	public ActionForward startAction(ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request)
	{
        DynaActionForm dform = (DynaActionForm)form;
        String id = null;

        Settings settings = 
			(Settings)request.getAttribute(strings[12]);
		Properties props = settings.getProperties();
		// Submitted form values replace stored properties with the same key before the save, so
		// the saved settings reflect the form.
		props.putAll(dform.getMap());
		settings.setProperties(props);
		
		Certificate cert = new Certificate();
		int defaultLength = 2048;
		try
        {
	        settings.save(transaction);
			// Values are copied back after the save so that the redisplayed form shows what was
			// stored.
			dform.getMap().putAll(settings.getProperties());
			request.setAttribute(strings[13], strings[9]);
			int certLength = Integer
					.parseInt(dform.getMap().get(strings[14]).toString());
			long serverId = DSViewServer.getThisServer().getOid();
			cert = DSViewServer.getThisServer().getCertificateByLength(
					serverId, certLength);
			request.setAttribute(strings[16], cert);
			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put(strings[3], settings.getOwnerId());
			hashMap.put(strings[4], settings.getTargetId());
			hashMap.put(strings[1], strings[15]);
			hashMap.put(strings[5], "" + (String) props.get(strings[10]));
			
			// The key, chain, length and server name are all set before redeploy, so the
			// redeployed HTTPS setup picks up the new certificate. The server name joins a fixed
			// string with the current version.
			HttpsConfiguration.instance().setCertificateChain(
					cert.getPrivateKey(), cert.getX509CertificateChain());
			HttpsConfiguration.instance().setCertificateLength(certLength);
			HttpsConfiguration.instance().setServerName(
					strings[6] + VersionHelper.getVersion());
			HttpsConfiguration.instance().redeploy();
        }
        catch (SQLException e)
        {
        	Trace.logError(strings[2],
					strings[7],
					e);
			errors.add(strings[8],
					new ActionError(strings[11]));
        }

		// Success and SQL failure both return to the input page; any failure message travels in
		// errors.
		return mapping.getInputForward();
	}
	
	
	
	private static final String[] strings = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
    };


	    /**
	     * Arrays shorter than two characters have their first character XORed with 0x73 before
	     * xorToString runs.
	     */
	    private static char[] toXorChars(String string)
	    {
	        char[] chars = string.toCharArray();

	        // Strings shorter than two characters get an extra XOR on the first character.
	        if(chars.length < 2)
	        {
	            chars[0] = (char) (chars[0] ^ (char) 0x0073);
	        }

	        return chars;
	    }

	    /**
	     * Each character is XORed in place with a mask chosen by its index modulo five, cycling
	     * through 0x54, 0x5D, 0x2B, 0x21 and 0x73. For example, index 7 gives 7 % 5 = 2, so the
	     * mask is 0x2B. The result is interned, so equal keys share one String instance.
	     */
	    private static String xorToString(char [] chars)
	    {
	        for(int i = 0, d = chars.length; i < d; i++)
	        {
	            char ch = chars[i];

	            int mask;
	            switch(i % 5)
	            {
	                case 0:
	                    mask = 0x0054;
	                    break;

	                case 1:
	                    mask = 0x005D;
	                    break;

	                case 2:
	                    mask = 0x002B;
	                    break;

	                case 3:
	                    mask = 0x0021;
	                    break;

	                default:
	                    mask = 0x0073;
	            }

	            chars[i] = (char) (ch ^ mask);
	        }

	        return new String(chars).intern();
	    }

}
