/*
 * JPA entity that keeps a static two-way map between DSView-side and RPM-side auth-server ids and
 * translates ids in either direction. The map comes either from DuplexMapFactory (buildDuplexMap)
 * or from a rebuild over every stored row (setMappingMap). One of the two must run before either
 * static lookup is used. Both lookups give -1 special treatment by reading a system property.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("MappingAuthServer")
public class MappingAuthServer extends AbstractMappingAuthServer {
    /**
     * A single static map shared by all instances and threads; each build replaces the reference
     * rather than changing the old map.
     */
    public static DuplexMap<Long, Long> mappingMap;

	/**
	 * Returns false and logs at SEVERE if the factory throws; the assignment is then skipped, so
	 * the previous map stays in place.
	 */
	public boolean buildDuplexMap() {
		try {
			mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
			return true;
		} catch (Exception ex) {
		      Logger.getLogger(MappingDomain.class.getName()).log(Level.SEVERE, null, ex);
		      return false;
		}
	}
	
	/**
	 * Pairs each row's did (key) with its rid (value) and publishes the new map only after the
	 * loop, so an SQLException from findAll leaves mappingMap untouched.
	 */
	public DuplexMap<Long, Long> setMappingMap() throws SQLException {
		List<MappingAuthServer> authservers = findAll();
		DuplexMap<Long, Long> auth_map = new DuplexMap<Long, Long>();
		// loop over all the authservers
		for (MappingAuthServer ms : authservers) {

			auth_map.put( ms.getDid(),  ms.getRid());
		}
		mappingMap = auth_map;

		return mappingMap;
	}

    /**
     * For -1, the result is Long.getLong(encodedStrings[1]), which reads the system property of
     * that name and yields null if it is unset or not a number; any other id is looked up by key.
     */
    public static Long getRPMTempOid(Long dsvOid) throws SQLException {
        if (dsvOid == -1) return Long.getLong(encodedStrings[1]);
        return mappingMap.getByKey(dsvOid);
    }
	
	
    /**
     * The mirror of getRPMTempOid: -1 is resolved from the system property named by
     * encodedStrings[0], and other ids are resolved through the value side of the map.
     */
    public static Long getDSVTempOid(Long rpmOid) throws SQLException {
        if (rpmOid == -1) return Long.getLong(encodedStrings[0]);
        return mappingMap.getbyValue(rpmOid);
    }
	
	
	
	/**
	 * Converts the string to a fresh char array; one shorter than two chars has its first char
	 * XORed with 0x4D before decoding.
	 */
	private static char[] toXorChars(final String v) {
  	  char[] cs = v.toCharArray();
  	  if ( cs.length<2) {
  		  cs[0] ^= 0x4D;
  	  }
  	  return cs;
	}
	
	/**
	 * Decodes in place with this class's five keys, chosen by position modulo 5, and interns the
	 * result.
	 */
	private static String decodeString(char[] ca) {
		char[] ca_CP_TEMP = ca;
		int i=0;
        for (int ii = 0, e = ca_CP_TEMP.length; ii < e; ii++) {
        	int i5 = i % 5;
        	char tmp_xv=ca_CP_TEMP[i];
    		switch (i5) {
        	case 0:
        		tmp_xv^=0x1E;
        		break;
        	case 1:
        		tmp_xv^=0x61;
        		break;
        	case 2:
        		tmp_xv^=0x6E;
        		break;
        	case 3:
        		tmp_xv^=0x43;
        		break;
        	case 4:
        	default:
        		tmp_xv^=0x4D;
        		break;
        	}
    		ca_CP_TEMP[i]=tmp_xv;
    		++i;
        }
		return new String( ca_CP_TEMP ).intern();
	}
	
	
	/**
	 * Holds the two system-property names used for the -1 case, decoded once when the class loads.
	 */
	private static final String[] encodedStrings= {
		decodeString(toXorChars("")),
		
		decodeString(toXorChars(""))
	};

}
