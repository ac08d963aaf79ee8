/*
 * Reacts to one license model event, given by the entity class, license id and event type captured
 * at construction, when run as a Runnable. run stops early unless a server exists with a nonzero
 * role and an NmmService instance is available, and it acts only on LicenseKey inserts. While
 * holding the lock on ns.s, it loads the license, may remove add-on license grants for every NMM
 * iterated from ns.f, and passes either all NMMs or just the one the license names through
 * processNmmLicense. An SQLException from the lookups is logged and not rethrown.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.logging.Logger;

public class LicenseModelEventProcessing implements Runnable
{
	private final static Logger LOGGER = Logger.getLogger(xorDecode(toXorChars(""))); //$NON-NLS-1$

	private Class entityClass;
	private long licenseId;
	private String eventType;

	public LicenseModelEventProcessing(Class entityClass, long licenseId, String eventType)
	{
		this.entityClass = entityClass;
		this.licenseId = licenseId;
		this.eventType = eventType;
	}

	@Override
	public void run()
	{
		try
		{
			Trace.logInfo(
					logMessages[13],
					logMessages[5] + entityClass + logMessages[1]
							+ eventType + logMessages[9] + licenseId + "");
			DSViewServer server = DSViewServer.getThisServer();

			// A missing server and role 0 both end the run after logging, before NmmService is
			// touched.
			if (server == null || server.getRole() == 0)
			{
				Trace.logInfo(
						logMessages[6],
						logMessages[8]);
				return;
			}

			NmmService ns = NmmService.getInstance();
			if (ns == null)
			{
				return;
			}

			// Any other entity class or event type falls through, and the run ends without action.
			if (entityClass == LicenseKey.class && eventType.equals(ModelListener.EVENT_INSERT))
			{
				// Synchronizing on ns.s makes the license checks and NMM updates below one step
				// with respect to other code that locks the same object.
				synchronized (ns.s)
				{
					Trace.logInfo(
							logMessages[0],
							logMessages[10]);
					LicenseKey license = LicenseKey.find(licenseId);
					if (license == null)
						return;

					int type = license.getType();
					int installStatus = license.getInstallKeyType();

					// For type 0 with an install key type other than 2 or -1, every NMM from ns.f
					// loses its add-on license grant; for example, install type 1 removes the
					// grants, while install type 2 skips this block.
					if (type == 0
							&& (installStatus != 2 && installStatus != -1))
					{
						for (Iterator i = ns.f.iterator(); i.hasNext();)
						{
							ns.removeNmmAddOnLicenseGrant((Nmm)i.next());
						}
					}
					// Type 3 with install key type 2 and isTimeValid() returning 0 reprocesses
					// every NMM from getNmms(); this block and the one above cannot both fire,
					// because they need different types.
					if (type == 3
							&& installStatus == 2
							&& license.isTimeValid() == 0)
					{
						Nmm[] nmms = ns.getNmms();
						for (int i = 0; i < nmms.length; i++)
						{
							processNmmLicense(nmms[i], ns);
						}
					}

					// license bound to a specific NMM: process that NMM only
					int nmmId = license.getNmmId();
					// A nonzero NMM id limits the final step to that single definition and returns
					// right after, so the closing log is reached only when the license names no
					// NMM.
					if (nmmId != 0)
					{
						NmmDefinition nmmDef = NmmDefinition.find(logMessages[14], new Integer(nmmId).toString());
						if (nmmDef != null)
						{
							// The unique id built from the NMM id and domain name is the key
							// passed to ns.d, and a null result is ignored by processNmmLicense.
							String fullName = NmmHelper.getUniqueNmmId(nmmDef.getNmmId(), nmmDef.getDomainName());
							Trace.logInfo(
									logMessages[12],
									logMessages[7] + fullName);
							processNmmLicense(ns.d(fullName), ns);
						}
						return;
					}
					Trace.logInfo(
							logMessages[2],
							logMessages[4] + licenseId
									+ logMessages[3]);
				}
			}
		}
		catch (SQLException e)
		{
			Trace.logError(
					logMessages[15],
					logMessages[11], e);
		}
	}

	/**
	 * Acts only on an NmmAddOn whose identity feature reports a nonzero license id: it removes the
	 * NMM from ns.f, and if ns.e returns 1 it calls ns.a with NmmService.NMM_START_MAX_WAIT and
	 * then ns.p, while any other ns.e result is logged as an error.
	 */
	private void processNmmLicense(Nmm nmm, NmmService ns)
	{
		if (nmm == null)
			return;
		if (!(nmm instanceof NmmAddOn))
		{
			return;
		}
		NmmIdentityFeatureInterface nmmIdentity = (NmmIdentityFeatureInterface)
				nmm.getFeatureInterface(logMessages[21]); //$NON-NLS-1$
		try
		{
			if (nmmIdentity != null && nmmIdentity.getLicenseId() != 0)
			{
				Trace.logInfo(
						logMessages[24],
						logMessages[25] + nmm);
				ns.f.remove(nmm);
				if (ns.e(nmm) == 1)
				{
					Trace.logInfo(
							logMessages[20],
							logMessages[26] + nmm);
					try
					{
						// A failure here is only logged, so ns.p() below still runs.
						ns.a(nmm, true, NmmService.NMM_START_MAX_WAIT);
					}
					catch (NmmOperationException e)
					{
						Trace.logError(
								logMessages[16],
								logMessages[17] + nmm,
								e);
					}
					ns.p();
					return;
				}
				Trace.logError(
						logMessages[18],
						logMessages[19] + nmm);
			}
		}
		catch (NmmOperationException e)
		{
			Trace.logError(
					logMessages[22],
					logMessages[23] + nmm);
		}
	}
	
	/**
	 * Log text table read by index in the methods above; entry 14 is also the first argument to
	 * NmmDefinition.find.
	 */
	private final static String[] logMessages = {
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

   /**
    * XORs each char in place with a five-char key cycled by index and interns the result; each
    * class here uses its own key, so these helpers are not interchangeable.
    */
   private static String xorDecode(char[] chars)
   {
	  char[] keys = new char[] {'\036', '2', '[', '@', 'R'};
	  
	  for ( int i = 0, len = chars.length; i < len; ++i)
	  {
		 chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
	  }
		  
	  return new String(chars).intern();
   }

	private static char[] toXorChars(String str)
	{
		char[] ca = str.toCharArray();
		if (ca.length < 2)
		{
			ca[0] ^= 'R';
		}
		
		return ca;
	}
	
}
