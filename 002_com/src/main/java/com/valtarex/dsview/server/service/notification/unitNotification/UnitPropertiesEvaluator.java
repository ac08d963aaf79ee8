/*
 * Tells the notification system which data id this evaluator handles and accepts only filters of
 * type UnitPropertiesFilter. The id is built once, when the class loads, by the two static helpers
 * at the end of the class.
 */
package com.valtarex.dsview.server.service.notification.unitNotification;

import com.valtarex.dsview.server.service.notification.Evaluator;
import com.valtarex.dsview.server.service.notification.Filter;

public class UnitPropertiesEvaluator implements Evaluator
{
	/**
	 * Computed once at class load, so every call to getDataId returns the same interned string.
	 */
	private static final String dataId = decryptString(toXorChars(""));

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.service.notification.Evaluator#getDataId()
     */
    public String getDataId()
    {
        return dataId;
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.service.notification.Evaluator#isValidFilter(com.valtarex.dsview.server.service.notification.Filter)
     */
    public boolean isValidFilter(Filter filter)
    {
        // Subclasses of UnitPropertiesFilter also pass, and a null filter fails.
        return (filter instanceof UnitPropertiesFilter);
    }
    
    private static char[] toXorChars(String input)
    {
      char[] inputChars = input.toCharArray();
    
      // strings shorter than two chars get an extra xor on the first char
      if(inputChars.length < 2)
      {
        inputChars[0] ^= 121;
      }
    
      return inputChars;
    }

    /**
     * The key repeats every five chars, so index 9 (9 % 5 = 4) is XORed with 121; the result is
     * interned.
     */
    private static String decryptString(char[] input)
    {
      for (int i = 0; i < input.length; ++i)
      {
        // xor with a repeating five-value key
        input[i] = (char)(input[i] ^ (char) (
                                               i % 5 == 0 ? 50	:
                                               i % 5 == 1 ? 5	:
                                               i % 5 == 2 ? 96: i % 5 == 3 ? 6: 121));
      }
    
      return new String(input).intern();
    }

	
}
