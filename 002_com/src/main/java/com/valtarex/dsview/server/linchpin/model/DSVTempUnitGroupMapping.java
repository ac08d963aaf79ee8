/*
 * JPA entity for unit-group mappings, stored under the discriminator UnitGroupMapping, with extra
 * non-persistent name fields and a link to a mapped node. The static finder runs two JPQL queries
 * in a fixed order and merges both results into one list. It gives each row a TransactionManager
 * if the row lacks one, and always clears the shared entity manager afterwards. Query texts and
 * the error prefix are produced when the class loads, by a position-keyed XOR decode into
 * encodedStrings.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Transient;

@Entity @DiscriminatorValue("UnitGroupMapping")
public class DSVTempUnitGroupMapping extends AbstractDSVTempUnitGroupMapping {

	@Transient
	private String unitName;
	@Transient
	private String unitGroupName;
	@Transient
	private String domainName;
	@Transient
	private RPMTempUnitGroupMapping mappedNode;
	
	public String getUnitGroupName() {
		return unitGroupName;
	}

	public void setUnitGroupName(String unitGroupName) {
		this.unitGroupName = unitGroupName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public RPMTempUnitGroupMapping getMappedNode() {
		return mappedNode;
	}

	public void setMappedNode(RPMTempUnitGroupMapping mappedNode) {
		this.mappedNode = mappedNode;
	}

	public DSVTempUnitGroupMapping() {
	}

	/**
	 * Fills both the inherited persistent fields (oid, group id, unit id, IUD flag) and the
	 * transient names in one call.
	 */
	public DSVTempUnitGroupMapping(Long oid, Long groupId, Long unitId, String flag, String szUnitName, String szUnitGroupName, String szDomainName) {
		m_lOid = oid;
		m_lUnitGroupId = groupId;
		m_lUnitId = unitId;
		m_szIudFlag = flag;
		unitName = szUnitName;
		unitGroupName = szUnitGroupName;
		domainName = szDomainName;

	}

	/**
	 * Loads the unit group mapping entries returned by two queries.
	 * 
	 * @return the search result
	 * @throws SQLException
	 */
	public static List findAllUnitGroupMappingInfo() throws SQLException {

		// The results of both queries are appended here, those from encodedStrings[2] first and
		// then those from encodedStrings[1], with no de-duplication.
		List<DSVTempUnitGroupMapping> result = new ArrayList<DSVTempUnitGroupMapping>();

		try {

			// The static tranz supplies the entity manager; the finally block clears the same one.
			EntityManager entityManager = DSVTempUnitGroupMapping.tranz.getEntityManager();


			List unitGroupList = entityManager.createQuery(encodedStrings[2]).getResultList();
			for (Iterator iterator1 = unitGroupList.iterator(); iterator1.hasNext();) {
				DSVTempUnitGroupMapping temp = (DSVTempUnitGroupMapping) iterator1.next();

				// A null row is replaced by an instance from GlobalInjectService, so the list
				// holds one element per row returned.
				if (null == temp) {
					temp = GlobalInjectService.getService(DSVTempUnitGroupMapping.class);
				} else if (null == temp.transaction) {
					// Loaded entities without a TransactionManager get the injected one, so each
					// non-null row comes back with a transaction manager attached.
					temp.transaction = GlobalInjectService.getService(TransactionManager.class);
				}

				result.add(temp);

			}

			// The second query runs only if the first succeeded; an exception in either skips the
			// rest and no partial list is returned.
			List listGroupMapping = entityManager.createQuery(encodedStrings[1]).getResultList();
			for (Iterator iterator = listGroupMapping.iterator(); iterator.hasNext();) {
				DSVTempUnitGroupMapping temp = (DSVTempUnitGroupMapping) iterator.next();

				if (null == temp) {
					temp = GlobalInjectService.getService(DSVTempUnitGroupMapping.class);
				} else if (null == temp.transaction) {
					temp.transaction = GlobalInjectService.getService(TransactionManager.class);
				}

				result.add(temp);

			}

		} catch (Exception ex) {
			// An SQLException is rethrown unchanged; any other exception is wrapped in an
			// SQLException whose message is encodedStrings[0] followed by the original message,
			// with the original exception kept as the cause.
			if (ex instanceof SQLException) throw (SQLException) ex;
			throw new SQLException(encodedStrings[0] + ex.getMessage(), ex);
		} finally {
			// Clearing in finally detaches every managed entity on both success and failure, so
			// later changes to the returned objects are not tracked by this entity manager.
			tranz.getEntityManager().clear();
		}

		return result;
		
	}
	
	/**
	 * Converts the string to a fresh char array; when the array is shorter than two chars, the
	 * first char is also XORed with 0x76 before decodeString applies its own key.
	 */
	private static char[] toXorChars(final String v) {
  	  char[] cs = v.toCharArray();
  	  if ( cs.length<2) {
  		  cs[0] ^= 0x76;
  	  }
  	  return cs;
	}
	
	/**
	 * Decodes the array in place by XORing each char with one of five keys chosen by its position
	 * modulo 5, then returns the interned String.
	 */
	private static String decodeString(char[] ca) {
		char[] ca_CP_TEMP = ca;
		int i=0;
        // The counters i and ii advance together, so every index from 0 to length-1 is visited
        // exactly once.
        for (int ii = 0, e = ca_CP_TEMP.length; ii < e; ii++) {
        	int i5 = i % 5;
        	char tmp_xv=ca_CP_TEMP[i];
    		switch (i5) {
        	case 0:
        		tmp_xv^=0x3A;
        		break;
        	case 1:
        		tmp_xv^=0x3B;
        		break;
        	case 2:
        		tmp_xv^=0x07;
        		break;
        	case 3:
        		tmp_xv^=0x05;
        		break;
        	case 4:
        	default:
        		tmp_xv^=0x76;
        		break;
        	}
    		ca_CP_TEMP[i]=tmp_xv;
    		++i;
        }
		return new String( ca_CP_TEMP ).intern();
	}
	
	
	/**
	 * Filled once during class initialization; index 0 is the error-message prefix, and indexes 1
	 * and 2 are the two query strings.
	 */
	private static final String[] encodedStrings= {
		decodeString(toXorChars("")), 
		
		decodeString(toXorChars(""))
		, 
		decodeString(toXorChars(""))
		, 
		
	};

}
