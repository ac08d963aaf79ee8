/*
 * Runnable that, when run, calls ValtarexViewerHelper.invokeMethod with the method name held in
 * its static field and the saved argument array, typed as String[].
 */
package com.valtarex.dsview.client.telnet;

final class ViewerLauncher implements Runnable {

	ViewerLauncher(String args[])
	{
		// The array reference is stored as given, so changes the caller makes before run executes
		// are seen by the invoked method.
		this.args = args;
	}
	static private final String methodName;

	public void run() {
		ValtarexViewerHelper.invokeMethod(methodName, String[].class, args, null);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) chars[0] = (char)(chars[0] ^ 'm');
		return chars;			
		}  

    private static String deff(char[] chars) {                                                           
	    for(int i = 0, len = chars.length; i < len; i++){			 

        	// The position i % 5 picks 27, 92, 93, 117 or 'm' (109), so index 5 uses 27.
        	int mask = ((i % 5) == 0) ? 27 : ((i % 5) == 1) ? 92 : ((i % 5) == 2) ? 93 :
        		((i % 5) == 3) ? 117 : 'm' + 0;		
        	
        	chars[i] = (char)(chars[i] ^ 	mask);
        } 
		return new String(chars).intern() ;   
		} 
	    
	    final String args[];
	static
	{
		 methodName = deff(prepare("")); 
	}

}
