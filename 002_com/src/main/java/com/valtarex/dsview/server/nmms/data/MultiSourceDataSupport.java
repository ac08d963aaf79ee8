/*
 * Answers field reads and writes for a unit by delegating to an ordered list of DataSource
 * objects, which init builds from the child elements of its XML element. get asks each source in
 * turn only for the fields still unresolved, merges map-valued fields across sources and keeps the
 * highest status reported. set flattens map values into leaf fields, offers them to every source
 * and fails if no source claimed some of them. getFieldInfo returns the first answer any source
 * gives. The list is filled only by init, so init must run before the other methods are useful.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFeatureInterface;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MultiSourceDataSupport implements DataFeatureInterface
{
  /**
   * The order in this list is the order sources are consulted, so an earlier source wins for
   * scalar fields and for field info.
   */
  private List sources = new ArrayList();

  public void init( Nmm nmm, Element element ) throws ExceptionRequestFailed
  {
    try
    {
      NodeList nodes = element.getChildNodes();

      for( int i = 0; i < nodes.getLength(); i++ )
      {
        Node node = nodes.item( i );

        if( node instanceof Element )
        {
          // Non-element children such as text are skipped, but any element with a different tag
          // makes init fail.
          if( ((Element) node).getTagName().equals( strings[7] ) )
          {
            String className = ((Element) node).getAttribute( strings[8] );

            DataSource source;
            try
            {
              // The named class must be a DataSource with a public no-argument constructor. Any
              // reflection or cast failure is wrapped in ExceptionRequestFailed.
              source = (DataSource) Class.forName( className ).newInstance();
            }
            catch( Exception e )
            {
              throw new ExceptionRequestFailed( strings[9], e );
            }

            // The source is configured before it is added, so a source whose init throws never
            // joins the list.
            source.init( (Element) node );

            sources.add( source );
          }
          else
            throw new ExceptionRequestFailed( strings[6] + node );
        }
      }
    }
    catch( Exception e )
    {
      throw e;
    }
  }

  public Object get( Unit unit, String field ) throws NmmOperationException
  {
    // The single name is wrapped in a set for the batch call, and its value is read back from the
    // combined result under that name.
    Set fields = new TreeSet();

    fields.add( field );

    return (Object) ((Map) get( unit, fields )).get( field );
  }

  public Map get( Unit unit, Set fieldNames ) throws NmmOperationException
  {
    Set fields = new HashSet();

    for( Iterator iter1 = fieldNames.iterator(); iter1.hasNext(); )
    {
      FieldName field = new FieldName( (String) iter1.next() );   
      fields.add(field);
    }

    Map result = new HashMap();
    // remanent holds the fields no source has yet resolved. Each source is given only this set,
    // which shrinks as scalar values arrive.
    Set remanent = new HashSet( fields );
    // The status starts at STATUS_SUCCESS and only rises. If a source reports a larger number, the
    // result carries that number.
    int bestStatus = STATUS_SUCCESS.intValue();

    for( Iterator iter2 = sources.iterator(); iter2.hasNext(); )
    {
      DataSource source = (DataSource) iter2.next();

      try
      {
        Map sourceResult = source.get( unit, remanent );

        for( Iterator values = sourceResult.entrySet().iterator(); values.hasNext(); )
        {
          Map.Entry entry = (Map.Entry) values.next();

          // The status entry is found by reference, so a source must use this same STATUS_KEY
          // object for its status to be seen.
          if( entry.getKey() == STATUS_KEY )
          {
            int tentativeStatus = ((Integer) entry.getValue()).intValue();
            if( tentativeStatus > bestStatus )
              bestStatus = tentativeStatus;
            continue;
          }

          FieldName field = (FieldName) entry.getKey();
          String fieldFullName = field.getFullName();
          Object value = entry.getValue();

          // Map-valued fields stay in remanent, so later sources are asked again and their entries
          // are merged in. On a repeated inner key, the later source overwrites the earlier one.
          // The copy keeps the first source's own map from being changed by putAll.
          if( field.isMap() )
          {
            Map map = (Map) result.get( fieldFullName );

            if( map == null )
            {
              map = new HashMap( (Map) value );
              result.put( fieldFullName, map );
            }
            else
              map.putAll( (Map) value );
          }
          else
          {
            // A scalar is final once found. Removing it means later sources are not asked for it.
            result.put( fieldFullName, value );
            remanent.remove( field );
          }
        }

        // The status is written after each source. With no sources configured the loop never runs
        // and the result has no status entry.
        result.put( STATUS_KEY, new Integer( bestStatus ) );
      }
      catch( Exception e )
      {
        Trace.logError( strings[10], strings[12] + source.getClass().getName() + strings[11], e );
        // Any failure aborts the whole read and drops partial results. NmmOperationException
        // passes through unchanged and other exceptions are wrapped.
        throw e instanceof NmmOperationException ? (NmmOperationException) e : new NmmOperationException( e );
      }
    }

    return result;
  }

  public void set( Unit unit, String field, Object value ) throws NmmOperationException
  {
    // A single write goes through the batch path as a one-entry map.
    Map fieldValuePairs = new TreeMap();
    fieldValuePairs.put( field, value );

    set( unit, fieldValuePairs );
  }

  public void set( Unit unit, Map fieldValuePairs ) throws NmmOperationException
  {
    Map fields = new HashMap();

    for( Iterator iter = fieldValuePairs.entrySet().iterator(); iter.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) iter.next();
      FieldName field = new FieldName( (String) entry.getKey() );

      // Map values are expanded into one entry per leaf field, so sources only ever see scalar
      // writes.
      if( field.isMap() )
        flattenInto( fields, field, (Map) entry.getValue() );
      else
        fields.put( field, entry.getValue() );
    }
    
    // Every source receives the full field map, not just unclaimed fields, so one field may be
    // written by several sources. Each set returns the fields it claimed, and those are removed
    // here.
    Set remanent = new HashSet( fields.keySet() );

    for( Iterator iter1 = sources.iterator(); iter1.hasNext(); )
    {
      DataSource source = (DataSource) iter1.next();

      try
      {
        remanent.removeAll( source.set( unit, fields ) );
      }
      catch( Exception e )
      {
        Trace.logError( strings[0], strings[3] + source.getClass().getName() + strings[4], e );
        throw e instanceof NmmOperationException ? (NmmOperationException) e : new NmmOperationException( e );
      }
    }
    
    // This check runs after all sources have been called, so writes they already made stay in
    // place when the exception is thrown.
    if(!remanent.isEmpty()) {
      Trace.logError( strings[1], strings[5] + remanent );
      throw new NmmOperationException(strings[2] + remanent);
    }
  }

  private void flattenInto( Map fields, FieldName prefix, Map object )
  {
    // The child names are built by appending each map key to the parent's name and full index.
    // Nested maps recurse with the longer prefix.
    String prefixName = prefix.getName() + "" + prefix.getFullIndex() + "";

    for( Iterator iter1 = object.entrySet().iterator(); iter1.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) iter1.next();

      FieldName name = new FieldName( prefixName + (String) entry.getKey() );

      if( name.isMap() )
        flattenInto( fields, name, (Map) entry.getValue() );
      else
        fields.put( name, entry.getValue() );
    }
  }

  public DataFieldInfo getFieldInfo( Unit unit, String name ) throws NmmOperationException
  {
    // Returns the first non-null info in source order, or null when no source knows the field.
    for( Iterator iter2 = sources.iterator(); iter2.hasNext(); )
    {
      DataSource source = (DataSource) iter2.next();

      DataFieldInfo info = source.getFieldInfo( unit, name );

      if( info != null )
        return info;
    }

    return null;
  }
  
  /**
   * Message fragments picked by index in the log and exception calls above.
   */
  private static final String strings[] = new String[]
  { 
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
  };
  
  private static char[] toXorChars(String xorstr) {
    char toReturn[] = xorstr.toCharArray();
    if(toReturn.length < 2) { toReturn[0] ^= 115; }
    return toReturn;
  }
  
  private static String xorDecode(char toDecode[]) {
    for (int i = 0, n = toDecode.length; i < n; i++) {
      toDecode[i] = (char) (toDecode[i] ^ (((i % 5) == 0) ? 47 : (
                                           ((i % 5) == 1) ? 63 : (
                                           ((i % 5) == 2) ? 38 : (
                                           ((i % 5) == 3) ? 111 : 115)))));
    }
    return new String(toDecode).intern();
  }
}
