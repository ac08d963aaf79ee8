/*
 * Registers a JVM shutdown hook that logs the stop and records a server-stopped audit event. It
 * then waits for the other live non-daemon threads of its own thread group to end, and forces the
 * VM down with Runtime.halt. run() builds the hook thread, derives from that thread's assigned
 * name a Pattern of thread names to ignore, and registers the thread. ForceShutdown reads that
 * pattern back through getPattern while pruning, so run() must be called before shutdown begins,
 * because the pattern field stays null until then. The wait is capped by MAX_SHUTDOWN_TIME, and
 * the exit status tells whether threads were still running.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * Installs a shutdown hook that halts the VM once the remaining non-daemon
 * threads have finished or MAX_SHUTDOWN_TIME has passed.
 */
public class FailsafeShutdown implements Runnable
{
    /**
     * Upper bound in milliseconds on how long the hook waits; it is set once in the static
     * initializer.
     */
    public static final long MAX_SHUTDOWN_TIME;
    /**
     * Thread names that fully match this pattern count as already finished in
     * ForceShutdown.pruneThreads; only run() writes it.
     */
    private Pattern pattern;
    private static final String encodedStrings[] = {
        decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars(""))
    };

    public FailsafeShutdown(){
    }

    @Override
    public void run(){
        Thread thread = new Thread(new ForceShutdown(this));
        // The pattern is built from the hook thread's automatically assigned name before the
        // rename on the next line, so that order must stay.
        pattern = Pattern.compile((new StringBuilder()).append("").append(thread.getName().replaceAll(encodedStrings[1], "")).append(encodedStrings[2]).toString());
        thread.setName(encodedStrings[0]);
        // Daemon status makes pruneThreads drop the hook thread itself when it enumerates its own
        // thread group, so it never waits on itself.
        thread.setDaemon(true);
        Runtime.getRuntime().addShutdownHook(thread);
    }

    static Pattern getPattern(FailsafeShutdown shutdown)
    {
        return shutdown.pattern;
    }

    private static char[] toEncodedChars(String s){
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 57;
        }
        return chars;
    }

    private static String decode(char chars[]){
        int j = chars.length;
        for(int i = 0;i < (j = j);i++){
            chars[i] ^= ((char)(i % 5) != 0 ? ((char)(i % 5) != 1 ? ((char)(i % 5) != 2 ? ((char)(i % 5) != 3 ? '9' : 'O') : '\035') : 'a') : '(');
        }
        return (new String(chars)).intern();
    }

    static 
    {
        // Long.getLong reads a system property and falls back to 30000 ms when the property is
        // absent or not a valid long.
        MAX_SHUTDOWN_TIME = Long.getLong(decode(toEncodedChars("")), 30000L);
    }

    /**
     * Shutdown hook body: waits for the remaining non-daemon threads and then halts the VM.
     */
    static class ForceShutdown implements Runnable{

    	private static final String encodedStrings[] = {
    	    decode(toEncodedChars("")), decode(toEncodedChars(""))
            , decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars(""))
            , decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars("")), decode(toEncodedChars(""))
            , decode(toEncodedChars("")), decode(toEncodedChars(""))
        };

        final FailsafeShutdown shutdown;

    	ForceShutdown(FailsafeShutdown shutdown){
    	    this.shutdown = shutdown;
    	}

    	@Override
    	public void run(){
    	    long startTime = System.currentTimeMillis();
    	    Trace.logInfo(encodedStrings[9], (new StringBuilder()).append(encodedStrings[1]).append(new Date(startTime)).toString());
    	    DSViewServer thisServer = DSViewServer.getThisServer();
    	    String serverName = null;
    	    // With no current server object, the audit entry uses a name taken from the resource
    	    // bundle instead.
    	    if(thisServer == null){
    	        ResourceBundle bundle = DSViewI18n.getResourceBundle();
    	        serverName = bundle.getString(encodedStrings[4]);
    	    }else{
    	        serverName = thisServer.getName();
    	    }
    	    AuditLogService.log(AuditEvent.EVENT_SERVER_STOPPED_SUCCESSFUL, null, new String[] {
    	        serverName
    	    });
    	    Thread thread = Thread.currentThread();
    	    ThreadGroup group = thread.getThreadGroup();
    	    // activeCount is only an estimate; enumerate returns how many slots it actually filled
    	    // and drops threads that do not fit, so subList(0, count) trims unused null slots.
    	    Thread threads[] = new Thread[group.activeCount()];
    	    int count = group.enumerate(threads);
    	    ArrayList remaining = new ArrayList(Arrays.asList(threads).subList(0, count));
    	    long now = System.currentTimeMillis();
    	    pruneThreads(remaining);
    	    do{
    	        // Exits once every tracked thread is gone or the deadline has passed; with the
    	        // default 30000 ms and one thread that never ends, the loop polls about 300 times
    	        // at 100 ms before giving up.
    	        if(now - startTime >= FailsafeShutdown.MAX_SHUTDOWN_TIME || remaining.size() <= 0){
    	            break;
    	        }
    	        try{
    	            Thread.sleep(100L);
    	        }
    	        catch(InterruptedException e) { }
    	        pruneThreads(remaining);
    	        now = System.currentTimeMillis();
    	    }while(true);
    	    long endTime = System.currentTimeMillis();
    	    if(remaining.size() > 0){
    	        Trace.logInfo(encodedStrings[6], (new StringBuilder()).append(encodedStrings[7]).append(new Date(endTime)).append(encodedStrings[10]).append(endTime - startTime).append(encodedStrings[5]).toString());
    	        Trace.logInfo(encodedStrings[2], (new StringBuilder()).append(encodedStrings[11]).append(remaining).toString());
    	        // halt stops the VM at once with status 1 when threads outlived the deadline,
    	        // without waiting for other shutdown hooks.
    	        Runtime.getRuntime().halt(1);
    	    }else{
    	        Trace.logInfo(encodedStrings[3], (new StringBuilder()).append(encodedStrings[8]).append(new Date(endTime)).append(encodedStrings[0]).append(endTime - startTime).append(encodedStrings[12]).toString());
    	        Runtime.getRuntime().halt(0);
    	    }
    	}

    	/**
    	 * Removes threads that are dead, daemon or excluded by the shutdown pattern.
    	 * 
    	 * @param threads
    	 *            the threads
    	 */
    	private void pruneThreads(List threads){
    		for (Iterator iterator = threads.iterator(); iterator.hasNext();){
    			Thread thread = (Thread) iterator.next();

    			// A thread is kept only while it is alive, non-daemon and its name does not fully
    			// match the pattern; removal goes through the iterator so the list can shrink
    			// during traversal.
    			if (thread.isAlive() && !thread.isDaemon() && !FailsafeShutdown.getPattern(shutdown).matcher(thread.getName()).matches()){
    				continue;
    			}
    			iterator.remove();
    		}

    	}
    	private static char[] toEncodedChars(String s){
            char chars[] = s.toCharArray();
            if(chars.length < 2){
                chars[0] ^= 98;
            }
            return chars;
        }

        private static String decode(char chars[]){
            int j = chars.length;
            for(int i = 0;i < (j = j);i++){
                chars[i] ^= ((char)(i % 5) != 0 ? ((char)(i % 5) != 1 ? ((char)(i % 5) != 2 ? ((char)(i % 5) != 3 ? 'b' : 'B') : '6') : '\003') : '\177');
            }
            return (new String(chars)).intern();
        }

    }
}
