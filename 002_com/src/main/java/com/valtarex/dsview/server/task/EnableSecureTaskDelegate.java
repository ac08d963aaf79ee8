/*
 * Runs the secure-enable step for one unit. It reads the unit's secure mode and fails for mode 0.
 * For mode 1 it reports success without further work. Any other mode re-enrolls the unit through
 * its Nmm enrollment feature in one transaction, then in a second transaction marks the unit's
 * mapping certificates as coming from DSv. Each stage writes a localized status to the unit, so
 * the last status shows how far processing got.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.MappingCertificate;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext.FROM_FLAG;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.EnrollmentFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Performs the 'Secure Enable' operation on a unit: depending on the
 * unit's secure mode, the unit is enrolled again.
 *
 */
public class EnableSecureTaskDelegate extends UnitProcessingTaskDelegate {
	
    /**
     * Static, so one manager serves every instance, and each begin below is paired with an end in
     * a finally block.
     */
    @Inject
    protected static TransactionManager transaction;

	private final String logTag = strings[0];
	/**
	 * Static flag shared by all instances; processUnit sets it on entry and clears it after the
	 * transaction work finishes.
	 */
	public static  boolean m_bSecureEnableOperation=false;
	
	@Override
	protected boolean processUnit(Unit unit, User user) {
		ResourceBundle bundle = DSViewI18n.getResourceBundle();
		m_bSecureEnableOperation =true;
		Trace.logInfo(strings[11], strings[26]); 
		//Set the initial status first		
		updateUnitStatus(unit.getOid(), bundle.getString(strings[10]));
		
		try
		{
			// Stored in a field instead of a local, so it stays set on the instance after the
			// call; a read failure ends processing with its own status.
			secureMode = unit.getSecureMode();
		}
		catch(Exception e)
		{
			Trace.logError(strings[8], strings[4]);
			updateUnitStatus(unit.getOid(), bundle.getString(strings[16]));
			return false;
		}
		
		if (secureMode == 0){
			updateUnitStatus(unit.getOid(), bundle.getString(strings[17]));
			return false;
		}
		// mode 1 needs no re-enrollment; every other mode is enrolled again
		else if (secureMode != 1){
			// Only modes other than 0 and 1 reach this point; without an Nmm there is nothing to
			// enroll through.
			Nmm nmm = unit.getNmm();
			if (nmm == null) {
				Trace.logError(strings[21], strings[27]);
				updateUnitStatus(unit.getOid(), bundle.getString(strings[22]));
				return false;
			}
            try
            {
	            transaction.begin();
	            EnrollmentFeatureInterface feature =
	                    (EnrollmentFeatureInterface) nmm.getFeatureInterface(strings[18]);
	            // A null feature skips enrollment silently, and the mapping update below still
	            // runs.
	            if (feature != null)
	            {
					//2. Enroll nmm
					Map<String, Object> dataMap = new HashMap<String, Object>();
	                dataMap.put(strings[19], strings[25]);
	                dataMap.put(strings[12], true);
	                // A unit with no certificate throws here; the generic catch below handles it,
	                // marking the transaction rollback-only.
	                dataMap.put(strings[5], unit.getCertificate().getCertificateLength());			
					feature.enroll(transaction, unit, dataMap);
	            }
			}
            catch (NmmOperationException noe){
				// Enrollment errors are reported with their own status, distinct from other
				// failures.
				Trace.logError(strings[24], strings[6] + noe);
				//3. Update unit status to inform users that re-enroll was not successful
				updateUnitStatus(unit.getOid(), bundle.getString(strings[14]));
				return false;
            }
            catch (Exception e)
            {
                Trace.logError(strings[20], strings[23] + e);
				updateUnitStatus(unit.getOid(), bundle.getString(strings[13]));
                transaction.setRollbackOnly();
                return false;
            }
            finally
            {
                // Runs on every exit from the try, including the returns in the catch blocks.
                transaction.end();
			} 
			
			//Modify the fromType to 'DSv' for the mapping certificates of this unit
            try
            {
                // A separate transaction, so a failure here cannot undo the enrollment already
                // ended above.
                transaction.begin();
				//first, check if any certificate is owned by -2; none, no operation
				if (Certificate.findAllByOwnerId(-2L) .size()>0){
					// only certificates that have a mapping get their fromType set to 'DSv'
					for (Object obj : Certificate.findAllByOwnerId(unit.getOid())) {
			            Certificate cert = (Certificate) obj;
			            // Mappings are looked up by the certificate's oid; certificates without a
			            // mapping are left alone.
			            MappingCertificate mappingCert = MappingCertificate.findByDid(cert.getOid());
					    if(mappingCert != null)
					    {	
					    	mappingCert.setFromType(FROM_FLAG.FROM_DSV.value());
					    	mappingCert.save(transaction);
					    }					
			        }
			    }
			}
			catch (Exception e)
			{
				// Logged and rolled back only; the unit is still reported as successfully
				// processed below.
				Trace.logError(strings[15], strings[9] + e);
				transaction.setRollbackOnly();
			}
			finally
			{
				transaction.end();
			}
		}
		
		m_bSecureEnableOperation =false;
		//Update unit status
		updateUnitStatus(unit.getOid(), bundle.getString(strings[7]));		
		return true;
	}

	@Override
	protected void processProperty(String key, String value) {
		// Properties are only logged; none change how the unit is processed.
		Trace.logInfo(strings[2], strings[3] + key + strings[1] + value);
	}


	/**
	 * Written by processUnit on each call, so one instance should not process units concurrently.
	 */
	int secureMode;
    		
    private static final String[] strings = {
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };
    
    /**
     * Inputs shorter than two characters get their first character XORed with 0x07 before
     * charsToString runs.
     */
    private static char[] stringToChars(String s)
    {
        char[] mt = s.toCharArray();
        if (mt.length < 2)
            mt[0] ^= 0x07;
        return mt;
    }

    private static String charsToString(char[] mt)
    {
        for (int i = 0, x = mt.length; i < x; ++i)
        {
            int key;
            // The key cycles every five characters; for example, index 7 gives 7 % 5 = 2, so key
            // 0x14.
            switch (i % 5)
            {
                case 0:
                    key = 0x27;
                    break;
                case 1:
                    key = 0x01;
                    break;
                case 2:
                    key = 0x14;
                    break;
                case 3:
                    key = 0x64;
                    break;
                default:
                    key = 0x07;
                    break;
            }
            mt[i] = (char)(mt[i] ^ key);
        }

        // Interning makes equal results share one String instance.
        return new String(mt).intern();
    }


} //end of class
