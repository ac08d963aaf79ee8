/*
 * Drives a multi-request import of an archive into the server database, running one step per call
 * to action and keeping its progress on the wizard form. The form carries the step number, the
 * uploaded file, the decrypted archive and a shared map of imported item lists from one request to
 * the next. Each database step runs inside the wizard's shared transaction, and the auth,
 * access-rights and consistency steps also hold the sync service's exclusive semaphore. Any failed
 * step resets the form, so the wizard has to start again at step 1.
 */
package com.valtarex.dsview.server.action.units.units.importdbase.dsview2x;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.db.DbConsistency;
import com.valtarex.dsview.server.db.symmetricds.DBSyncService;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.importer.ImportHelper;
import com.valtarex.dsview.server.service.importer.ImportService;
import com.valtarex.dsview.server.service.importer.dsview2x.DSView2xArchive;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Handles the running phase of the import wizard. It holds no instance state, so everything one
 * request needs from an earlier request must be read back from the form.
 */
public class ImportDsview2xDatabaseWizard$ImportDatabasePage
	extends WizardPage
{
	// encoded string table, decoded once at class load
	private static final String[] strings = {
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars(""))};

	/**
	 * Runs exactly one import step for this request and returns the forward name for the next
	 * page. Steps run in the order 1, 2, 3, 6, then 4 only when the form flag checked in step 6 is
	 * true, then 5 and 7. For example, with the flag false the sequence is 1, 2, 3, 6, 5, 7.
	 */
	@Override
	public String action(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
	{
		Trace.logInfo(strings[161], strings[183]);
		
		try
		{
			// Only top-level domain members may import. A rejected user, or a failed lookup below,
			// returns at once, before the timer starts, so these replies skip the two-second
			// minimum delay.
			if (User.getThreadUser().isTopLevelDomainMember() == false)
			{
				Trace.logInfo(strings[197], strings[195]);
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				errors.add(strings[194], new ActionError(strings[158]));
				return strings[151];
			}
		}
		catch (SQLException e)
		{
			Trace.logError(strings[145], strings[181], e);
			ImportDsview2xDatabaseWizard.resetForm(wizardForm);
			errors.add(strings[202], new ActionError(strings[175]));
			return strings[162];
		}
		
		// mark the start time
		long start = System.currentTimeMillis();
		
		// Each case either stores the next step number and a status entry on the form and picks
		// the success forward, or resets the form and picks that step's failure forward.
		String forward = "";
		// The step number is read back from the form, which is the only record of where the
		// previous request left off.
		int step = (int)(Integer) wizardForm.get(strings[152]);
		
		switch (step)
		{
			// initial step
			case 1:
				// Start importing the archive
				Trace.logInfo(strings[163], strings[186]);
				// Step 1 only loads the archive into the form and writes nothing to the database.
				// The empty map created on success is filled by steps 2 and 3, logged by step 5
				// and counted by step 7.
				if (importArchive(request, wizardForm, errors))
				{
					// Create a map to hold the imported items.
					wizardForm.set(strings[177], new HashMap<String,Object>());
					
					forward = strings[205];
					step = 2;
					wizardForm.set(strings[188], new Integer(step));
					wizardForm.set(strings[160], strings[172]);
					break;
				}
				
				// There was a problem...
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				forward = strings[166];
				break;
				
			// import authentication servers and users
			case 2:
				Trace.logInfo(strings[164], strings[143]);
				if (importAuthServersAndUsers(request, wizardForm, errors))
				{
					forward = strings[180];
					step = 3;
					wizardForm.set(strings[176], new Integer(step));
					wizardForm.set(strings[165], strings[206]);
					break;
				}
				
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				forward = strings[144];
				break;
				
			// import appliances and unit groups
			case 3:
				Trace.logInfo(strings[193], strings[208]);
				if (importAppliancesAndUnitGroups(request, wizardForm, errors))
				{
					forward = strings[155];
					step = 6;
					wizardForm.set(strings[170], new Integer(step));
					wizardForm.set(strings[187], strings[203]);
					break;
				}
				
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				forward = strings[141];
				break;
				
			// import access rights
			case 6:
				Trace.logInfo(strings[142], strings[192]);
				if (importAccessRights(request, wizardForm, errors))
				{
					forward = strings[157];
					// This form flag decides whether system settings are imported. When it is
					// false, step 4 is skipped and the wizard goes straight to the event-logging
					// step 5.
					if ((Boolean)wizardForm.get(strings[153]))
					{
						step = 4;
						wizardForm.set(strings[198], new Integer(step));
						wizardForm.set(strings[147], strings[199]);
						break;
					}
					
					step = 5;
					wizardForm.set(strings[200], new Integer(step));
					wizardForm.set(strings[150], strings[207]);
					break;
				}
				
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				forward = strings[178];
				break;
				
			// import system settings
			case 4:
				Trace.logInfo(strings[189], strings[184]);
				if (importSystemSettings(request, wizardForm, errors))
				{
					forward = strings[168];
					step = 5;
					wizardForm.set(strings[140], new Integer(step));
					wizardForm.set(strings[191], strings[185]);
					break;
				}
				
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				forward = strings[179];
				break;
				
			// log the import events results
			case 5:
				Trace.logInfo(strings[146], strings[204]);
				if (logImportEvents(request, wizardForm, errors))
				{
					forward = strings[190];
					step = 7;
					wizardForm.set(strings[154], new Integer(step));
					wizardForm.set(strings[196], strings[201]);
					break;
				}
				
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				forward = strings[169];
				break;
				
			// check the database consistency
			case 7:
				Trace.logInfo(strings[171], strings[159]);
				// The counts are copied onto the form before resetFormwizardForm runs, so the
				// final page can show them.
				if (checkDatabaseConsistency(request, wizardForm, errors))
				{
					// store the import counts
					storeImportCounts(wizardForm);
					
					// finished
					ImportDsview2xDatabaseWizard.resetForm(wizardForm);
					forward = strings[174];
					
					Trace.logInfo(strings[167], strings[148]);
					break;
				}
				
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				forward = strings[209];
				break;
				
			// Any step number outside the known set, such as 8, is logged with its value and ends
			// the wizard.
			default:
				Trace.logError(strings[149], strings[173] + step + strings[182]);
				ImportDsview2xDatabaseWizard.resetForm(wizardForm);
				forward = strings[156];
				break;
		}
		
		// Every step therefore takes at least two seconds of wall time. For example, a step that
		// finishes in 300 ms sleeps about 1700 ms before the forward is returned.
		sleepUntilMinimumElapsed(start, 2000);
		
		return forward;
	}
	
	/**
	 * Decrypts and parses the uploaded archive with the encryption properties held on the form,
	 * then stores the result on the form for the later steps. Returns false and adds an error when
	 * that fails, with SQL failures reported separately from all other exceptions.
	 */
	private boolean importArchive(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
	{
		boolean success = false;
		File file = null;

		try
		{
			Trace.logInfo(strings[34],strings[30]);
			// The file is assigned before the import call, so the finally block can see it even
			// when the import throws.
			file = (File) wizardForm.get(strings[42]);
			
			Properties encryptionProperties = (Properties) wizardForm.get(strings[40]);
			
			// import the archive
			DSView2xArchive archive = ImportService.importDSView2xArchive(file, encryptionProperties);
			
			Trace.logInfo(strings[37],strings[38]);
			
			// store the archive in the form
			wizardForm.set(strings[44], archive);
			success = true;
		}
		catch (SQLException se)
		{
			Trace.logError(strings[32],strings[35], se);
			errors.add(strings[33], new ActionError(strings[31]));
			success = false;
		}
		catch (Exception e)
		{
			Trace.logError(strings[41],strings[36], e);
			errors.add(strings[43], new ActionError(strings[39]));
			success = false;
		}
		finally
		{
			// The uploaded file is deleted whether or not the import succeeded. A retry after a
			// failure therefore needs a new upload.
			if (file != null)
			{
				file.delete();
			}
		}
		
		return success;
	}
	
	/**
	 * Imports auth servers, user groups and users in that order inside the shared transaction, and
	 * records each result list in the form's map. An exception marks the transaction rollback-only
	 * and returns false.
	 */
	private boolean importAuthServersAndUsers(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
	{
		boolean success = true;
		boolean tranzBegun = true;
		
		try
		{
			ImportDsview2xDatabaseWizard.tranz.begin();
			tranzBegun = true;
			
			DSView2xArchive archive = (DSView2xArchive) wizardForm.get(strings[131]);
			Properties encryptionProperties = (Properties) wizardForm.get(strings[139]);
			
			// get the map off of the wizard form.
			HashMap<String,Object> map = (HashMap<String,Object>) wizardForm.get(strings[129]);
			
			Trace.logInfo(strings[136], strings[115]);
			// This call does not wait. If another holder has the semaphore at that moment, the
			// step fails with an error instead of blocking.
			if (DBSyncService.getSemaphore().acquireExclusiveNow())
			{
				Trace.logInfo(strings[121],strings[120]);
				try
				{
					Trace.logInfo(strings[125],strings[123]);
					// The same archive and encryption properties go to each helper, and each
					// returned list replaces the previous one in importedItems only after it has
					// been stored in the map under its own key.
					List<Object> importedItems = ImportHelper.importAuthServers(ImportDsview2xDatabaseWizard.tranz, archive, encryptionProperties);
					
					// save the imported items in the map.
					map.put(strings[109], importedItems);
					Trace.logInfo(strings[111],strings[124] + importedItems.size());
					
					Trace.logInfo(strings[128],strings[113]);
					importedItems = ImportHelper.importUserGroups(ImportDsview2xDatabaseWizard.tranz, archive, encryptionProperties);
					
					// save the imported items in the map.
					map.put(strings[118], importedItems);
					Trace.logInfo(strings[126],strings[104] + importedItems.size());
					
					Trace.logInfo(strings[107],strings[110]);
					importedItems = ImportHelper.importUsers(ImportDsview2xDatabaseWizard.tranz, archive, encryptionProperties);
					
					// save the imported items in the map.
					map.put(strings[130], importedItems);
					Trace.logInfo(strings[133],strings[122] + importedItems.size());
					
					Trace.logInfo(strings[106],strings[127]);
				}
				catch (Throwable e)
				{
					// The semaphore is released on this path before the rethrow, so a failed
					// import never leaves it held. The outer catch then rolls the transaction back
					// for any Exception.
					Trace.logInfo(strings[105],strings[135]);
					DBSyncService.getSemaphore().releaseExclusive();
					throw e;
				}

				Trace.logInfo(strings[137],strings[114]);
				// This release happens only after all three imports have succeeded. Each path
				// through the acquired branch releases the semaphore exactly once.
				DBSyncService.getSemaphore().releaseExclusive();
			}
			else
			{
				// When the semaphore is not obtained, nothing has been imported, so only an error
				// is added and the transaction ends without being marked for rollback.
				Trace.logError(strings[116],strings[138]);
				errors.add(strings[108], new ActionError(strings[134]));
				success = false;
			}
		}
		catch (Exception se)
		{
			Trace.logError(strings[117],strings[119], se);
			errors.add(strings[132], new ActionError(strings[112]));
			ImportDsview2xDatabaseWizard.tranz.setRollbackOnly();
			success = false;
		}
		finally
		{
			// The transaction is ended on every path. Whether it commits depends on
			// setRollbackOnly having been called in the catch.
			if(tranzBegun)
			{
				ImportDsview2xDatabaseWizard.tranz.end();
				tranzBegun = false;
			}
		}
		
		return success;
	}
	
	/**
	 * Imports appliances and then unit groups through the archive inside the shared transaction,
	 * and stores both result lists in the form's map. Unlike the neighboring steps, it takes no
	 * semaphore.
	 */
	private boolean importAppliancesAndUnitGroups(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
	{
		boolean success = true;
		
		boolean tranzBegun = true;
		try
		{
			ImportDsview2xDatabaseWizard.tranz.begin();
			tranzBegun = true;
			
			DSView2xArchive archive = (DSView2xArchive) wizardForm.get(strings[45]);
			Properties encryptionProperties = (Properties) wizardForm.get(strings[66]);
			
			// get the map off of the wizard form.
			HashMap<String,Object> map = (HashMap<String,Object>) wizardForm.get(strings[62]);
			
			Trace.logInfo(strings[59],strings[49]);
			List<Object> importedItems = archive.importAppliances(ImportDsview2xDatabaseWizard.tranz, archive, encryptionProperties);
			
			// save the imported items in the map.
			map.put(strings[60], importedItems);
			Trace.logInfo(strings[46],strings[57] + importedItems.size());
			
			// count the units of each category that we've imported.
			int kvmUnits = countUnitsInCategory(importedItems, 1);
			// The appliance list is scanned once per category, so an appliance that belongs to
			// several categories is counted in each of them.
			int powerUnits = countUnitsInCategory(importedItems, 2);
			int consoleUnits = countUnitsInCategory(importedItems, 3);
			Trace.logInfo(strings[50],
					strings[48] + kvmUnits + strings[53] + powerUnits + strings[65] + consoleUnits);
			
			Trace.logInfo(strings[47],strings[63]);
			importedItems = archive.importUnitGroups(ImportDsview2xDatabaseWizard.tranz, archive, encryptionProperties);
			
			// save the imported items in the map.
			map.put(strings[52], importedItems);
			Trace.logInfo(strings[55],strings[67] + importedItems.size());
				
			Trace.logInfo(strings[58],strings[51]);

			// The current user's view settings are changed only when the kvmUnits count from
			// category 1 is nonzero.
			if(kvmUnits != 0)
			{
				// Update the CustomView settings of the current user.
				updateCustomViewSettings();
			}
		}
		catch (Exception e)
		{
			Trace.logError(strings[61],strings[56], e);
			errors.add(strings[64], new ActionError(strings[54]));
			ImportDsview2xDatabaseWizard.tranz.setRollbackOnly();
			success = false;
		}
		finally
		{
			if(tranzBegun)
			{
				ImportDsview2xDatabaseWizard.tranz.end();
				tranzBegun = false;
			}
		}
		
		return success;
	}
	
	/**
	 * Imports access rights inside the shared transaction while holding the exclusive semaphore.
	 * Those rights are imported after users, groups and appliances because steps 2 and 3 always
	 * run before step 6.
	 */
	private boolean importAccessRights(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
	{
		boolean success = true;
		boolean tranzBegun = true;
		try
		{
			ImportDsview2xDatabaseWizard.tranz.begin();
			tranzBegun = true;
			
			DSView2xArchive archive = (DSView2xArchive) wizardForm.get(strings[6]);
			Properties encryptionProperties = (Properties) wizardForm.get(strings[18]);

			Trace.logInfo(strings[2],strings[5]);
			// This call waits up to 120000 ms, which is two minutes, for the semaphore, rather
			// than failing at once as step 2 does.
			if (DBSyncService.getSemaphore().acquireExclusive(120000))
			{
				Trace.logInfo(strings[16],strings[7]);
				try
				{
					Trace.logInfo(strings[9],strings[8]);
					archive.importAccessRights(ImportDsview2xDatabaseWizard.tranz, archive, encryptionProperties);
				}
				catch (Throwable e)
				{
					Trace.logInfo(strings[11],strings[12]);
					DBSyncService.getSemaphore().releaseExclusive();
					throw e;
				}
				
				Trace.logInfo(strings[14],strings[3]);
				DBSyncService.getSemaphore().releaseExclusive();
			}
			else
			{
				Trace.logError(strings[17],strings[19]);
				errors.add(strings[1], new ActionError(strings[15]));
				success = false;
			}
		}
		catch (Exception e)
		{
			Trace.logError(strings[4],strings[13], e);
			errors.add(strings[0], new ActionError(strings[10]));
			ImportDsview2xDatabaseWizard.tranz.setRollbackOnly();
			success = false;
		}
		finally
		{
			if(tranzBegun)
			{
				ImportDsview2xDatabaseWizard.tranz.end();
				tranzBegun = false;
			}
		}

		return success;
	}
	
	/**
	 * Imports system settings in the shared transaction with no semaphore. It is reached only when
	 * the step-6 flag is set.
	 */
	private boolean importSystemSettings(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
	{
		boolean success = true;
		boolean tranzBegun = true;
		try
		{
			ImportDsview2xDatabaseWizard.tranz.begin();
			tranzBegun = true;
			
			DSView2xArchive archive = (DSView2xArchive) wizardForm.get(strings[22]);
			Properties encryptionProperties = (Properties) wizardForm.get(strings[20]);
			
			Trace.logInfo(strings[29],strings[28]);
			ImportHelper.importSystemSettings(ImportDsview2xDatabaseWizard.tranz, archive, encryptionProperties);
			Trace.logInfo(strings[26],strings[27]);
		}
		catch (Exception e)
		{
			Trace.logError(strings[21],strings[25], e);
			errors.add(strings[23], new ActionError(strings[24]));
			ImportDsview2xDatabaseWizard.tranz.setRollbackOnly();
			success = false;
		}
		finally
		{
			if(tranzBegun)
			{
				ImportDsview2xDatabaseWizard.tranz.end();
				tranzBegun = false;
			}
		}
		
		return success;
	}
	
	/**
	 * Passes the map of imported lists built by steps 2 and 3 to the event logger. It returns true
	 * unless logEvents throws, in which case the exception propagates out of action.
	 */
	private boolean logImportEvents(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
	{
		boolean success = true;
		
		// get the map off of the wizard form.
		HashMap<String,Object> map = (HashMap<String,Object>) wizardForm.get(strings[91]);
		
		Trace.logInfo(strings[92],strings[93]);
		
		ImportHelper.logEvents(map);
		
		return success;
	}
	
	/**
	 * Makes sure the current user's own view settings contain a particular field, and creates the
	 * settings record when none exists. A SQLException is swallowed, so a failure here never fails
	 * the import step that called it.
	 */
	private void updateCustomViewSettings()
	{
		try
		{
			User currentUser = User.getThreadUser();
			
			// Find the current user's own CustomView settings, creating them if needed.
			Settings settings = Settings.findByOwnerAndTargetAndName(currentUser, currentUser, strings[73]);
			// A new Settings object comes from the injection service and belongs to the current
			// user as both owner and target. It is saved only if the field check below changes it.
			if (settings == null)
			{
				settings = GlobalInjectService.getService(Settings.class);

				settings.setUser(currentUser);
				settings.setTargetUser(currentUser);
				settings.setName(strings[69]);
			}
			
			// Get the current CustomView fields
			String customViewFields = settings.getProperty(strings[71]);
			// When the stored settings have no field list, the stock view's fields are used as the
			// starting point. The appended result is then saved as the user's own list.
			if (customViewFields == null)
			{
				// There are none, so use the fields of the stock CustomView.
				customViewFields = ActionUtils.getCustomView(strings[70]).getFields();
				
			}
			
			// Do we need to actually modify the list of Cv fields?
			if (customViewFields.indexOf(strings[74]) == -1)
			{
				// Append the new field.
				customViewFields = customViewFields + strings[72];
				
				// Set the new custom view
				settings.setProperty(strings[68], customViewFields);
				
				// Save the updated settings...
				settings.save();
			}
		}
		catch (SQLException e)
		{
			// Ignored.
		}
	}
	
	/**
	 * Runs the database consistency check while holding the exclusive semaphore, waiting up to two
	 * minutes for it. It returns true both after the check and when the semaphore could not be
	 * obtained. An exception from the check propagates after the semaphore has been released.
	 */
	private boolean checkDatabaseConsistency(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
	{
		// lock the semaphore and check the consistency
		Trace.logInfo(strings[100], strings[98]);
		
		// The check runs only while no one else holds the semaphore, and the release below pairs
		// with this acquire.
		if (DBSyncService.getSemaphore().acquireExclusive(120000))
		{
			Trace.logInfo(strings[103], strings[101]);
			try
			{
				DbConsistency.performCheck();
			}
			catch (Throwable e)
			{
				Trace.logInfo(strings[102], strings[99]);
				DBSyncService.getSemaphore().releaseExclusive();
				throw e;
			}
			
			Trace.logInfo(strings[95], strings[97]);
			DBSyncService.getSemaphore().releaseExclusive();
			return true;
		}
		
		// failed to quiet down sym sync, so just skip consistency
		Trace.logInfo(strings[94], strings[96]);
		return true;
	}
	
	/**
	 * Blocks the calling thread until at least the given number of milliseconds have passed since
	 * start. When that time has already been exceeded, it returns without sleeping.
	 */
	private void sleepUntilMinimumElapsed(long start, long milliseconds)
	{
		// get the elapsed time
		long elapsed = 0;
		
		try
		{
			// For example, with start 1000 ms ago and a minimum of 2000, elapsed is 1000 and the
			// sleep below is 1000 ms. With exactly 2000 elapsed, the test fails and the sleep is 0
			// ms.
			elapsed = System.currentTimeMillis() - start;
			
			// nothing to do if we're past the elapsed time
			if (elapsed > milliseconds)
			{
				return;
			}
		}
		catch (Exception e)
		{
			// no exception should occur, but just skip the sleep anyway
			return;
		}
		
		// sleep until we're at the minimum elapsed time
		try
		{
			// An interrupted sleep simply ends early, so the delay is a best-effort minimum and
			// not a guarantee.
			Thread.sleep(milliseconds - elapsed);
		}
		catch (Exception e)
		{
			// ignore any exception; we should always catch InterruptedException
		}
	}
	
	/**
	 * Copies five list sizes from the map onto the form as Integer fields. A list missing from the
	 * map is recorded as 0, so skipped steps still leave a defined count.
	 */
	private void storeImportCounts(WizardActionForm wizardForm)
	{
		// get the map off of the wizard form.
		HashMap<String,Object> map = (HashMap<String,Object>) wizardForm.get(strings[79]);
		
		// store the size of each imported list on the form
		int count = 0;
		if (map.containsKey(strings[76]))
		{
			count = ((List<Object>)map.get(strings[89])).size();
		}
		wizardForm.set(strings[90], new Integer(count));
		
		count = 0;
		if (map.containsKey(strings[88]))
		{
			count = ((List<Object>)map.get(strings[78])).size();
		}
		wizardForm.set(strings[87], new Integer(count));
			
		count = 0;
		if (map.containsKey(strings[83]))
		{
			count = ((List<Object>)map.get(strings[82])).size();
		}
		wizardForm.set(strings[84], new Integer(count));
		
		count = 0;
		if (map.containsKey(strings[86]))
		{
			count = ((List<Object>)map.get(strings[75])).size();
		}
		wizardForm.set(strings[77], new Integer(count));
		
		count = 0;
		if (map.containsKey(strings[85]))
		{
			count = ((List<Object>)map.get(strings[81])).size();
		}
		wizardForm.set(strings[80], new Integer(count));
	}

	/**
	 * Counts only elements that are Unit instances and report membership of the given category
	 * through findCategory. Other object types in the list are skipped, and an empty list gives 0.
	 */
	private int countUnitsInCategory(List<Object> units, int category) throws SQLException
	{
		int count = 0;
		// look for units of the category type
		for (Object object : units)
		{
			if (!(object instanceof Unit))
			{
				continue;
			}

			Unit unit = (Unit) object;

			// findCategory may hit the database, which is why this method declares SQLException.
			if (unit.findCategory(category))
			{
				// tally a single unit of that category type.
				count++;
			}
		}

		return count;
	}
	
	/**
	 * Turns the literal into a char array for decode. For a one-character literal, that character
	 * is first XORed with 0x72, so it ends up XORed with both 0x72 and the index-0 key of 93.
	 */
	private static char[] toKeyChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x72;
		}
		return chars;
	}
	
	// XOR-decodes the characters with a five-value rotating key
	private static String decode(char[] chars)
	{
		// The key depends only on the character's position. For example, index 7 gives 7 % 5 = 2,
		// which selects 22, and index 10 wraps back to 93. Applying the same pass again restores
		// the input, because XOR with a fixed key undoes itself.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 93;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded entries share one String instance in the pool.
		return new String(chars).intern();
	}
}
