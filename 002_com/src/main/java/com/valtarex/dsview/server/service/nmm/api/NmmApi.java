/*
 * Builds one instance of each NMM API service around a shared Nmm and hands those same instances
 * out through getters. The constructor stores the Nmm and then creates each service with a
 * back-reference to this object, so the services reach the Nmm through getNmm rather than holding
 * their own copy. Most getters write an INFO log line before returning. The logger name and those
 * log texts are taken from a static string table that is built when the class loads.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.CachedCredentialService;
import com.valtarex.dsview.external.nmmapi.ClientSessionService;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.DSViewInterface;
import com.valtarex.dsview.external.nmmapi.DialupManagerService;
import com.valtarex.dsview.external.nmmapi.EmailService;
import com.valtarex.dsview.external.nmmapi.LicenseManagerService;
import com.valtarex.dsview.external.nmmapi.NotificationService;
import com.valtarex.dsview.external.nmmapi.OperationService;
import com.valtarex.dsview.external.nmmapi.PluginCommunicationsService;
import com.valtarex.dsview.external.nmmapi.RepositoryService;
import com.valtarex.dsview.external.nmmapi.SystemInfo;
import com.valtarex.dsview.external.nmmapi.UMGSPSessionService;
import com.valtarex.dsview.external.nmmapi.UtilityService;
import com.valtarex.dsview.server.service.nmm.Nmm;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the DSView NMM API interface.
 * 
 */
public class NmmApi implements DSViewInterface
{
	/** nmm api logger */
	private static final Logger logger;
	/**
	 * Static initializers run in source order, so the logger is set before the string table below
	 * is built. Both are ready before any instance method can run.
	 */
	static
	{
		/** logger */
		logger = Logger.getLogger (
		   xorDecode( toXorChars( "" ) ));  
	}	
	
   private Nmm nmm;
   /**
    * Each service field is set once in the constructor and never reassigned here, so every getter
    * call returns the same instance.
    */
   private RepositoryService repositoryService;
   private NotificationService notificationService;
   private LicenseManagerService licenseManagerService;
   private DialupManagerService dialupManagerService;
   private UtilityService utilityService;
   private ClientSessionService clientSessionService;
   private EmailService emailService;
   private OperationService operationService;
   private CachedCredentialService cachedCredentialService;
   private SystemInfo systemInfo;
   private PluginCommunicationsService pluginCommunicationsService;
   private UMGSPSessionService umgspSessionService;

   /**
    * Constructs the API and its services over the given NMM.
    */
   public NmmApi(Nmm nmm)
   {
      // The Nmm is assigned before any service is created, so a service that calls getNmm while it
      // is being built already sees it set.
      this.nmm = nmm;
      // Every service receives this API object while the constructor is still running; fields
      // assigned later in the constructor are still null at that point.
      repositoryService = new RepositoryServiceImpl( this );
      notificationService = new NotificationServiceImpl( this ); 
      licenseManagerService = new LicenseManagerServiceImpl( this);
      dialupManagerService = new DialupManagerServiceImpl( this);
      utilityService = new UtilityServiceImpl (this);
      clientSessionService = new ClientSessionServiceImpl (this);
      emailService = new EmailServiceImpl (this);
      operationService = new OperationServiceImpl (this);
      cachedCredentialService = new CachedCredentialServiceImpl( this );
      systemInfo = new SystemInfoImpl( this, null);
      pluginCommunicationsService = new PluginCommunicationServiceImpl(this);
      umgspSessionService = new UMGSPSessionServiceImpl(this);
   }

   /**
    * Protected, so the service implementations in this package can reach the shared Nmm;
    * EmailServiceImpl, for example, uses it to check whether NMM is disabled.
    */
   protected Nmm getNmm(){
	   return nmm;
   }
   
   /**
    * Returns the repository service. 
    * @return RepositoryService - the repository service 
    * @throws com.valtarex.dsview.external.nmmapi.DSViewException
    */
   public RepositoryService getRepositoryService() throws DSViewException 
   {
      // The log line is the Nmm's string form followed by three table entries, and it is written
      // on every call; the returned service does not depend on it.
      logger.log(Level.INFO, nmm + 
    		  encodedStrings[10] + 
    		  encodedStrings[9] + 
    		  encodedStrings[11]);
      
      return repositoryService;
   }

   /**
    * Returns the notification service.
    * @return NotificationService - the notification service
    * @throws DSViewException - see specified exceptions 
    */
   public NotificationService getNotificationService() throws DSViewException {
      // Uses the same log pattern as the other getters, with the table entries in a different
      // index order.
      logger.log(Level.INFO, nmm + 
    		  encodedStrings[8] + 
    		  encodedStrings[6] + 
    		  encodedStrings[7]);
      
      return notificationService;
   }
   
   /**
    * Returns the license manager service.
    * @return LicenseManagerService - the license manager service
    * @throws DSViewException - see specified exceptions 
    */
   public LicenseManagerService getLicenseManagerService() 
      throws DSViewException
   {
      logger.log(Level.INFO, nmm+ 
    		  encodedStrings[20] + 
    		  encodedStrings[18] + 
    		  encodedStrings[19]);
      
      return licenseManagerService;
   }

   
   /**
    * Returns the dialup manager service.
    *
    * @return the dialup manager service
    */

   public DialupManagerService getDialupManagerService() throws DSViewException {
      logger.log(Level.INFO, nmm+ 
    		  encodedStrings[5] + 
    		  encodedStrings[4] + 
    		  encodedStrings[3]);
      
      return dialupManagerService;
   }
   
   /**
    * Returns the utility service.
    *
    * @return the utility service
    */

   public UtilityService getUtilityService() throws DSViewException
   {
      // Only two lines long, but it follows the same pattern: three table entries appended to the
      // Nmm's string form.
      logger.log(Level.INFO, nmm+ encodedStrings[22] + 
    		  encodedStrings[23] + encodedStrings[21]);
      return utilityService;
   }

   /**
    * Returns the client session service.
    *
    * @return the client session service
    */

   public ClientSessionService getClientSessionService() 
      throws DSViewException
   {
      logger.log(Level.INFO, nmm + encodedStrings[15] + encodedStrings[16] + 
    		  encodedStrings[17]);
      return clientSessionService;
   }
   
   
   /**
    * Returns the email service.
    *
    * @return the email service
    */

   public EmailService getEmailService() throws DSViewException 
   {
      logger.log(Level.INFO, nmm + encodedStrings[12] + encodedStrings[13] + 
    		  encodedStrings[14]);
      return emailService;
   }

   
   /**
    * Returns the operation service.
    * 
    * @return the operation service
    */

   public OperationService getOperationService() throws DSViewException 
   {
      logger.log(Level.INFO, nmm + encodedStrings[2] + encodedStrings[0] + 
    		  encodedStrings[1] );
      return operationService;
   }
   
   /**
    * Returns the cached credential service.
    *
    * @return the cached credential service
    */
   
   public CachedCredentialService getCachedCredentialService()
      throws DSViewException
   {
      logger.log(Level.INFO, nmm + encodedStrings[25] + encodedStrings[24] +
    		  encodedStrings[26]);
      return cachedCredentialService;
   }
   
   /**
    * Returns the system information service.
    *
    * @return the system information service
    */

	public SystemInfo getSystemInfo() throws DSViewException
	{
		// Unlike the getters above, this one and the two after it return their service without
		// logging.
		return systemInfo;
	}

	public PluginCommunicationsService getPluginCommunicationsService() throws DSViewException
	{
		return pluginCommunicationsService;
	}

	public UMGSPSessionService getUMGSPSessionService() throws DSViewException
	{
		return umgspSessionService;
	}

   // encoded strings
   private static final String[] encodedStrings; 
   static{
      // The getters index into this array at fixed positions, so changing the order or the number
      // of entries changes which text each getter logs.
      encodedStrings = new String[]{
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) ),
         xorDecode( toXorChars( "" ) )
      };
   } 
   /**
    * Converts the literal to a mutable char array that xorDecode then changes in place.
    */
   private static char[] toXorChars( String s ) { 
      char[] xorChars = s.toCharArray(); 
      // A one-character input has its only char XORed with 0x7d here, and xorDecode later XORs it
      // again with the key for position 0, which is 12.
      if( xorChars.length < 2 ) { 
         xorChars[0] ^= 0x7d;  
      } 
      return xorChars; 
   } 

   // decodes a string obfuscated with a repeating five-key XOR
   private static String xorDecode( char[] xorChars ) { 
      // xVal holds the key chosen for the current position.
      int length = xorChars.length, xVal; 
      char[] decoded = xorChars; 
      for( int i = 0; i < length; ++i ) {
          // The key depends only on the position modulo 5. For example, index 7 gives 7 % 5 = 2
          // and key 54, and index 9 falls to the default and gets key 125.
          switch( i % 5 ){ 
              case 0: xVal = 12; break;  
              case 1: xVal = 75; break;  
              case 2: xVal = 54; break;  
              case 3: xVal = 30; break;  
              default: xVal = 125;  
          } 
          // The array passed in is overwritten, because decoded refers to it rather than to a
          // copy. Applying the same key at the same position a second time would restore the
          // original char.
          decoded[i] ^= xVal; 
      } 
      // Interning makes equal results share one String instance, so reference comparisons between
      // identical table entries hold.
      return ( new String( decoded ) ).intern();  
   } 

}
