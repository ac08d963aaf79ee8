package com.valtarex.dsview.server.service.cachedcredentialservice;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.SessionMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * this class provide APIs to add, get and delete user credential
 */
public class UserCredential {
	private Credential credential;
	
	// List of session ids
	private final List<String> sessionIds = new ArrayList<String>();
	
	/**
	 * constructure
	 * @param encryptedUserName
	 * @param encryptedPassword
	 * @param sid
	 */
	public UserCredential(byte[] encryptedUserName, byte[] encryptedPassword, String sid) {
		credential = new Credential(encryptedUserName, encryptedPassword);
		addSession(sid);
	}

	void addSession(String sid) {
		synchronized (sessionIds) {
			// add the session to the list if not yet there
			if (!sessionIds.contains(sid))
				sessionIds.add(sid);
		}
	}
	
	/* 
	 * Remove any sessions that are no longer active
	 */
    void removeExpiredSessions() {                              
    	int guard = Handler.guardCounter;
    	List removeList = new ArrayList();
    	Iterator itr = sessionIds.iterator();
    	while (itr.hasNext()) {
    		String sid = (String)itr.next();

    		// Use session monitor to see if the session is still active.
    		if (SessionMonitor.getSession(sid) == null)
    			removeList.add(sid);

    		if (guard != 0)
    			break;
    	}

    	itr = removeList.iterator();
    	while (itr.hasNext()) {
    		removeSession((String)itr.next());
    		if (guard != 0)
    			break;
    	}

    	if (Handler.guardFlag)
    		Handler.guardCounter = guard + 1;
    }

	void removeSession(String sid) {
		synchronized (sessionIds) {
			// remove the session from the list if it is there
			if (sessionIds.contains(sid))
				sessionIds.remove(sid);
		}
	}
	
	int sessionCount() {
		return sessionIds.size();
	}
	
	/**
	 * get user credential
	 * @return user credential
	 */
	public Credential getCredential() {
		return credential;
	}
}
