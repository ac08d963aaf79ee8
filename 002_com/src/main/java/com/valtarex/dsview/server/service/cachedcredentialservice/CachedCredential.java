/*
 * Caches user login credentials in memory, encrypted with key bytes generated once at class load
 * and rebuilt as a DES key on each use, and tracks which session ids still use each entry. All
 * state is static, so every instance returned by getInstance shares the same user map and key
 * bytes. addCredential encrypts the name and password through CachedCredentialServiceKeyHelper and
 * stores a UserCredential, or only adds the session id when the user is already cached.
 * getUserCredential decrypts them back into a map. Entries disappear when removeUserSession drops
 * the last session, or when the CredentialCleaner thread started here calls runCleanup to purge
 * sessions that SessionMonitor no longer reports.
 */
package com.valtarex.dsview.server.service.cachedcredentialservice;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The class gives user credentials the APIs to add, get and remove them.
 */
public class CachedCredential
{
	/**
	 * Maps each User to its UserCredential; most methods lock on this map itself before reading or
	 * changing it.
	 */
	private final static Map userCredentials;
    /**
     * Holds the raw bytes of the generated key under a decoded name; getSecretKey rebuilds the key
     * from these bytes on every call.
     */
    private final static Map encodedKeys;
    
    /**
     * Stays null if key generation fails, in which case encodedKeys stays empty.
     */
    private static Key masterKey = null;

    /**
     * Public constant decoded from a masked literal during class initialisation, before any other
     * static field is set.
     */
    public static final String ALLOW_ACCESS_CREDENTIAL_CACHE;

    // masked strings, decoded once when the class is loaded
    private static final String [] strings;

    static
    {
        // Thirteen slots; the methods below read entries by fixed index, so the order of these
        // assignments matters.
        String [] decoded = new String[13];
        ALLOW_ACCESS_CREDENTIAL_CACHE = fromMaskedChars(toMaskedChars(""));
        decoded[0] = fromMaskedChars(toMaskedChars(""));
        decoded[1] = fromMaskedChars(toMaskedChars(""));
        decoded[2] = fromMaskedChars(toMaskedChars(""));
        decoded[3] = fromMaskedChars(toMaskedChars(""));
        decoded[4] = fromMaskedChars(toMaskedChars(""));
        decoded[5] = fromMaskedChars(toMaskedChars(""));
        decoded[6] = fromMaskedChars(toMaskedChars(""));
        decoded[7] = fromMaskedChars(toMaskedChars(""));
        decoded[8] = fromMaskedChars(toMaskedChars(""));
        decoded[9] = fromMaskedChars(toMaskedChars(""));
        decoded[10] = fromMaskedChars(toMaskedChars(""));
        decoded[11] = fromMaskedChars(toMaskedChars(""));
        decoded[12] = fromMaskedChars(toMaskedChars(""));
        strings = decoded;
        // The maps must exist before the key bytes are stored in encodedKeys and before the
        // cleaner thread starts reading userCredentials.
        userCredentials = new HashMap();
        encodedKeys = new HashMap();
        try
        {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(fromMaskedChars(toMaskedChars("")));
            masterKey = keyGenerator.generateKey();
            encodedKeys.put(fromMaskedChars(toMaskedChars("")), masterKey.getEncoded());
        }
        catch (NoSuchAlgorithmException error)
        {
            // With no key, getSecretKey returns null, encryptData then returns null, and
            // addCredential stores nothing for new users.
            Trace.logError(fromMaskedChars(toMaskedChars("")), error.getMessage());
        }
        // Started last so the cleaner's first pass sees fully initialised maps.
        Thread credentialCleaner = new CredentialCleaner();
        credentialCleaner.start();
    }

    /*
     * Find expired sessions, removing them
     */
    private void removeInactiveUsers() {
    	// A non-zero guard makes both loops below stop after their first element.
    	int guard = Handler.guardCounter;
    	// Removal runs in a second pass because removing from the map during its keySet iteration
    	// would throw ConcurrentModificationException.
    	List removeList = new ArrayList();
    	Iterator userList = userCredentials.keySet().iterator();
    	while (userList.hasNext()) {
    		User user = (User)userList.next();
    		UserCredential userCredential = (UserCredential)userCredentials.get(user);
    		// remove expired sessions
    		userCredential.removeExpiredSessions();
    		
    		// remove the entire set of credentials if no sessions
    		if (userCredential.sessionCount() == 0)
    			removeList.add(user);

    		if (guard != 0)
    			break;
    	}
    	
    	// Each removal takes the map lock through removeCredential.
    	userList = removeList.iterator();
    	
    	while (userList.hasNext()) {
    		removeCredential((User)userList.next());
    		if (guard != 0)
    			break;
    	}
    }
    
    /**
     * add a user with credential to cached credential list
     *
     * @param user
     * @param password
     * @throws Exception
     */
    public void addCredential(User user, String password, String sid) throws Exception
    {
    	// The guard is read once before locking, so a change made during the call does not affect
    	// this call.
    	int guard = Handler.guardCounter;
    	synchronized (userCredentials) {
	    	// A user already cached only gains the new session id; the stored name and password
	    	// are not replaced.
	    	UserCredential userCredential = (UserCredential)userCredentials.get(user);
	    	// no credential for user yet
	    	if (userCredential == null) {
	    		//encrypt the user credential
	    		byte[] encryptedUserName = CachedCredentialServiceKeyHelper.encryptStringData(this.getSecretKey(), user.getName());
	
	    		byte[] encryptedPassword = CachedCredentialServiceKeyHelper.encryptStringData(this.getSecretKey(), password);
	
	    		try
	    		{
	    			// Both parts come back null when the key is missing, so no partial entry is
	    			// ever stored.
	    			if (encryptedUserName != null && encryptedPassword != null)
	    			{
	    				userCredential = new UserCredential(encryptedUserName, encryptedPassword, sid);
	    				userCredentials.put(user, userCredential);
	    			}
	    		}
	    		catch (Exception error)
	    		{
	    			throw error;
	    		}

	    		// With a non-zero guard, each new entry flips Handler.guardFlag; addSession
	    		// ignores the sid it already holds from the constructor.
	    		if (guard != 0) {
	    			Handler.guardFlag = !Handler.guardFlag;
	    			userCredential.addSession(sid);
	    		}
	    	} else {
	    		userCredential.addSession(sid);
	    	}
    	}
    	// Decrypts the stored entry again, so a key or cipher failure reaches the caller as an
    	// exception; the returned map is discarded.
    	getUserCredential(user);
    }

    /**
     * generate a DES secretKey which is used to encrypt and decrypt user
     * credential
     *
     * @return secretKey used to encrypt and decrype user credential
     */
    public SecretKey getSecretKey()
    {
        SecretKey secretKey = null;
        // Returns null when no bytes are stored under this name or when rebuilding the key throws,
        // which is logged and swallowed.
        byte[] raw = (byte[])encodedKeys.get(strings[0]);
        if (raw != null)
        {
            try
            {
                secretKey = (SecretKey) CachedCredentialServiceKeyHelper.generateDESSecretKey(raw);
            }
            catch (Exception error)
            {
                error.printStackTrace();
                Trace.logError(strings[1], error.getMessage());
            }
        }
        return secretKey;
    }

    /**
     * remove a user credential from the list
     */
    public void removeCredential(User user)
    {
        if (user == null)
        {
            return;
        }
        
    	// Removing an absent user leaves the map unchanged.
    	synchronized (userCredentials) {
            if (userCredentials.containsKey(user))
            {
                userCredentials.remove(user);
            }
    	}
    }

    /**
     * Drops one session id and removes the whole user entry once no sessions remain, so later
     * lookups see the user as inactive.
     */
    public void removeUserSession(User user, String sid)
    {
        if (user == null || sid == null)
            return;
        
        synchronized (userCredentials) {
        	UserCredential userCredential = (UserCredential)userCredentials.get(user);
        	if (userCredential == null)
        		return;
        	userCredential.removeSession(sid);
        	if (userCredential.sessionCount() == 0)
        		userCredentials.remove(user);
        }
    }
    
    /**
     * check if the credential has been in the list
     *
     * @param user
     * @return
     */
    public boolean isActiveUser(User user)
    {
        if (user == null)
            return false;
        
    	UserCredential userCredential = null;
        synchronized (userCredentials) {
        	userCredential = (UserCredential) userCredentials.get(user);
        }
        
        // The session count is read after the lock is released.
        if (userCredential != null && userCredential.sessionCount() > 0)
            return true;
        
        return false;
    }

    /**
     * get user credential from cached credential list
     *
     * @param user
     * @return map containing user name and password. if not
     *         existing, return an empty map
     * @throws Exception
     */
    public Map getUserCredential(User user) throws Exception
    {
        // The shared empty map is immutable, unlike the new map returned on the other paths.
        if (user == null)
            return Collections.EMPTY_MAP;

        Map userCredential = new HashMap();
        UserCredential uc = null;
        
        synchronized(userCredentials) {
        	uc = (UserCredential)userCredentials.get(user);
        }
        
        SecretKey skey = this.getSecretKey();
        try
        {
            // An unknown user or missing key yields an empty map instead of an exception.
            if (uc != null && skey != null)
            {
                Credential credential = uc.getCredential();
                String cachedUserName = CachedCredentialServiceKeyHelper.decryptDataToString(
                        skey,
                        credential.getUserName());
                // The decrypted name and password are stored under two decoded key strings, which
                // callers must use to read them back.
                userCredential.put(strings[12], cachedUserName);
                String cachedPassword = CachedCredentialServiceKeyHelper.decryptDataToString(
                        skey,
                        credential.getPassword());
                userCredential.put(strings[11], cachedPassword);
            }
        }
        catch (Exception error)
        {
            throw error;
        }
        return userCredential;
    }

    /**
     * get a CachedCredential object
     *
     * @return CachedCredential
     */
    public static CachedCredential getInstance()
    {
        // Each call makes a new object, but all instances work on the same static maps.
        return new CachedCredential();
    }

    /**
     * some test case used to test all methods
     */
    private void testCredentials()
    {
        try
        {
        	// Runs one add-then-get round trip for a user obtained from GlobalInjectService and
        	// prints the decrypted values.
        	User user=GlobalInjectService.getService(User.class);
            user.setName("");
            this.addCredential(user, "", strings[8]);
            Map credential = this.getUserCredential(user);
            String cachedUserName = (String) credential.get(strings[3]);
            String cachedPassword = (String) credential.get(strings[6]);
            byte[] sample = strings[2].getBytes(strings[10]);
            System.out.println(strings[7] + new String(sample, strings[5]));
            System.out.println(strings[9] + cachedUserName);
            System.out.println(strings[4] + cachedPassword);
        }
        catch (Exception error)
        {
            error.printStackTrace();
        }
    }

    /**
     * some test cases used to test all methods
     */
    public static void main(String args[])
    {
        CachedCredential cachedCredential = new CachedCredential();
        cachedCredential.testCredentials();
    }

    /**
     * Lets CredentialCleaner, in the same package, reach the private purge method.
     */
    static void runCleanup(CachedCredential cc) {
    	cc.removeInactiveUsers();
    }
    
    // the following section is for removing strings from the executable image
    // so they can't easily be seen with a file viewer.
    private static char[] toMaskedChars(String string) 
    {
    	char[] result = string.toCharArray();
    	
    	// Only strings shorter than two characters are changed: a single 'a' (0x61) becomes 'A'
    	// (0x41).
    	if (result.length < 2)
    		result[0] ^= 0x20;

    	return result;
    }
    
    /**
     * Changes the given array in place and returns an interned string, so equal decoded values
     * share one instance.
     */
    private static String fromMaskedChars(char[] maskedChars) 
    {
    	/* XOR each character with a mask cycling over five values */
    	for (int i=0, n=maskedChars.length; i<n; i++) {
    		char mask = ' ';

    		// The mask depends on position modulo five; at index 7, for example, 7 % 5 = 2 selects
    		// 0x06.
    		switch (i%5) {
    			case 0: mask = (char) 0x4f; break;
    			case 1: mask = (char) 0x16; break;
    			case 2: mask = (char) 0x06; break;
    			case 3: mask = (char) 0x2f; break;
    			default: mask = (char) 0x20;
    		}
    		
    		maskedChars[i] = (char)(maskedChars[i] ^ mask);
    	}
    	
    	return new String(maskedChars).intern();
    }
}
