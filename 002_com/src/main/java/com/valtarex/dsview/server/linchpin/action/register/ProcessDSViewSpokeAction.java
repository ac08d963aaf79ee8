/*
 * Struts action that reads an integer action code from a dynamic form, runs the matching spoke
 * operation (stop the system service, start it, take a snapshot, or deregister) and writes a
 * single result byte to the HTTP response. The operations share one convention: 1 means success
 * and 0 means failure. spokeDoSnapshot calls unLockSpoke after syncing, so a successful snapshot
 * also restarts the service. deRegisterSpoke runs spokeDoRepication only after the mapping tables
 * have been removed. execute logs and swallows exceptions and returns null, so the response byte
 * is the whole reply.
 */
package com.valtarex.dsview.server.linchpin.action.register;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.symmetricds.SymmSpokeMngr;
import com.valtarex.dsview.server.linchpin.service.deRegister.DeRegisterRPMService;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ProcessDSViewSpokeAction extends Action
{
    /**
     * Action codes compared with the parsed form value in execute; callers must send these exact
     * integers.
     */
    public static final int SPOKE_LOCK = 1;
    public static final int SPOKE_UNLOCK = 2;
    public static final int SPOKE_MAPPING_TABLE_INIT = 3;
    public static final int SPOKE_SNAPSHOT = 4;
    public static final int SPOKE_DEREGISTER = 5;

    // encoded strings
    private static final String[] encodedStrings = {
            decodeToString(encodeToChars("")),                                                                      /* 0 */
            decodeToString(encodeToChars("")),                                                                      /* 1 */
            decodeToString(encodeToChars("")),                                                                      /* 2 */
            decodeToString(encodeToChars("")),                                                                      /* 3 */
            decodeToString(encodeToChars("")),                                                                      /* 4 */
            decodeToString(encodeToChars("")),                                                                      /* 5 */
            decodeToString(encodeToChars("")),                                                                      /* 6 */
            decodeToString(encodeToChars("")),                                                                      /* 7 */
            decodeToString(encodeToChars("")),                                                                      /* 8 */
            decodeToString(encodeToChars("")),                                                                      /* 9 */
            decodeToString(encodeToChars("")),                                                                      /* 10 */
            decodeToString(encodeToChars("")),                                                                      /* 11 */
            decodeToString(encodeToChars("")),                                                                      /* 12 */
            decodeToString(encodeToChars("")),                                                                      /* 13 */
            decodeToString(encodeToChars("")),                                                                      /* 14 */
            decodeToString(encodeToChars(""))                                                                        /* 15 */};

    /**
     * Runs the requested spoke action and writes its result code to the response.
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        int bp = Handler.bp; 
        ServletOutputStream outputStream = null;
        // Starts at 1, so a code that runs no operation still reports success. For example,
        // SPOKE_MAPPING_TABLE_INIT (3) calls nothing, and an unmatched code such as 7 falls
        // outside every case.
        int errorCode = 1;
        try
        {
            // The cast throws ClassCastException if the mapping supplies another form type; the
            // catch below logs it, and no byte is written.
            DynaActionForm dynaForm = (DynaActionForm) form;

            String formValue = (String) dynaForm.get(encodedStrings[6]);
            // A missing or non-numeric value makes parseInt throw NumberFormatException; it is
            // caught below, so the client gets an empty response instead of 0.
            int action = Integer.parseInt((String) dynaForm.get(encodedStrings[4]));
            switch (action)
            {
            case SPOKE_LOCK:
                errorCode = lockSpoke();
                if(bp==0){
                	break;
                }
            case SPOKE_UNLOCK:
                errorCode = unLockSpoke();
                if(bp==0){
                	break;
                }
            case SPOKE_MAPPING_TABLE_INIT:
                if(bp==0){
                	break;
                }
            case SPOKE_SNAPSHOT:
                errorCode = spokeDoSnapshot();
                if(bp==0){
                	break;
                }
            case SPOKE_DEREGISTER:
                errorCode = deRegisterSpoke();
            }

            // The stream is opened only after the operation returns. An exception escaping an
            // operation, which can happen only from deRegisterSpoke, skips the write entirely.
            outputStream = response.getOutputStream();
            // write(int) sends only the low eight bits, so the client reads exactly one byte, 0 or
            // 1.
            outputStream.write(errorCode);
            outputStream.flush();
        }
        catch (Exception e)
        {
            Trace.logError(encodedStrings[5], encodedStrings[7], e);
        }
        finally
        {
            // Closing in finally releases the stream even when write or flush throws; a failing
            // close propagates out of execute, which is declared to throw Exception.
            if (outputStream != null)
            {
                outputStream.close();
            }
        }
        // Returning null tells Struts the response is already complete, so no forward or view
        // rendering follows.
        return null;
    }

    /**
     * Stops the system service; returns 1 on success, 0 on failure.
     */
    public int lockSpoke()
    {
        // Every exception from stopping the service is logged and turned into 0, so callers never
        // see it.
        try
        {
            SymmDSViewHubMngr.stopSystemService();
            return 1;
        }
        catch (Exception e)
        {
            Trace.logError(encodedStrings[3], encodedStrings[2], e);
            return 0;
        }
    }

    /**
     * Starts the system service; returns 1 on success, 0 on failure.
     */
    public int unLockSpoke()
    {
        try
        {
            SymmDSViewHubMngr.startSystemService();
            return 1;
        }
        catch (Exception e)
        {
            Trace.logError(encodedStrings[15], encodedStrings[14], e);
            return 0;
        }
    }

    /**
     * Prepares the temp table, runs the procedure, syncs the tables and restarts the system service.
     */
    public int spokeDoSnapshot()
    {
        try
        {
            // The service is looked up from the global injector on each call rather than kept in a
            // field.
            RegisterRPMService linchpinSpokeTableMngr = GlobalInjectService.getService(RegisterRPMService.class);
            // Steps run in order: temp table, procedure, sync, restart. A failure at any step
            // jumps to the catch, so unLockSpoke is not reached and the service is not started
            // again.
            linchpinSpokeTableMngr.createTempTable(encodedStrings[10]);
            linchpinSpokeTableMngr.executeProcedue(encodedStrings[13]);
            // sync the tables
            SymmSpokeMngr.getInstance().sync(true);
            // The result of unLockSpoke is ignored: if restarting fails it logs and returns 0, yet
            // the snapshot still returns 1.
            unLockSpoke();
            return 1;
        }
        catch (Exception e)
        {
            Trace.logError(encodedStrings[12], encodedStrings[11], e);
            return 0;
        }
    }

    /**
     * Syncs the tables without a snapshot.
     */
    public boolean spokeDoRepication()
    {
        // Uses sync(false), where spokeDoSnapshot uses sync(true). It returns a boolean rather
        // than the int codes of the other operations, and deRegisterSpoke converts that boolean.
        try
        {
            // sync the tables
            SymmSpokeMngr.getInstance().sync(false);
            return true;
        }
        catch (Exception e)
        {
            Trace.logError(encodedStrings[1], encodedStrings[0], e);
            return false;
        }
    }

    /**
     * Deletes the mapping tables and then runs replication.
     */
    public int deRegisterSpoke()
    {
        // No try block here, so a failing lookup or deletion propagates to execute's catch, where
        // it is logged and no result byte is sent.
        DeRegisterRPMService deRegistSpokeTabelMngr = GlobalInjectService.getService(DeRegisterRPMService.class);
        int errorCode = 1;
        if (!deRegistSpokeTabelMngr.deleteMappingTables())
        {
            errorCode = 0;
            Trace.logError(encodedStrings[9], encodedStrings[8]);
        }
        // Replication runs only after a successful deletion, and its outcome becomes the result.
        // For example, deletion succeeds and the sync fails: errorCode goes 1, then 0.
        if (errorCode != 0)
            if (spokeDoRepication())
                errorCode = 1;
            else
                errorCode = 0;
        return errorCode;
    }
    
    /**
     * Returns the characters of str unchanged when there are two or more. A shorter input has its
     * first character XORed with the same key character that decodeToString uses at position 4.
     */
    private static char[] encodeToChars(String str) {
		char[] out = str.toCharArray();
        if (out.length >= 2) {
        	return out;
        } else {
        	out[0] ^= '\t';
        	return out;
        }
	}

	/**
	 * XORs each character in place with a key character chosen by index mod 5, so indexes 0, 5, 10
	 * share the first key. It then builds a String and interns it so equal results share one
	 * instance. The passed array is overwritten.
	 */
	private static String decodeToString(char[] array) {
		final int k = 5;
		char[] s = array;
		for (int i = 0, n = s.length; n > i; i++) {
			final char c = s[i];
			int e;
			switch (i % k) {
			case 0 : 
				e = '.';
				break;
			case 1 : 
				e = '&';
				break;
			case 2 : 
				e = '0';
				break;
			case 3 : 
				e = '!';
				break;
			default : //case 4 : 
				e = '\t';
			}
			s[i] = (char)(c ^ e);
		}
		return new String(s).intern();
	}

}
