/*
 * Keeps the status of power requests in a map keyed by request ID and removes old entries in the
 * background. checkIn builds a timestamped PowerResult, stores it in the map and appends it to
 * insertionOrder, which therefore stays in creation order. The update methods change fields of a
 * stored result, and checkOut returns a result, removing it only once its request status is 6. A
 * daemon CleanUpThread calls purgeOutdatedObjects every two minutes, and that method walks
 * insertionOrder from the oldest entry to drop results past the retention time. The random source,
 * the insertion list and the cleanup thread are static, so every instance shares them, while each
 * instance has its own result map.
 */
package com.valtarex.dsview.server.service.power;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class PowerOperationsResultHelper {

    
	private static final Logger log=Logger.getLogger(unscrambleChars(scrambleChars("")));
    /**
     * Holds the map handed to the constructor, not a copy, so other holders of that map see every
     * put and remove made here.
     */
    private final ConcurrentHashMap<String, PowerResult> results;

    /**
     * Static, so a purge run by any instance sets this time for all of them.
     */
    private static long lastPurgeTime = 0;
    
    /**
     * Shared by all instances and replaced each time the constructor runs; generateKey
     * synchronizes on it while drawing bytes.
     */
    private static SecureRandom random = null;

    /**
     * Holds entries in creation order, which lets the purge stop at the first entry that is still
     * young enough; checkIn, checkOut and the purge all change it.
     */
    private static Vector<Object> insertionOrder = new Vector<Object>();
    
    /**
     * Created only by the first constructor call, so the thread's owner stays that first instance
     * and purges only that instance's map.
     */
    static CleanUpThread cleanUpThread = null;

    public PowerOperationsResultHelper(ConcurrentHashMap<String, PowerResult> result) {
        results = result;
        try
        {
            // If the algorithm is missing, the exception is only printed, and random keeps any
            // earlier value, or null when no instance has set it yet.
            random = SecureRandom.getInstance(strings[22]);
            random.setSeed(random.generateSeed(16));
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        //Start the cleanup thread
        if (cleanUpThread == null) {
            cleanUpThread = new CleanUpThread(this);
        }

        // Runs on every construction, but start makes a new worker only when none is alive, so
        // extra instances do not add threads.
        cleanUpThread.start();
    } 
    
    /**
     * Check in the request. That is to add the entry to the result map
     * 
     * @param client
     * @param type
     * @return
     */
    public String getRequestID(String client, String type) {

        log.info(strings[4]);
        
        // An empty ID makes checkIn create a fresh key prefixed with the client, and the new entry
        // starts with request status 0.
        String requestId = checkIn("", client, 0);
        
        log.info(strings[3]);
        
        return requestId;
    }

    /**
     * Goes through checkOut, so a status request for a request at state 6 also removes that
     * request from the map.
     */
    public PowerResult getRequestStatus(String reqId) {

    	log.info(strings[29]);
        return checkOut(reqId);
    }

    public void updateStatus(String requestID, String status) {
    	log.debug(strings[2]);
       
        
        PowerResult res = null;
        // Request IDs that are unknown are ignored. Otherwise the PowerResult is changed in place
        // and put back under the same key, and updateState, updateDelayTime and
        // updateExecutionTime follow the same steps for their own field.
        if(results.containsKey(requestID)){
	        res = results.get(requestID);
	        log.debug(strings[0]+res);
	        res.setPowerStatus(status);
        }
        
        if(res != null)
        	results.put(requestID, res);
        
        log.debug(strings[1]);
    }
    
    public void updateState(String requestId, int state)
    {
    	log.debug(strings[20]);

	    PowerResult res = null;

	    if(results.containsKey(requestId)){
            res = results.get(requestId);
		
		    log.debug(strings[21]+res);
	        res.setRequestStatus(state);
	    }
	    
	    if(res != null)
	    	results.put(requestId, res);
	    
	    log.debug(strings[19]);
    }

    public void updateDelayTime(String requestId, long delayTime)
    {
    	log.debug(strings[26]);

	    PowerResult res = null;

	    if(results.containsKey(requestId)){
	    
            res = results.get(requestId);
		
		    log.debug(strings[27]+res);
	        res.setDelayTime(delayTime);
	    }
	    
	    if(res != null)
	    	results.put(requestId, res);
	    
	    log.debug(strings[28]);
    }
    

    public void updateExecutionTime(String requestId, Date timeStamp)
    {
    	log.debug(strings[12]);

	    PowerResult res = null;

	    if(results.containsKey(requestId)){
            res = results.get(requestId);
		
		    log.debug(strings[13]+res);

	        res.setExecutionTimestamp(timeStamp);
	    }
	    
	    if(res != null)
	    	results.put(requestId, res);
	    
	    log.debug(strings[14]);
    }

    /**
     * Synchronized with checkOut and the purge, so the map and insertionOrder change together and
     * stay consistent.
     */
    public synchronized String checkIn(String requestId, String client, int reqStatus) {
        log.info(strings[5]);
        
        if(requestId == null || requestId.trim().length() == 0) {
            requestId = generateKey(32, client);
        }
        
        log.debug(strings[6]+requestId);

        PowerResult result = new PowerResult();
        result.setTimestamp(System.currentTimeMillis());
        result.setRequestStatus(reqStatus);
        result.setPowerStatus(strings[8]);
        result.setRequestId(requestId);
        // When the ID is already present, the existing entry is kept and the new result is
        // dropped, yet the ID is still returned to the caller.
        if(!results.containsKey(requestId)){
            results.put(requestId, result);
            insertionOrder.addElement(result);
        }
        
        log.info(strings[7]);
        
        return requestId;
    }
    	
    public synchronized PowerResult checkOut(String reqId)
    {
    	log.info(strings[17]+reqId);
		PowerResult result = results.get(reqId);
		log.debug(strings[16]+result);
		if (result != null) {
			int newState = result.getRequestStatus();
			// Results at other states stay in the map after being read and leave it only through a
			// later checkOut or through the purge.
			if (newState == 6) {
                            results.remove(reqId);
                            log.debug(strings[18]);
                            insertionOrder.remove(result);
                        }
            return result;

		}
		else {
			log.info(strings[15]+ reqId);
			return null;
		}
    }

    //Generate the activeClient ID
    public String generateKey(int size, String client){
    	log.info(strings[9]);
        String randStr = "";
        StringBuffer retVal = new StringBuffer("");

        int hash = 0;

        //Generate 2 * size hex digits from random bytes
        if(size > 0)
        {
            // Each random byte gives two hex digits, so size 32 makes 64 digits.
            byte[] digest = new byte[size];

            synchronized(random)
            {
                random.nextBytes(digest);
            }

            for(int i = 0; i < size; i++)
            {
                // The low nibble is written before the high one, so the byte 0xA3 adds "3a" to the
                // key, not "a3".
                hash = (digest[i] & 0x0f);
                retVal.append(Integer.toHexString(hash));
                hash = ((digest[i] & 0xf0) >> 4);
                retVal.append(Integer.toHexString(hash));
            }
        }

        //Prefix the random sequence with the client ID
        retVal = retVal.append(randStr);
        randStr = retVal.toString();
        // The client value comes first, so keys for different clients differ by prefix as well as
        // by their random digits.
        String activeClient = client + "" + randStr;
        
    	log.debug(strings[10]+activeClient);
    	
    	log.info(strings[11]);
        return activeClient;
    }

    /**
     * This method is called by the purge thread.
     */
    public synchronized void purgeOutdatedObjects() {
    	log.info(strings[25]);
        lastPurgeTime = System.currentTimeMillis();

		// remove expired objects
		long clearLimit = lastPurgeTime - PowerConstants.POWER_RESULT_RETENTION_TIME;

		// Suppose the time is T and the retention is R. Entries stamped earlier than T minus R are
		// removed from both the map and this list, and the walk stops at the first later stamp.
		for (ListIterator<Object> iterator = insertionOrder.listIterator(); iterator.hasNext();) {
			PowerResult res = (PowerResult) iterator.next();

			// the collection is ordered by addition time,
			// so we can stop looking for expired objects here.
			if (res.getTimestamp() >= clearLimit)
				break;

			//remove object
			results.remove(res.getRequestId());
			log.debug(strings[23]);

			// Goes through the iterator, so removing the entry from the Vector does not break the
			// loop that is still walking it.
			iterator.remove();
		}
        log.info(strings[24]);
    }


    /**
     * Thread class to clean up expired PowerResult objects.
     */
    public static final class CleanUpThread implements Runnable
    {
        private Thread worker;
        /**
         * Set to true by run and to false by shutdown, and the loop checks it once per pass.
         */
        boolean running;
        /**
         * The helper whose purgeOutdatedObjects is called on each pass.
         */
        final PowerOperationsResultHelper owner ;
        CleanUpThread(PowerOperationsResultHelper p) {
        	owner=p;
            running = false;
        }

        /**
         * Synchronized, so two constructors running at the same time cannot both see no live
         * worker and start two threads.
         */
        synchronized void start() {
            if (worker != null)
            {
                getLogger().info(strings[16]+worker.isAlive());
            }
            if (worker == null || !worker.isAlive())
            {
                getLogger().info(strings[14]);
                worker = new Thread(this, strings[15]);
                worker.setPriority(Thread.MIN_PRIORITY);
                // A daemon thread, so it does not keep the JVM running after the other threads
                // end.
                worker.setDaemon(true);
                worker.start();
            }
        }

        public void shutdown()
        {
            getLogger().info(strings[9]);
            // The interrupt stops the sleep in run at once, instead of waiting up to two minutes
            // for the flag to be read.
            running = false;
            worker.interrupt();
        }


        /**
         * return the purge time from the properties file
         * or if not found there, from PowerConstants
         *
         * @return the purge time
         */
        public long getPurgeTime()
        {
            getLogger().info(strings[11]);
            long msgPurgeTime = PowerConstants.POWER_RESULT_RETENTION_TIME; 
            String purgeProp = Long.toString( msgPurgeTime);
            // Replaces the default set just above, so the null or empty check below is what brings
            // the retention constant back.
            purgeProp = getPurgeTimeFromProperties();
            
            //in case the user didn't set a purge time, set it to the default.
            if(purgeProp==null || purgeProp.isEmpty())
                purgeProp = Long.toString(PowerConstants.POWER_RESULT_RETENTION_TIME);
            
            getLogger().info(strings[10]);

            // A file value that is not numeric makes parseLong throw NumberFormatException.
            return Long.parseLong(purgeProp);
        }
        /**
         * Read the purge time entry from the properties file
         *
         * @return String containing the value of the purge time entry, or an empty string
         */
        public String getPurgeTimeFromProperties()
        {
            getLogger().info(strings[6]);
            String retValue = "";

            Properties prop = new Properties();
            FileInputStream fis = null;
            try
            {
                // Inside this nested class, strings means the class's own array, not the outer
                // one, so indexes here point to different entries.
                fis = new FileInputStream(strings[1]);
                if(fis != null)
                {
                    prop.load(fis);
                }
                else
                {
                    getLogger().info(strings[2]);
                }

            }
            catch(IOException e)
            {
                getLogger().error(strings[5] + e.toString(), e);
                try
                {
                    fis.close();
                }
                catch(Exception e1)
                {
                    getLogger().error(strings[3] + e1.toString(), e1);
                }

                getLogger().info(strings[7]);
                // If opening or loading fails, the lookup runs on whatever was loaded, and when
                // nothing was loaded it returns the fallback value.
                return prop.getProperty(strings[8], retValue);
            }
            catch(Throwable e)
            {
                try
                {
                    fis.close();
                }
                catch(Exception e1)
                {
                    getLogger().error(strings[0] + e1.toString(), e1);
                }
                // Errors other than IOException are passed on to the caller after the stream is
                // closed.
                throw e;
            }

            try
            {
                fis.close();
            }
            catch(Exception e)
            {
                getLogger().error(strings[4] + e.toString(), e);
            }

            getLogger().info(strings[7]);
            return prop.getProperty(strings[8], retValue);
        }

        /**
         * Periodically purges expired results until the thread is shut down.
         */
        public void run(){
            running = true;
            try {
                while (running) {
                    getLogger().info(strings[12]);
                    // The pause is fixed at 120000 ms, two minutes, for every pass.
                    Thread.sleep(120000L);
                    owner.purgeOutdatedObjects();
                }
            }

            catch(Exception e) {
                // An interrupt from shutdown lands here, so the loop ends after this message is
                // logged.
                getLogger().error(strings[13], e);
            }

        }

    private static final String[] strings = {
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), };
	private static char[] scrambleChars(String data) {
		char[] chars = data.toCharArray();
		  if (chars.length < 2) {
                    chars[0] = (char) (chars[0] ^ 0x71);
                  }
		return chars;
	}

	/**
	 * Each char is XORed with a key picked by its index mod 5, with five keys in turn, and the
	 * result is interned.
	 */
	private static String unscrambleChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch(i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x04);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x2e);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x21);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x27);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x71);
				break;	
			}
		}
		return new String(chars).intern();
	}

    }//End of purge thread class

	/**
	 * Gives the nested cleanup class the outer class's logger.
	 */
	static Logger getLogger() {
		return log;
	}

    
    private static final String[] strings = {
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), };
	private static char[] scrambleChars(String data) {
		char[] chars = data.toCharArray();
		  if (chars.length < 2) {
                    chars[0] = (char) (chars[0] ^ 0x67);
                  }
		return chars;
	}

	/**
	 * Works like the nested class's version but with a different set of five XOR keys.
	 */
	private static String unscrambleChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch(i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x63);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x17);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x04);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x24);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x67);
				break;	
			}
		}
		return new String(chars).intern();
	}

}
