/*
 * Wraps one unit event in a form the notification system can read: the constructor takes a unit
 * id, an event name and a source id, and at once looks up the unit's stored settings or, when
 * there are none, the unit itself. getNotificationData then puts the unit's NmmUnitInfo data, the
 * resolved id, the event and the source id into one read-only map. getClassification picks one of
 * two labels from which of those lookups succeeded. Keys, labels and log text come from the
 * strings table, which is built once when the class loads.
 */
package com.valtarex.dsview.server.service.notification.unitNotification;

import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.notification.NotificationProperties;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UnitProperties implements NotificationProperties
{
    /**
     * Shared table of map keys, classification labels and log text; index 4 is the unit-info key,
     * 5 the event, 6 the id, 7 the source, 0 and 1 the labels, and 2 and 3 the log message and
     * category.
     */
    private static final String strings[] = {decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))};
    
    private String event = null;
    private Settings unitExtendedProperties = null;
    private Unit unit = null;
    private Long unitOid = null;
    private final long sourceId;
    
    

    /**
     * The lookup runs here, so the getters and getNotificationData only read fields that were
     * fixed at construction.
     */
    public UnitProperties(Object unitOid, String event, long sourceId)
    {
        this.event = event;
        this.sourceId = sourceId;
        loadUnit(unitOid);
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.service.notification.NotificationProperties#getNotificationData(com.valtarex.dsview.server.service.nmm.Nmm)
     */
    public Map getNotificationData(Nmm nmm)
    {
        Map data = new HashMap();
        
        if( unit != null )
        {
            // Builds the NmmUnitInfo data on each call, so the nmm passed in decides what goes
            // into the map.
            NmmUnitInfo info = new NmmUnitInfo( nmm, unit );
            Map unitInfo = info.getData();
            data.put(strings[4], unitInfo);
        }
        
        // These three entries are added even when no unit was found, in which case the unit-info
        // key is absent.
        data.put(strings[6], unitOid);
        data.put(strings[5], event);
        data.put(strings[7], sourceId);
        
        // Callers get a read-only view, so a stored map cannot be changed later.
        return Collections.unmodifiableMap( data );
    }

    
    /**
     * @return the unitExtendedProperties
     */
    public Settings getUnitExtendedProperties()
    {
        return unitExtendedProperties;
    }

    /**
     * @return the event
     */
    public String getEvent()
    {
        return event;
    }

    /**
     * @return the unit
     */
    public Unit getUnit()
    {
        return unit;
    }

    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.service.notification.NotificationProperties#getClassification()
     */
    public String getClassification()
    {
        String classification = null;
        
        // A found settings record wins; when there are none, a found unit or a delete event gives
        // the other label, and anything else gives null.
        if( unitExtendedProperties != null )
        {
            classification = strings[1];
        }
        else if( unit != null || event.equals( ModelListener.EVENT_DELETE ) )
        {
            classification = strings[0];
        }
        
        return classification;
    }
    
    /**
     * unitOid must be a Long, since it is cast without a check; a null id leaves every field null.
     */
    private void loadUnit( Object unitOid )
    {        
        if( unitOid != null )
        {
            this.unitOid = (Long) unitOid ;
            try
            {
                // The id is tried first as a settings id, and only when no settings match is it
                // looked up as a unit id.
                unitExtendedProperties = Settings.find( this.unitOid.longValue() );
                
                if( unitExtendedProperties != null )
                {
                        unit = unitExtendedProperties.getUnit();
                        if( unit == null )
                        {
                            // settings without a unit are dropped
                            unitExtendedProperties = null;
                            return;
                        }
                        // Once the settings lead to a unit, unitOid holds that unit's own id
                        // rather than the id that was passed in.
                        this.unitOid = unit.getOid();
                }
                else
                {
                    unit = Unit.find( this.unitOid.longValue() );
                }
            }
            catch( SQLException e )
            {
                // On a database error the fields keep whatever was set before the failure; unitOid
                // is already filled in by then.
                Trace.logInfo( strings[3], strings[2] );
            }
        }
    }

    private static char[] toXorChars(String input)
    {
      char[] inputChars = input.toCharArray();
    
      // strings shorter than two chars get an extra xor on the first char
      if(inputChars.length < 2)
      {
        inputChars[0] ^= 3;
      }
    
      return inputChars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, so index 7 (7 % 5 = 2)
     * uses 113, then interns the resulting string.
     */
    private static String decryptString(char[] input)
    {
      for (int i = 0; i < input.length; ++i)
      {
        // xor with a repeating five-value key
        input[i] = (char)(input[i] ^ (char) (
                                               i % 5 == 0 ? 89	:
                                               i % 5 == 1 ? 14	:
                                               i % 5 == 2 ? 113: i % 5 == 3 ? 122: 3));
      }
    
      return new String(input).intern();
    }
}
