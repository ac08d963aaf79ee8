/*
 * Wraps a delimited element sequence and derives values from it. isRoot compares the whole
 * sequence with a table entry, getElementIds rejoins its tokens with a separator, and isValid runs
 * composeName and tests the result against a regex taken from the table. composeName reads
 * elements 0 to 2 through elementAt, which re-tokenizes the sequence on every call, and splits
 * elements 1 and 2 into three parts each. Keys come from this class's own encodedStrings table,
 * built at class load like the other helpers' tables.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NmmElemSequence implements DSViewConstantsInterface
{
	/**
	 * The constructor overwrites this default with seq; a null seq makes isRoot and every
	 * tokenizer throw NullPointerException.
	 */
	String		elements	= "";
	
	private final static String[] encodedStrings = new String[] {			
			unscrambleString(toScrambledChars("")),/*0*/
			unscrambleString(toScrambledChars("")),/*1*/
			unscrambleString(toScrambledChars("")),/*2*/
	};
	
	
	public NmmElemSequence(String seq)
	{
		this.elements = seq;
	}
	
	public boolean isRoot()
	{
		return this.elements.equals(encodedStrings[0]);
	}

	public String getElementIds()
	{
		String ret = "";
		
		List elems = new ArrayList();
		// Tokens are collected first so their count is known before joining.
		StringTokenizer tokenizer = new StringTokenizer(this.elements, "");
		while(tokenizer.hasMoreTokens())
		{
			elems.add(tokenizer.nextToken());
		}
		int cnt = 0;
		int size = elems.size();
		for (Iterator iter = elems.iterator(); iter.hasNext();)
		{
			String element = (String) iter.next();
			ret = ret + element;
			// cnt is compared before it is incremented, so the separator follows every token
			// except the last; with three tokens it is appended twice.
			if (cnt++ != size-1)
			{
				ret = ret + "";
			}
		}
		return ret;
	}

	
	public boolean isValid() 
	{
		String name = this.composeName();
		// The pattern is compiled on every call, and find() accepts a match anywhere in the name
		// rather than requiring the whole name to match.
		Matcher m = Pattern.compile(encodedStrings[2]).matcher(name);
	    return m.find();
	}	
	

	/**
	 * Returns the token at a zero-based index, or null when there are fewer tokens; composeName
	 * relies on the null to skip absent elements.
	 */
	private String elementAt(int index)
	{
		int i = 0;
		StringTokenizer tokenizer = new StringTokenizer(this.elements, "");
		while(tokenizer.hasMoreTokens())
		{
			String e = (String) tokenizer.nextToken();
			if (i == index)
				return e;
			i++;
		}
		
		return null;
	}
	
	private String firstPart(String elem)
	{
		// Each part accessor assumes at least three tokens; with fewer, nextToken throws
		// NoSuchElementException.
		StringTokenizer tokenizer = new StringTokenizer(elem, "");
		String ret = tokenizer.nextToken();
		tokenizer.nextToken();
		tokenizer.nextToken();
		return ret;
	}

	private String secondPart(String elem)
	{
		StringTokenizer tokenizer = new StringTokenizer(elem, "");
		tokenizer.nextToken();
		String ret = tokenizer.nextToken();
		tokenizer.nextToken();
		return ret;
	}
	
	private String thirdPart(String elem)
	{
		StringTokenizer tokenizer = new StringTokenizer(elem, "");
		tokenizer.nextToken();
		tokenizer.nextToken();
		return tokenizer.nextToken();
	}
		
	/**
	 * Builds a name from the first element and the three parts of the
	 * second and third elements, using the default name for an empty third part.
	 */
	private String composeName()
	{
		String sName = "";
		// This is the fallback used for a blank third part.
		String sysName = encodedStrings[1];
		
		// String concatenation turns a null first element into the text "null" at the start of the
		// name.
		sName = sName + elementAt(0);
		String elem1 = elementAt(1);
		if (elem1 != null) 
		{
			String name = "";
			String e1 = firstPart(elem1);
			name = name + (e1!=null?e1:""); 
			name = name + "";
			
			String e2 = secondPart(elem1);
			name = name + (e2!=null?e2:"");
			name = name + "";
			
			String e3 = thirdPart(elem1);
			// The third part is replaced by sysName when it is null, empty or a single space.
			if (e3 != null && e3.length() != 0 && !e3.equals(" ")) 
				name = name + e3;
			else
				name = name + sysName;
			sName = sName + name;
		}
		
		// The variable is reused for element 2, which goes through the same three-part steps.
		elem1 = elementAt(2);
		if (elem1 != null) 
		{
			String name = "";
			String e1 = firstPart(elem1);
			name = name + (e1!=null?e1:""); 
			name = name + "";
			
			String e2 = secondPart(elem1);
			name = name + (e2!=null?e2:"");
			name = name + "";
			
			String e3 = thirdPart(elem1);
			if (e3 != null && e3.length() != 0 && !e3.equals(" ")) 
				name = name + e3;
			else
				name = name + sysName;
			sName = sName + name;
		}
		return sName;
	}
	
	/**
	 * Get a new array of chars that has been scramble
	 */
	private static char[] toScrambledChars(String str) {
		// Uses the same two-step scheme as the other helpers, with this class's own constants;
		// only single-character inputs get the extra XOR.
		char[] chars = str.toCharArray();
		if(chars.length<2) {
			chars[0]^=(char)0x31;
		}
		return chars;
	}
	/**
	 * unscramble the array of chars with the cipher
	 * to get the proper string
	 */
	private static String unscrambleString(char chars[]) {
		for(int i=0, length_=chars.length; i<length_; i++) {
			chars[i]^=(char)((((i % 5) == 0) ? (char)0x4F : (char)(((i % 5) == 1) ? (char)0x24 : (char)(((i % 5) == 2) ? 0x6F : (char)(((i % 5) == 3) ? 0x69 : 0x31)))));
		}
		return new String(chars).intern();
	}
}
