/*
 * Maps incoming int_authentication rows onto the local database, translating oids through the
 * int_authentication mapping table and user ids through the users mapping table. An insert first
 * looks for a local record belonging to the mapped user. If one exists, it only attaches a BOTH
 * mapping from the incoming oid, unless that mapping already points there. Otherwise the row gets
 * a new sequence oid, a local user id and an RPM mapping. An update finds the local record through
 * the mapping and is skipped when the local timestamp is newer; a delete rewrites the oid and
 * attaches the mapping.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncIntAuthentication;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as its own row mapper, so both int_authentication queries return SyncIntAuthentication
 * objects through mapRow.
 */
public class IntAuthenticationRule extends AbstractRule implements ISqlRowMapper<SyncIntAuthentication> {

    protected final static Logger log = LoggerFactory.getLogger(UserRule.class);

    @Override
    public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
        /*
         * 1. look up the int_authentication of the mapped user.
         * 2. if it exists and is not yet mapped to the incoming oid, store a "BOTH" mapping.
         * 3. otherwise insert it with a new oid and store an "RPM" mapping.
        */

        log.info("------------Synchronize int_authentication, insert int_authentication start------------");

        Map<String, String> dataMap = getColumnNewValuesMap(table, cd);
        Long oid = Long.parseLong(dataMap.get(LinchpinContext.INT_AUTHENTICATION_COLUMN.OID.value()));
        Long userId = Long.parseLong(dataMap.get(LinchpinContext.INT_AUTHENTICATION_COLUMN.USER_ID.value()));
        // getIntAuthentication returns null both for an unmapped user and for a mapped user with
        // no local record, so both cases take the insert branch. With no user mapping,
        // replaceForeignKeys then leaves user_id at its remote value.
        SyncIntAuthentication intAuth = getIntAuthentication(userId);
        if(intAuth != null)
        {
            // check if the matched int_authentication is store or not
            MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_INT_AUTHENTICATION.value());
            mapping = mapping.getSingleMappingByRid(oid);
            // Example: incoming oid 300 is already mapped to local 55 and the user's local record
            // has oid 55, so nothing is attached. If the record has oid 60 instead, a mapping of
            // rid 300 to did 60 is attached, and cd itself is left unchanged.
            if(mapping == null || mapping.getDid() != intAuth.getOid())
            {
                MappingDataAdapter AuthMapping = createAuthMapping(intAuth.getOid(), oid, "BOTH");
                cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
                cd.putAttribute("MAPPING_DATA", AuthMapping);
            }
        }
        else
        {
            // Insert int_authentication
            insertIntAuthentication(table, cd, dataMap);
        }
        log.info("------------Synchronize int_authentication, insert int_authentication end------------");
        // Returns true on every path, including when no mapping was attached.
        return true;
    }

    @Override
    public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
        /*
         * 1. get the matched int_authentication which needs to be updated.
         * 2. skip it if the local copy is newer.
         * 3. update the matched int_authentication in the DSView database.
         */
        
        log.info("------------Synchronize int_authentication, update int_authentication start------------");
        
        Map<String, String> dataMap = getColumnNewValuesMap(table, cd);
        
        // Matches are found through the mapping table, not by user id, so an incoming oid that was
        // never mapped returns false.
        List<SyncIntAuthentication> matchedList = getMatchedIntAuthentication(dataMap);
        
        if (null == matchedList || matchedList.isEmpty()) {
            log.error("syncUpdateData : Could not find the matched int_authentication!");
            return false;
        }

        SyncIntAuthentication intAuth = matchedList.get(0);
        
        // check timestamp
        if (intAuth.getTimstamp() > Long.valueOf(dataMap.get(LinchpinContext.INT_AUTHENTICATION_COLUMN.TIMESTAMP.value()))) {
            return false;
        }
        
        updateIntAuthentication(table, cd, intAuth, dataMap);
        log.info("------------Synchronize int_authentication, update int_authentication end------------");
        
        return true;
    }

    @Override
    public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
        log.info("------------Synchronize int_authentication, delete int_authentication start------------");

        Map<String, String> dataMap = getColumnNewValuesMap(table, cd);

        // 1. get the matched int_authentication which need to be deleted.
        MappingDataAdapter intAuthMappings = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_INT_AUTHENTICATION.value());
        // The incoming oid is used as the rid key of the int_authentication mapping table.
        MappingDataAdapter intAuthMapping = intAuthMappings.getSingleMappingByRid(Long.parseLong(dataMap.get(LinchpinContext.INT_AUTHENTICATION_COLUMN.OID.value())));
        if (null == intAuthMapping) {
            log.error("syncDeleteData : Could not find the object to delete.");
            return false;
        }

        // 2. replace the oid with the local one.
        modifyCsvData(table, cd, LinchpinContext.INT_AUTHENTICATION_COLUMN.OID.value(), String.valueOf(intAuthMapping.getDid()));

        // The matched mapping itself is attached, so the DELETE event carries the same rid/did
        // pair.
        cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
        cd.putAttribute("MAPPING_DATA", intAuthMapping);

        log.info("------------Synchronize int_authentication, delete int_authentication end------------");
        return true;
    }
    
	/**
	 * Every named column must be present in the select * results of getIntAuthentication and
	 * getMatchedIntAuthentication.
	 */
	@Override
	public SyncIntAuthentication mapRow(Row row) {
		SyncIntAuthentication intAuth = new SyncIntAuthentication();
		intAuth.setTimstamp(row.getLong(LinchpinContext.INT_AUTHENTICATION_COLUMN.TIMESTAMP.value()));
		intAuth.setUserId(row.getLong(LinchpinContext.INT_AUTHENTICATION_COLUMN.USER_ID.value()));
		intAuth.setOid(row.getLong(LinchpinContext.INT_AUTHENTICATION_COLUMN.OID.value()));
		intAuth.setAcctExpires(row.getInt(LinchpinContext.INT_AUTHENTICATION_COLUMN.ACCT_EXPIRES.value()));
		intAuth.setCreationTime(row.getLong(LinchpinContext.INT_AUTHENTICATION_COLUMN.CREATION_TIME.value()));
		intAuth.setDisabled(row.getInt(LinchpinContext.INT_AUTHENTICATION_COLUMN.DISABLED.value()));
		intAuth.setExpirationDate(row.getLong(LinchpinContext.INT_AUTHENTICATION_COLUMN.EXPIRATION_DATE.value()));
		intAuth.setExpiresNever(row.getInt(LinchpinContext.INT_AUTHENTICATION_COLUMN.EXPIRES_NEVER.value()));
		intAuth.setExpiresNextLogin(row.getInt(LinchpinContext.INT_AUTHENTICATION_COLUMN.EXPIRES_NEXT_LOGIN.value()));
		intAuth.setLockoutCount(row.getInt(LinchpinContext.INT_AUTHENTICATION_COLUMN.LOCKOUT_COUNT.value()));
		intAuth.setLockoutTime(row.getLong(LinchpinContext.INT_AUTHENTICATION_COLUMN.LOCKOUT_TIME.value()));
		intAuth.setService(row.getInt(LinchpinContext.INT_AUTHENTICATION_COLUMN.SERVICE.value()));
		intAuth.setOptlock(row.getInt(LinchpinContext.INT_AUTHENTICATION_COLUMN.OPTLOCK.value()));
		intAuth.setEntityType( row.getString(LinchpinContext.INT_AUTHENTICATION_COLUMN.ENTITYTYPE.value()));
		return intAuth;
	}

	/**
	 * Only user_id is translated; an unmapped user keeps its remote id in cd.
	 */
	private void replaceForeignKeys(Map<String, String> dataMap, Table table, CsvData cd) {
		String rUserId = dataMap.get(LinchpinContext.INT_AUTHENTICATION_COLUMN.USER_ID.value());
		MappingDataAdapter userMappings = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
		MappingDataAdapter userMapping  = userMappings.getSingleMappingByRid(Long.parseLong(rUserId));
		if(userMapping!=null)
		{
			modifyCsvData(table, cd, LinchpinContext.INT_AUTHENTICATION_COLUMN.USER_ID.value(), String.valueOf(userMapping.getDid()));	
		}
	}
	
	/**
	 * The first argument becomes the local did and the second the remote rid, so callers pass the
	 * local oid first. fromFlag is stored as given: BOTH from syncInsertData, RPM from
	 * insertIntAuthentication.
	 */
	private MappingDataAdapter createAuthMapping(Long dUserId, Long rUserId, String fromFlag)
	{
		MappingDataAdapter mda = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_INT_AUTHENTICATION.value());
		mda.setDid(dUserId);
		mda.setRid(rUserId);
		mda.setFromflag(fromFlag);
		mda.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_INT_AUTHENTICATION.value());
		mda.setTimestamp(System.currentTimeMillis());
		return mda;
	}
	private void insertIntAuthentication(Table table, CsvData cd, Map<String, String> dataMap) {
		// The OID column is replaced with a new sequence value, and the remote oid is then parsed
		// from dataMap, the map read before this rewrite. The mapping links that remote oid (rid)
		// to newOid (did).
		Long newOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd, LinchpinContext.INT_AUTHENTICATION_COLUMN.OID.value(), String.valueOf(newOid));
		
		replaceForeignKeys(dataMap, table, cd);

		MappingDataAdapter intAuthMapping = createAuthMapping(newOid,Long.parseLong(dataMap.get(LinchpinContext.INT_AUTHENTICATION_COLUMN.OID.value())), "RPM");

		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", intAuthMapping);
	}
	/**
	 * Rewrites the OID to the matched local oid and user_id to its local id, then sets the event
	 * type to UPDATE.
	 */
	private void updateIntAuthentication(Table table, CsvData cd, SyncIntAuthentication intAuth, Map<String, String> dataMap) {

        modifyCsvData(table, cd, LinchpinContext.INT_AUTHENTICATION_COLUMN.OID.value(), String.valueOf(intAuth.getOid()));
        
        replaceForeignKeys(dataMap, table, cd);
        cd.setDataEventType(DataEventType.UPDATE);
	}

	/**
	 * Returns the first int_authentication row of the local user mapped from userId, or null if
	 * the user is unmapped or has no row.
	 */
	private SyncIntAuthentication getIntAuthentication(long userId)
	{
		MappingDataAdapter userMappings = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
		userMappings = userMappings.getSingleMappingByRid(userId);
		if(userMappings == null)
		{
			log.error("isUserExist : Could not find the matched user");
			return null;
		}
		List<SyncIntAuthentication> list = DBUtil.getMappingDataList(
				"select * from avocentdatabase.int_authentication where user_id=?",
				this,
				new Object[] { userMappings.getDid() },
				new int[] { Types.NUMERIC });
		
		if(list != null && !list.isEmpty())
		{
			SyncIntAuthentication sia =list.get(0);
			return sia;
		}
		return null;
	}

	/**
	 * The subquery on the mapping table turns the remote oid into local oids; syncUpdateData uses
	 * only the first row returned.
	 */
	private List<SyncIntAuthentication> getMatchedIntAuthentication(Map<String, String> dataMap) {
		List<SyncIntAuthentication> list = DBUtil.getMappingDataList(
				"select * from avocentdatabase.int_authentication where oid in ("
				+ "select did from avocentdatabase.mapping_int_authentication where rid=?)",
				this,
				new Object[] { Long.parseLong(dataMap.get(LinchpinContext.INT_AUTHENTICATION_COLUMN.OID.value())) },
				new int[] { Types.NUMERIC });

		return list;
	}
}
