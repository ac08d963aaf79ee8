package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.lib.debug.Trace;

public class SessionMatchResults 
{
	// search session
	private Session searchSession = null;
	
	// best match found in existing data so far
	private Session bestSessionMatch = null;
	private int bestSessionMatchLevel = 0;
	
	private int connectionUserMatchCount = 0;
	private int connectionMatchCount = 0;
	private int noMatchCount = 0;
	
	/**
	 * Constructor
	 * 
	 * @param searchSession
	 */
	public SessionMatchResults(Session searchSession)
	{
		this.searchSession = searchSession;
	}
	
	/**
	 * Update the match results based on the provided match level.
	 * 
	 * @param matchingSession 
	 * @param matchLevel Connection and/or user match level
	 * 
	 * @return if result is good enough to stop searching
	 */
	public boolean updateResults(Session matchingSession, int matchLevel)
	{
		// a closed matching session only counts for level 3 matches;
		// a level 1 match with a named user counts as no match
		// when the search session is closed
		if((
			(matchLevel != 3)
			&&
			(matchingSession.getEndTime() > 0)
			)
			||
			(
				(matchLevel == 1)
				&&
				(getSearchSession().getEndTime() > 0)
				&&
				( (matchingSession.getUserName() != null) &&
				  (matchingSession.getUserName().length() > 0) )
			)
		)
		{
			matchLevel = 0;
		}
		
		if(matchLevel > bestSessionMatchLevel)
		{
			bestSessionMatchLevel = matchLevel;
			bestSessionMatch = matchingSession;
		}
		
		switch(matchLevel)
		{
		case 3:
			return true; // stop searching
		
		case 2:
			connectionUserMatchCount++;
			return false; // keep searching
		
		case 1:
			connectionMatchCount++;
			return false; // keep searching
			
		case 0:
			noMatchCount++;
			return false; // keep searching
			
		default:
			Trace.logError(encodedStrings[0], encodedStrings[1] + matchLevel);
			return false;
		}
	}
	
	/**
	 * Get the session being compared
	 * 
	 * @return
	 */
	public Session getSearchSession()
	{
		return searchSession;
	}

	/**
	 * Get the best session match found so far
	 * 
	 * @return
	 */
	public Session getBestSessionMatch()
	{
		return bestSessionMatch;
	}

	/**
	 * The match level reached by the best session
	 * 
	 * @return
	 */
	public int getBestSessionMatchLevel()
	{
		return bestSessionMatchLevel;
	}

	public int getConnectionUserMatchCount()
	{
		return connectionUserMatchCount;
	}
	
	public int getConnectionMatchCount()
	{
		return connectionMatchCount;
	}
	
	public int getNoMatchCount()
	{
		return noMatchCount;
	}
	
	public int getTotalMatchCount()
	{
		return connectionUserMatchCount + connectionMatchCount;
	}

	/**
	 * Whether the best session is a good enough match to 
	 * include in a view status
	 * 
	 * @return true if the session should be included in the view status
	 */
	public boolean isMatchGoodForViewing()
	{
		if(getBestSessionMatch() == null)
		{
			return false;
		}
		
		switch(getBestSessionMatchLevel())
		{
		case 3:
			return true;
		
		case 2:
			if(getConnectionUserMatchCount() > 1)
			{
				return false; // too many connection/user matches
			}
			else
			{
				return true;
			}
		
		case 1:
			return true;
			
		case 0:
			return false;
			
		default:
			Trace.logError(encodedStrings[7], encodedStrings[6] + getBestSessionMatchLevel());
			return false;
		}
	}
	
	/**
	 * Whether the best session is a good enough match to
	 * remove existing closed duplicate sessions.
	 * 
	 * @return true if the session should be removed
	 */
	public boolean isMatchGoodForRemoval()
	{
		if(getBestSessionMatch() == null)
		{
			return false;
		}
		
		switch(getBestSessionMatchLevel())
		{
		case 3:
			return true;
		
		case 2:
			if(getConnectionUserMatchCount() > 1)
			{
				return false; // too many connection/user matches
			}
			else
			{
				return true;
			}
		
		case 1:
			return true;
			
		case 0:
			return false;
			
		default:
			Trace.logError(encodedStrings[2], encodedStrings[3] + getBestSessionMatchLevel());
			return false;
		}
	}

	/**
	 * Whether the best session is a good enough match to
	 * cause a duplicate session to be added into existing
	 * data. Any match above level 0 is accepted.
	 * @return
	 */
	public boolean isMatchGoodForAdding()
	{
		if(getBestSessionMatch() == null)
		{
			return false;
		}
		
		switch(getBestSessionMatchLevel())
		{
		case 3:
			return true;
		
		case 2:
			return true;
		
		case 1:
			return true;
			
		case 0:
			return false;
			
		default:
			Trace.logError(encodedStrings[5], encodedStrings[4] + getBestSessionMatchLevel());
			return false;
		}
	}
	
	/**
	 * Whether the best session is a good enough match to
	 * use for updating.
	 * @return
	 */
	public boolean isMatchGoodForUpdate()
	{
		if(getBestSessionMatch() == null)
		{
			return false;
		}
		
		if((getSearchSession().getEndTime() > 0) && (getBestSessionMatch().getEndTime() <= 0))
		{
			// if search session is closed and best match is still open, only be willing to remove from best match found
			return isMatchGoodForRemoval(); 
		}
		
		if((getBestSessionMatchLevel() != 3)
			&&
			(getBestSessionMatchLevel() != 0)
			&&
			// best match session is a closed session 
			// and the search session is still open
			((getBestSessionMatch().getEndTime() > 0) && (getSearchSession().getEndTime() <= 0)) 
			&&
			// search session started after the best match session
			(getSearchSession().getStartTime() > getBestSessionMatch().getStartTime())
			)
		{
			// with more than one match, only be willing to remove from best match
			if(getTotalMatchCount() > 1)
			{
				return isMatchGoodForRemoval();
			}
			else
			{
				return false; // single match: don't update
			}
		}
		else
		{
			return isMatchGoodForAdding(); 
		}
	}
	
	
	
	
	
	// StringEncoderXOR Format ON//
	
	private static final String[] encodedStrings;
	
	 static
	 {
	 	
	 	encodedStrings = new String [] {
	 		
	 		// 0.
	 		xorDecode(toXorChars("")),
	 			 		
	 		// 1.
	 		xorDecode(toXorChars("")),
	 			 		
	 		// 2.
	 		xorDecode(toXorChars("")),
	 			 		
	 		// 3.
	 		xorDecode(toXorChars("")),
	 			 		
	 		// 4.
	 		xorDecode(toXorChars("")),
	 			 		
	 		// 5.
	 		xorDecode(toXorChars("")),
	 			 		
	 		// 6.
	 		xorDecode(toXorChars("")),
	 			 		
	 		// 7.
	 		xorDecode(toXorChars("")),
	 			};
	 	
	 }

	
	private static char[] toXorChars(String str)
	{
		char[] ca = str.toCharArray();
		
		if (ca.length < 2)
		{
			ca[0] = (char) (ca[0] ^ '=');
		}
		
		return ca;
	}
	
	private static String xorDecode(char[] ca)
	{
		for (int i = 0, k = ca.length; i < k; ++i)
		{
			char c = ca[i];
			
			char tc = 0x00;
			
			int r = i % 5;
			switch (r)
			{
			case 0:
				tc = 0x2B;
				break;
			
			case 1:
				tc = 0x4B;
				break;
				
			case 2:
				tc = 0x33;
				break;
				
			case 3:
				tc = 0x5A;
				break;
				
			default:
				tc = 0x3D;
				break;
			
			}
			
			c = (char) (c ^ tc);
			
			ca[i] = c;
		}
		
		String s = new String(ca).intern(); 
		
		return s;
	}	
	// StringEncoderXOR Format OFF//
	
}
