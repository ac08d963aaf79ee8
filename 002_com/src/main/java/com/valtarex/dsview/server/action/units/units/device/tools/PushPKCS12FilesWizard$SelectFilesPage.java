/*
 * Shows a wizard page that lists the PKCS12 file records in the user's active domain for one unit
 * and, on Next, pushes the chosen ones to that unit through its NMM config management interface.
 * init builds a map from record oid to display label and puts it on the request as a locale-aware
 * ValueSortedSet. navigate rebuilds the same allowed list, keeps only submitted ids found in it,
 * reads each file's content into a per-file map, and sends the whole list in one pushFile call.
 * Both methods take the unit oid from the form, and failures add Struts errors.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PushPKCS12FilesWizard$SelectFilesPage extends WizardPage
{
	/**
	 * Keys and message names used by index below; each entry is built once at class load by
	 * passing a char array through toXorChars and then decodeString.
	 */
	private static final String[] strings = {decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.action.WizardPage#init(javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
	 */
        @Override
        public void init(HttpServletRequest request,
            WizardActionForm form, ActionErrors errors) 
        {
        	// The unit oid is a string form value and must be numeric, or Long.valueOf throws
        	// NumberFormatException, which this method does not catch.
        	String unitOid = (String) form.get(strings[9]);
        	try {
	        	// Records are filtered by the thread user's active domain, so the list offered
	        	// depends on who is logged in.
	        	long domainId = User.getThreadUser().getActiveDomainId();
	        	List files =FileRecord.getPKCS12Files(Unit.find(Long.valueOf(unitOid).longValue()), domainId);
	            // An empty list puts the page in error instead of showing an empty choice list.
	            if(files.size() == 0) {
	              	Trace.logError(strings[5], strings[11]);
	                errors.add(strings[7], new ActionError(strings[3]));
	                WizardAction.markInError(request);
	                return;
	            }
	            // Keys are Long oids so that navigate can match submitted ids against them; each
	            // value joins the file name and unit name into the label shown to the user.
	            Map filesMap = new HashMap();
	            Iterator iterator = files.iterator();
	            while (iterator.hasNext()) {
	            	FileRecord pkcs12 = (FileRecord) iterator.next();
	            	filesMap.put(new Long(pkcs12.getOid()), pkcs12.getName() + strings[14] + pkcs12.getUnitName() + "");
	            	if(Handler.flowFlag)
	            	    break;
	            }
	            // Set only when the lookup succeeded; on either caught failure this attribute is
	            // never set.
	            request.setAttribute(strings[12], new ValueSortedSet(DSViewI18n.getLocale(),filesMap));
        	}
		catch(SQLException psex) {
			// Database and NMM failures are handled the same way: log, add an error, and mark the
			// request in error so the wizard stays on this page.
			Trace.logError(strings[2], strings[1] + psex);
			errors.add(strings[0], new ActionError(strings[8]));
  			WizardAction.markInError(request);
        	}
		catch (NmmOperationException e) {
			Trace.logError(strings[13], strings[4] + e);
			errors.add(strings[6], new ActionError(strings[10]));
  			WizardAction.markInError(request);
		}
        }
        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String, javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
         */
        @Override
        public String navigate(String pageAction,
            HttpServletRequest request,
            WizardActionForm form,
            ActionErrors errors) 
        {
        	boolean flag = Handler.flowFlag;
        	// Only the Next action reads the selection and pushes files; every other action goes
        	// straight to the default navigation at the end.
        	if(pageAction.equals(NAV_NEXT))
        	{
        		String unitOid  = (String) form.get(strings[22]);
        		String fileOidEntry  = (String) form.get(strings[28]);
        		Long unitOid_ = new Long(unitOid);
        		List pkcs12_ = new ArrayList();
        		pkcs12_.add(unitOid_);
                  Unit unit = null;
                  Nmm nmm = null;
                  // allowedOids holds the ids this user could have been offered in init, so any
                  // submitted id outside that set is skipped.
                  Set allowedOids = new HashSet();
                  try {
                      unit = Unit.find(Long.valueOf(unitOid).longValue());
                      if (unit == null) {
                          Trace.logError(strings[38], strings[23]);
                          errors.add(strings[36], new ActionError(strings[43]));
                          // A missing unit returns its own forward without calling super.navigate,
                          // so the wizard does not advance.
                          return strings[24];
                      }
                      nmm = unit.getNmm();
                      long domainId = User.getThreadUser().getActiveDomainId();
                      // The list is rebuilt here because the set made in init lived only as an
                      // attribute of that earlier request.
                      Iterator allowedItr = FileRecord.getPKCS12Files(unit, domainId).iterator();
                      while (allowedItr.hasNext()) {
                          allowedOids.add(new Long(((FileRecord) allowedItr.next()).getOid()));
                      }
                  } catch (SQLException ex) {
                      errors.add(strings[16], new ActionError(strings[35]));
                      // These returns also skip super.navigate, so a lookup failure keeps the user
                      // from advancing.
                      return strings[42];
                  } catch (NmmOperationException ex) {
                      Trace.logError(strings[40], ex.getMessage());
                      errors.add(strings[21], new ActionError(strings[30]));
                      return strings[34];
                  }
                  List configDataList = new ArrayList();
                  // fileOidEntry may hold more than one record id
                  StringTokenizer tokenizer = new StringTokenizer(fileOidEntry, "");
                  String nextOid = null;
                  // Each token is parsed as a Long; a non-numeric token throws
                  // NumberFormatException, which the per-token catches below do not handle.
                  while (tokenizer.hasMoreTokens()) {
                      try {
                          nextOid = tokenizer.nextToken();
                          Long fileOid = new Long(nextOid);
                          if (!allowedOids.contains(fileOid)) {
                              // Disallowed ids are dropped silently, without adding an error.
                              continue;
                          }
                          FileRecord pkcs12Record = FileRecord.find(fileOid.longValue());
                          Map configData = new HashMap();
                          configData.put(strings[17], strings[15]);
                          // readFileRecord loads the file content; a SQLException or IOException
                          // on one file only logs it and skips that file, so the push goes on with
                          // the rest.
                          configData.put(strings[18], pkcs12Record.readFileRecord());
                          configData.put(strings[32], pkcs12Record.getUnitName());
                          configDataList.add(configData);
                      } catch (SQLException ex) {
                          Logger.getLogger(PushPKCS12FilesWizard.class.getName()).log(Level.SEVERE, null, ex);
                      } catch (IOException ex) {
                          Logger.getLogger(PushPKCS12FilesWizard.class.getName()).log(Level.SEVERE, null, ex);
                          if(flag)
                              break;
                      }
                  }
                  // The outer map holds a fixed type entry plus the list of per-file maps, forming
                  // the single payload for pushFile.
                  Map configData =  new HashMap();
                  configData.put(strings[26], strings[39]);
                  configData.put(strings[37], configDataList);

                  Map result = null;
                  ConfigManagementInterface prms = NmmInterfaceHelper.getConfigManagementInterface(nmm);
                  // With no config management interface the push is skipped and navigation
                  // continues as if it had succeeded.
                  if (prms != null) {
                      try {
                          // Both connection maps are built with the same unit in both unit
                          // positions.
                          result = prms.pushFile(NmmConnectionPathHelper.getControllerMap(nmm, unit, unit), NmmConnectionPathHelper.getTargetMap(nmm, unit, unit), configData);
                          // The presence of one key in the result marks failure, while the value
                          // under a different key is passed as the message argument.
                          if ((result != null) && result.containsKey(strings[44])) {
                              errors.add(strings[20], new ActionError(strings[41], result.get(strings[27])));
                              return strings[25];
                          }
                      } catch (NmmOperationException ex) {
                          Trace.logError(strings[40], ex.getMessage());
                          errors.add(strings[21], new ActionError(strings[30]));
                          return strings[34];
                      } catch (DSViewException ex) {
                    	  Trace.logError(strings[19], ex.getMessage());
                          errors.add(strings[29], new ActionError(strings[31]));
                          return strings[33];
                      }
                  }
        	}
        	// Reached for every non-Next action and after a Next whose push succeeded or was
        	// skipped.
        	return super.navigate(pageAction, request, form, errors);
        }

/**
 * Returns the characters of the given string; a string shorter than two
 * characters gets its first character XOR-ed beforehand.
 * @param   str a string to be converted.
 * @return  the char array to be decoded.
 */
private static char[] toXorChars(String str)
{
    char[] c = str.toCharArray();
    if (c.length < 2)
    {
        c[0] = (char)(c[0] ^ 0x5a);
    }
    return c;
}
/**
 * Decodes the XOR-ed character array in place and returns it as an interned String.
 * @param   xorChars the XOR-ed characters.
 * @return  the decoded String.
 */
private static String decodeString(char[] xorChars)
{
	// The XOR key repeats every five characters: position i uses the constant picked by i % 5, so
	// position 7 gives 7 % 5 = 2 and is XOR-ed with 22.
	int size = xorChars.length;
	for (int i = 0; i < size; i++)
	{
		switch ((i % 5))
		{
			case 0:
				xorChars[i] = (char)(xorChars[i] ^ 6);
			break;
			case 1:
				xorChars[i] = (char)(xorChars[i] ^ 77);
			break;
			case 2:
				xorChars[i] = (char)(xorChars[i] ^ 22);
			break;
			case 3:
				xorChars[i] = (char)(xorChars[i] ^ 39);
			break;
			case 4:
				xorChars[i] = (char)(xorChars[i] ^ 90);
			break;
		}
	}
	// Interning lets equal entries in the table share one String instance.
	return new String(xorChars).intern();
}
}
