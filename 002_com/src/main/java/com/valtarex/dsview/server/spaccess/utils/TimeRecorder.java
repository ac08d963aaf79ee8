/*
 * Prints elapsed milliseconds to System.out under a label. Creating a recorder stores the start
 * time and prints a start line. mark reports the time since the previous mark, or since creation,
 * and moves that point forward; markTotal reports the time since creation and also moves it;
 * setPositionHere moves it without printing. Example: created at 1000 ms, mark at 1250 prints 250,
 * and markTotal at 1400 prints 400.
 */
package com.valtarex.dsview.server.spaccess.utils;

public class TimeRecorder {

    private final long startTime;

    private long lastTime;

    private String label = "";

    /**
     * Never reassigned, so mark prints even when the interval is 0.
     */
    private boolean alwaysLog = true;

    private TimeRecorder(String label) {
        this.label = label;
        this.startTime = System.currentTimeMillis();
        this.lastTime = startTime;

        System.out.println(this.label + texts[0]);
    }

    /**
     * Synchronization covers only construction; the recorder it returns has no locking of its own.
     */
    public static synchronized TimeRecorder getRecorder(String label) {
        return new TimeRecorder(label);
    }

    public void mark(String mark) {
        long nowTime = System.currentTimeMillis();
        long interval = nowTime - lastTime;

        if (interval > 0 || alwaysLog) {
            System.out.println(label + texts[2] + mark + texts[1]
                    + interval + texts[3]);
        }

        lastTime = nowTime;
    }

    public void markTotal(String mark) {
        long nowTime = System.currentTimeMillis();
        long interval = nowTime - startTime;

        System.out.println(label + texts[4] + mark + texts[5]
                + interval + texts[6]);
        lastTime = nowTime;
    }

    public void setPositionHere() {
        lastTime = System.currentTimeMillis();
    }

    private static final String[] texts =decodeStrings(prepareStrings(
    		"",//0
    		"",//1
    		"",//2
    		"",//3
    		"",//4
    		"",//5
    		""//6
			 )); 
	; 
	

	private static char[] prepareChars(String s){
		char[] result = s.toCharArray();
		if(result.length < 2){
			result[0] = (char)(result[0] ^ 111);
		}
		return result;
	}
	
	private static String[] prepareStrings(String... strs){
		return strs;
	}
	
	
	private static String[] decodeStrings(String[] strs){
		String[] result = new String[strs.length];
		for(int i=0; i < strs.length; i++){
			result[i] = decodeString(prepareChars(strs[i]));
		}
		return result;
	}
	
	 /**
	  * XORs each char in place with a key picked by its index mod 5; index 1, for example, uses
	  * 83.
	  */
	 private static String decodeString(char[] chars) {
			for (int k = 0, len = chars.length; k < len; k++) {
				int res = 0;
				switch (k % 5)  {
				case 0 : res = 50; break;
				case 1 : res = 83; break;
				case 2 : res = 52; break;
				case 3 : res = 118; break;
				default : res = 111;
				};
				chars[k] = (char) (chars[k] ^ res);
			}
			return new String(chars).intern();
		}
}
