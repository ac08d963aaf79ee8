package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.EmailService;
import com.valtarex.dsview.server.service.audit.EmailNotificationService;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.AddressException;

/**
 * Email service of the NMM API.
 * 
 */
public class EmailServiceImpl implements EmailService
{
	/** resource bundle */
	private static ResourceBundle resourceBundle;
	
	/** nmm api */
	private NmmApi nmmApi;

	
	/**
	 * Constructs an email service.
	 * 
	 * @param nmmApi the api to access email service
	 */
	public EmailServiceImpl (NmmApi nmmApi)
	{
		this.nmmApi = nmmApi;
	}
	
	
   /**
    * Returns whether an email service is available or not.
    * <br>If NMM is disabled or the email information does not carry
    * the email service classification, this operation returns false.
    * 
	 * @param email information for an email (see MapHelper for details)
	 * @return true if email service is available, false if not available
	 */
   public boolean isMailServiceAvailable(Map email)
   {
   	if (nmmApi.getNmm().isNmmDisabled()) {return false;}

   	if (!MapHelper.isEmailServiceClassification(email))
   	{
			String methodCalled = encodedStrings[20];
			String errorMessage = encodedStrings[22]+
			 	email.get(encodedStrings[21]);
			DebugHelper.showErrorMsg (methodCalled, errorMessage);
			return false;
   	}
   	else {return EmailNotificationService.isMailServerAvailable ();}
   }
	
	 
	/**
    * Sends information as an email to the specified destination.
    * <br>If the email information does not carry the email service
    * classification, the problem is only logged.
    * 
	 * @param email information for an email (see MapHelper for details)
    * @throws DSViewException
    *   <br>1010 - indicates an address could not be parsed
    *   <br>1011 - indicates the send reported invalid addresses
    *   <br>1012 - indicates the email could not be sent
	 */
	 public void sendEmail(Map email) throws DSViewException
	 {
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());
		
		if (MapHelper.isEmailServiceClassification(email))
		{
			String mailHost = (String)email.get(
				encodedStrings[14]);
			
			String destination = (String)email.get(
				encodedStrings[13]);
			
			String usernameInfo = (String)email.get(
				encodedStrings[3]);
			
			String usernameCc = (String)email.get(
				encodedStrings[8]);
			
			String body = (String)email.get(
				encodedStrings[6]);
			
			try
			{
				EmailNotificationService.sendEmailNotification (mailHost,
					destination, usernameInfo, usernameCc, body);
			}
			catch (AddressException ae)
			{
				String message = formatMessage (encodedStrings[2],
				    new String[] {usernameInfo});
				DebugHelper.showErrorMsg (encodedStrings[7],
					encodedStrings[10]+ message);
				throw new DSViewException(message, 1010);
			}
			catch (SendFailedException sfe)
			{
				// deal with bad addresses
				Address [] address = sfe.getInvalidAddresses();
				if (address != null)
				{				
					StringBuffer buffer = new StringBuffer();
					for (int i=0; i<address.length;i++)
					{
						if (buffer.length() > 0)
						{
							buffer.append ("");
						}
						buffer.append (address[i].toString());
					}
					
					String message = formatMessage (encodedStrings[9],
				    new String[] {usernameInfo, buffer.toString ()});
					DebugHelper.showErrorMsg (encodedStrings[15],
						encodedStrings[16]+ message);
					throw new DSViewException(message, 1011);
				}
				
				// deal with transmit failed error
				String message = formatMessage (
					encodedStrings[4],
					new String[] {(usernameInfo == null)?"":usernameInfo});
				DebugHelper.showErrorMsg (encodedStrings[11],
					encodedStrings[12]+ message);
				throw new DSViewException(message, 1012);
			}
			catch (MessagingException me)
			{
				// email service is unavailable
				String message = formatMessage (encodedStrings[18],
					new String[] {(usernameInfo == null)?mailHost:usernameInfo});
				DebugHelper.showErrorMsg (encodedStrings[0],
					encodedStrings[17]+ message);
				throw new DSViewException(message, 1012);
			}
			return;					
		}

		// report why parameters are invalid
		DebugHelper.showErrorMsg (encodedStrings[1],
			encodedStrings[19]+ email.get (encodedStrings[5]));
	 }
	    
    
	private String formatMessage (String keyValue, String [] information)
	{
		String dummy = resourceBundle.getString (keyValue);
		MessageFormat formatter = new MessageFormat(dummy);
		return formatter.format (information);
	}
	
	 /**
     * Resource bundle initialization 
     */
	 static
	 {
    	/** resource bundle of properties */
    	resourceBundle = DSViewI18n.getResourceBundle();
	 }
	 
    /** 
     * Encoded strings.
     */
    private static final String[] encodedStrings;
    
    static
    {
       encodedStrings = new String[] {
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
             xorDecode(toXorChars(""))
             };
    }
	 
    private static char[] toXorChars(String s) 
    {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2)
            xorChars[0] ^= 0x44;
        return xorChars;
    }

    /**
     * Decodes a string obfuscated with a repeating five-key XOR.
     */
    private static String xorDecode(char[] xorChars)
    {
        int length = xorChars.length;
        char[] decoded = xorChars;
        for (int i = 0; i < length; i++) 
        {
            switch(i % 5) 
            {
                case 0: decoded[i] ^= 84; break;
                case 1: decoded[i] ^= 42; break;
                case 2: decoded[i] ^= 86; break;
                case 3: decoded[i] ^= 89; break;
                default: decoded[i] ^= 68; 
            }
        }
        return (new String(decoded)).intern();
    }
    
}
