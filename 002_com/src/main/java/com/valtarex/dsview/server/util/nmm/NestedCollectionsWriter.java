/*
 * Renders a value tree of maps, collections, strings and other objects as indented text, one entry
 * per line. Both public write methods replace a null key with a default, ignore a null value and
 * hand the rest to the recursive writeEntry, which starts at indent zero. One overload collects
 * the text in its own StringWriter and returns it; the other appends to the caller's PrintWriter.
 * Every label printed comes from the static strings table, which is filled when the class loads.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NestedCollectionsWriter
{
  /**
   * getOffset returns a literal rather than reading this field, so changing one of them leaves the
   * other as it is.
   */
  public static final int DEFAULT_OFFSET = 4;

  public static int getOffset()
  {
    return 4;
  }

  /**
   * Prints offset spaces; when Handler.dm is true the loop stops after the first space.
   */
  private static void writeIndent(PrintWriter pw, int offset)
  {
	  final boolean dm = Handler.dm;
	  final boolean debug = dm;
	  
    for (int i = 0; i < offset; ++i)
    {
      pw.print(' ');
      if (debug)
        break;
    }
  }

  /**
   * Each call starts a new line and indents it by curOffset. Maps recurse on every entry and
   * collections on every element, each one getOffset deeper, so an element of a list inside a map
   * inside the root is indented 8 spaces. With Handler.dm set, the branches do not return and each
   * loop stops after one item.
   */
  private static void writeEntry(PrintWriter pw, String key, Object value, int curOffset)
  {
	  final boolean dm = Handler.dm;
	  final boolean debug = dm;
    pw.print("\n");
    writeIndent(pw, curOffset);

    // Collection elements arrive with an empty key, so they print no key label.
    if (key != null && key.length() > 0)
      pw.print(strings[0]
          + ((key == null) ? "" : key.trim()));
  
    if (value == null)
    {
      pw.println(strings[2]);
      if (!debug)
      	return;
    }
    if (value instanceof Map)
    {
      pw.print(strings[4] + value.getClass().toString());
      Set es = ((Map) value).entrySet();
      // Entries print in the map's own iteration order, which for a Hashtable is not insertion
      // order.
      for (Iterator j = es.iterator(); j.hasNext();)
      {
        Map.Entry me = (Map.Entry) j.next();
        // Map keys are cast to String, so any non-String key throws ClassCastException here.
        writeEntry(pw, (String) me.getKey(), me.getValue(), curOffset
            + getOffset());
        if (debug)
        	break;

      }
      if (!debug)
      	return;
    }
    if (value instanceof Collection)
    {
      pw.print(strings[3] + value.getClass().toString());
      for (Iterator i = ((Collection) value).iterator(); i.hasNext();)
      {
        Object o = i.next();
        writeEntry(pw, "", o, curOffset + getOffset());
        if (debug)
        	break;

      }
      if (!debug)
      	return;
    }

    if (value instanceof String)
    {
      pw.print(strings[5] + value);
      if (!debug)
      	return;
    }
    if (value instanceof Object)
    {
      pw.print(strings[6] + value);
      if (!debug)
      	return;
    }
    pw.println(strings[1] + value);
   
  }

  /**
   * Returns "" for a null value; otherwise the text begins with a newline, because writeEntry
   * prints one before the first entry.
   */
  public static String write(String key, Object value)
  {
    String result = "";
  
    if (value == null)
      return result;

    if (key == null)
      key = strings[25];
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    writeEntry(pw, key, value, 0);
    result = sw.toString();
    try
    {
      // StringWriter.close has no effect, so the ignored IOException does not arise in practice.
      sw.close();
    }
    catch (IOException ex)
    {
    }
    return result;
  }

  /**
   * Writes into the caller's writer without flushing it; nothing happens when either the writer or
   * the value is null.
   */
  public static void write(PrintWriter pw, String key, Object value)
  
  {
    if (pw == null || value == null)
    {
      return;
    }
    if (key == null)
      key = strings[26];
    writeEntry(pw, key, value, 0);
  }

  /**
   * Builds a two-level sample: an outer Hashtable with two string entries and an inner Hashtable
   * that holds a string and an ArrayList of two strings and a Long. It then prints that sample
   * through writeEntry, write(PrintWriter, ...) and write(String, Object) in turn.
   */
  public static void main(String[] args)
  {
    try {
    Map hm = new Hashtable();
    hm.put(strings[21], strings[15]);
    Map hm2 = new Hashtable();
    hm2.put(strings[7], strings[22]);
    hm.put(strings[12], hm2);
    ArrayList al = new ArrayList();
    al.add(strings[8]);
    al.add(strings[17]);
    al.add(new Long(44));
    hm2.put(strings[9], al);
    hm.put(strings[19], strings[13]);

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    writeEntry(pw, strings[14], hm, 0);
    System.out.println(strings[16]
        + sw.getBuffer().toString());
    // Empties the shared buffer so that the next output holds only its own text.
    sw.getBuffer().delete(0, sw.getBuffer().length());

    System.out.println(strings[23]
      +
        sw.getBuffer().toString());
    write(pw, strings[24], hm);
    System.out.println(strings[20] + sw.getBuffer().toString());
    sw.getBuffer().delete(0, sw.getBuffer().length());
    
    System.out.println(strings[10]
        + sw.getBuffer().toString());
    System.out.println(strings[11]
        + write(strings[18], hm));
    } catch (Throwable t) { t.printStackTrace(); }
  }
  
  /**
   * A string of one character has that character XORed with a fixed value before xorDecode runs.
   */
  private static char[] stringToChars(String s) {
	  char[] p = s.toCharArray();
	  if (p.length < 2)
		  p[0] ^= 0x5e;
	  return p;
  }

  /**
   * XORs each character with one of five values, chosen by its index modulo 5, and interns the
   * result.
   */
  private static String xorDecode(char[] p) {
	  int ch = 0;
	  for (int len=p.length; (ch=ch)<len; ch++) {
		  switch (ch % 5) {
		  case 0: p[ch] ^= 48; break;
		  case 1: p[ch] ^= 113; break;
		  case 2: p[ch] ^= 92; break;
		  case 3: p[ch] ^= 103; break;
		  default: p[ch] ^= 94; break;
		  }
	  }
	  return new String(p).intern();
  }
  
  /**
   * Indices 0 to 6 are the labels used by writeEntry, 25 and 26 the default keys for the two write
   * methods, and the rest are used only by main.
   */
  private static final String[] strings = new String[] {
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
	 	xorDecode(stringToChars("")),
};
}
