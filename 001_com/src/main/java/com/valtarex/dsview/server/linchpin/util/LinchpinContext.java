/*
 * Holds the shared constants for moving records between the RPM and DSV sides: origin flags,
 * status and result codes, key strings, SQL text, and enums that link Java constants to table,
 * column and entity-type names. Every field declared directly in the interface is implicitly
 * public, static and final. Every nested enum is implicitly static. Callers therefore read them
 * without an instance, and nothing here holds changing state. The mapping SQL templates carry
 * #table_name# and #sequence_value# markers that must be replaced with real text before the
 * statement is prepared; the ? markers are bound afterwards in the column order written in each
 * string. Each enum keeps its database or entity string in value, which callers read through
 * value(), because it differs from name(), as from_type differs from FROM_TYPE.
 */
package com.valtarex.dsview.server.linchpin.util;

public interface LinchpinContext {

    /**
     * Marks which side a mapped record came from; value() returns the same strings as From_RPM,
     * From_DSV and From_BOTH below, so code using the enum and code using the plain strings agree
     * on the stored text.
     */
    public enum FROM_FLAG {
        FROM_RPM("RPM"),
        FROM_DSV("DSV"),
        FROM_BOTH("BOTH");

        private String value;

        /**
         * Runs once per constant when the enum is loaded; every enum in this interface repeats
         * this constructor-and-value() pattern, and nothing reassigns value afterwards.
         */
        FROM_FLAG(String value) {
            this.value = value;
        }

        /**
         * Returns the stored string; for example FROM_BOTH.value() gives "BOTH", whereas
         * FROM_BOTH.name() gives "FROM_BOTH".
         */
        public String value() {
            return this.value;
        }
    }
    
    /**
     * Compared as exact strings, so callers must use these constants rather than retyping the
     * text.
     */
    public static final String ADD_TO_DSV = "A2DSV";

    public static final String ADD_TO_RPM = "A2RPM";

    /**
     * Declared long, so it compares directly with long oid values without a cast.
     */
    public static final long OID_NULL = -1L;

	/**
	 * Plain-string forms of the FROM_FLAG values, holding the same text as FROM_DSV, FROM_RPM and
	 * FROM_BOTH.
	 */
	public static final String From_DSV="DSV";

	public static final String From_RPM="RPM";

	public static final String From_BOTH="BOTH";

	/**
	 * Hub and spoke are 3 and 4 on both sides, so an int alone cannot tell an RPM hub from a DSV
	 * hub; the caller must know which side the value belongs to.
	 */
	public final static int RPM_Hub =3;

	public final static int RPM_Spoke =4;

	public final static int DSV_Hub =3;

	public final static int DSV_Spoke =4;

	/**
	 * Also 4, equal to RPM_Spoke and DSV_Spoke, so a bare 4 is ambiguous without knowing which
	 * constant produced it.
	 */
	public static final int TASK_RUN_TIME =4;

    public static final int MaxInactiveInterval = -1;

    /**
     * Attribute and instance keys are matched by exact text, so changing one breaks any lookup
     * that still uses the old string.
     */
    public static final String CSVDATA_MAPPING_DATA_EVENT_ATTR = "MAPPING_DATA_EVENT";

    public static final String CSVDATA_MAPPING_DATA_INSTANCE = "MAPPING_DATA";

    /**
     * Ends with an underscore, so any text appended after it stays separated from the prefix in
     * the resulting key.
     */
    public static final String DATACONTEXT_MAPPING_DATA_SQL_PREFIX = "MappingDataSQL_";

    public static final String DATACONTEXT_MAPPING_BATCH_IDS = "MAPPING_BATCH_IDS";

    /**
     * Unit-type strings, one per side; an equals comparison needs the exact text, including case.
     */
    public static final String DSVIEW_NOT_SUPPORT_UNIT_TYPE = "APCPDU";

    public static final String RPM_NOT_SUPPORT_UNIT_TYPE = "UMG";

    /**
     * Begins with an underscore, as do the other IS_* keys, but USERID_DO_INTEGRATION does not.
     */
    public static final String IS_HUB_DO_INTEGRATION = "_isHubDoIntegration";
    
    public static final String IS_INTEGRATION_COMPLETE = "_isIntegrationComplete";
	
	public static final String TEMP_SCHEMA_NAME = "tempschema";

	public static final String IS_SINGLESTEP_MERGE_PROCESSING = "_isSingleStepMergeProcessing";
    
    public static final String USERID_DO_INTEGRATION = "userIdDoIntegration";
	
	public static final String IS_SINGLESTEP_MERGE_COMPLETE = "_isSingleStepMergeComplete";

    /**
     * DSVIEW is "DSView", not the "DSV" of From_DSV, so the two are not interchangeable in
     * comparisons; RPM below shares its text with From_RPM.
     */
    public static final String DSVIEW = "DSView";
	
	//specify the type of entity for both dsview and rpm is the same so we do not have to define corresponding prefix for dsview and rpm, i.e: DSVENTITY_*, RPMENTITY_*.
	//Notice: Entity name follows java naming convention, i.e: start with Uppercase, and if a name has multiple words, start with Uppercase for each word and no space/dash/underline between words.
	public static final String RPM = "RPM";

    public static final String SERVER = "Server";

    public static final String DOMAIN = "Domain";
    
    public static final String USER = "User";

    public static final String UNIT = "Unit";
    
    public static final String SERVICE = "Service";

	/**
	 * The matching table columns are owner_id and target_id, as listed in SETTINGS_COLUMN and
	 * PROPERTYTABLE_COLUMN.
	 */
	public static final String OWNERID = "OwnerId";

	public static final String TARGETID = "TargetId";
    
    public static final String UNITCONNECTION = "UnitConnection";
     
    public static final String NMM = "Nmm";

    /**
     * Statement keys; each pairs by name with the SQL_ constant of the same suffix, for example
     * INS_MD_WITH_FROM with SQL_INS_MD_WITH_FROM.
     */
    public static final String INS_MD_WITH_FROM = "insertMappingDataWithFromtype";

    public static final String INS_TYPEMAPPING_MD = "insertTypeMappingData";

    public static final String INS_MD_WITHOUT_FROM = "insertMappingDataWithoutFromtype";

    public static final String UPDATE_MD_FROM = "updateMappingDataFromFlag";

    public static final String DEL_MD = "deleteMappingData";

    public static final String SEL_MD_BY_DID = "selectMappingDataByDid";

    public static final String SEL_MD_BY_RID = "selectMappingDataByRid";
    
    public static final String SEL_TYPEMAPPING_MD_BY_DID = "selectTypeMappingDataByDid";

    public static final String SEL_TYPEMAPPING_MD_BY_RID = "selectTypeMappingDataByRid";
    
    public static final String SEL_TYPEMAPPING_MD_BY_RINTERNALVALUE = "selectTypeMappingDataByRInternalValue";

    /**
     * Five ? markers, bound in order did, rid, from_type, timestamp, entitytype. The oid is not
     * bound but comes from #sequence_value#, which, like #table_name#, must be replaced with real
     * text before preparing, since a ? can stand only for a value, not a table name or an
     * expression.
     */
    public static final String SQL_INS_MD_WITH_FROM = "insert into #table_name#(oid, did, rid, from_type, timestamp, entitytype) " +
    "values(#sequence_value#, ?, ?, ?, ?, ?) ";

    /**
     * Nine ? markers, bound in order did, rid, dInternalValue, rInternalValue, dClassfication,
     * rClassfication, from_type, timestamp, entitytype; oid again comes from #sequence_value#.
     */
    public static final String SQL_INS_TYPEMAPPING_MD = "insert into #table_name#(oid, did, rid, dInternalValue, rInternalValue, dClassfication, rClassfication, from_type, timestamp, entitytype) " +
    "values(#sequence_value#, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    
    /**
     * Four ? markers: did, rid, timestamp, entitytype. from_type is left out, so the new row takes
     * that column's default, or null if it has none.
     */
    public static final String SQL_INS_MD_WITHOUT_FROM = "insert into #table_name#(oid, did, rid, timestamp, entitytype) " +
    "values(#sequence_value#, ?, ?, ?, ?) ";

    /**
     * Binds from_type first and oid second; every row with that oid is changed.
     */
    public static final String SQL_UPDATE_MD_FROM = "update #table_name# set from_type=? where oid=? ";

    /**
     * Deletes by oid; an oid with no row deletes nothing and is not an error in SQL.
     */
    public static final String SQL_DEL_MD = "delete from #table_name# where oid = ? ";

    /**
     * Returns the seven columns that MAPPING_COLUMN lists, but in a different order (did before
     * rid), so read results by the enum's value() names rather than by position.
     */
    public static final String SQL_SEL_MD_BY_DID = "select oid, did, rid, from_type, timestamp, optlock, entitytype " +
            "from #table_name# where did = ? ";

    /**
     * Same columns as the did query; the filter is on rid instead.
     */
    public static final String SQL_SEL_MD_BY_RID = "select oid, did, rid, from_type, timestamp, optlock, entitytype " +
            "from #table_name# where rid = ? ";

    /**
     * Adds four internal-value and classification columns to the MAPPING_COLUMN set;
     * MAPPING_COLUMN has no constants for those four, so they are read by their literal names.
     */
    public static final String SQL_SEL_TYPEMAPPING_MD_BY_DID = "select oid, did, rid, dInternalValue, rInternalValue, dClassfication, rClassfication, from_type, timestamp, optlock, entitytype " +
            "from #table_name# where did = ? ";

    public static final String SQL_SEL_TYPEMAPPING_MD_BY_RID = "select oid, did, rid, dInternalValue, rInternalValue, dClassfication, rClassfication, from_type, timestamp, optlock, entitytype " +
            "from #table_name# where rid = ? ";

    /**
     * Two ? markers, rInternalValue then rClassfication; both must match, so the same value under
     * another classification is not returned.
     */
    public static final String SQL_SEL_TYPEMAPPING_MD_BY_RINTERNALVALUE = "select oid, did, rid, dInternalValue, rInternalValue, dClassfication, rClassfication, from_type, timestamp, optlock, entitytype " +
            "from #table_name# where rInternalValue = ? and rClassfication = ?";

    /**
     * The queries from here on name their schema directly and carry no # markers, so they can be
     * prepared as written.
     */
    public static final String SQL_SEL_UNIT_BY_OID = "select * from avocentdatabase.units where oid=?";

    public static final String SQL_SEL_CONNECTION_BY_OID = "select * from avocentdatabase.unit_connectivity_mappings where oid=?";

    /**
     * One ? marker, a unit oid. The subquery yields that unit's unit_type, and the outer query
     * keeps type_mapping rows with classification 0 whose internalvalue equals it. If no unit has
     * the oid, the IN list is empty and no rows come back.
     */
    public static final String SQL_SEL_TYPEMAPPING_BY_INTERNAL = "select * from avocentdatabase.type_mapping " +
            "where classification=0 and internalvalue in (select unit_type from avocentdatabase.units where oid =  ?)";

    /**
     * Filters on r_internalvalue alone, whereas SQL_SEL_TYPEMAPPING_MD_BY_RINTERNALVALUE also
     * checks the classification.
     */
    public static final String SQL_SEL_TYPEMAPPING_BY_RPMINTERNAL = "select * from avocentdatabase.mapping_type_mapping " +
            "where r_internalvalue=?";

    /**
     * Three ? markers in order user_side_unit_id, target_side_unit_id, user_port; swapping the two
     * unit ids looks for a connection in the other direction.
     */
    public static final String SQL_SEL_CONNECTION_BY_UNITID_AND_PORT = "select * from avocentdatabase.unit_connectivity_mappings where user_side_unit_id=? and target_side_unit_id=? and user_port=?";

    public static final String SQL_SEL_SITELOCDEPT_BY_OID = "select * from avocentdatabase.sites_locs_depts where oid=?";

    /**
     * May return several rows, since domain_id is the only filter.
     */
    public static final String SQL_SEL_SITELOCDEPT_BY_DOMAINID = "select * from avocentdatabase.sites_locs_depts where domain_id=?";

    /**
     * Three ? markers: domain_id, type, name.
     */
    public static final String SQL_SEL_SITELOCDEPT_BY_TYPE_NAME = "select * from avocentdatabase.sites_locs_depts " +
            "where domain_id=? and type=? and name=?";

    /**
     * A select, like the other SQL_SET_ constants here; binds internalvalue, externalvalue and
     * scope in that order.
     */
    public static final String SQL_SET_TYPEMAPPING_BY_INTERVALUE_EXTERNALVALUE_SCOPE = "select * from avocentdatabase.type_mapping " +
            "where internalvalue=? and externalvalue=? and scope=?";

    /**
     * May return several entries, since domain_id is the only filter.
     */
    public static final String SQL_SET_TRUSTSTOREENTITY_BY_DOMAINID = "select * from avocentdatabase.trust_store_entries where domain_id=?";

    public static final String SQL_SEL_TRUSTSTOREENTITY_BY_OID = "select * from avocentdatabase.trust_store_entries where oid=?";

    /**
     * Binds name first, then domain_id.
     */
    public static final String SQL_SEL_USER_BY_NAME_AND_DOMAINID = "select * from avocentdatabase.users where name=? and domain_id=?";

    public static final String SQL_SEL_INT_AUTHENTICATION_BY_USERID = "select * from avocentdatabase.int_authentication where user_id=?";

    public static final String SQL_SEL_AUTH_SERVER_BY_TYPE = "select * from avocentdatabase.auth_servers where type=?";
    public static final String SQL_SEL_PROPERTYTABLE_BY_OID = "select * from avocentdatabase.propertytable where oid=?";
    public static final String SQL_SEL_SETTING_BY_OID = "select * from avocentdatabase.settings where oid=?";

    /**
     * The subquery is compared with =, so it must yield at most one did for the rid. No match
     * gives no user, and more than one mapping row with that rid makes the database raise an error
     * at run time.
     */
    public static final String SQL_SEL_USER_BY_OID_JOIN_MAPPING = "select * from avocentdatabase.users where oid=(select did from avocentdatabase.mapping_users where rid=?)";

    /**
     * Uses IN rather than =, so several mapping rows for one rid return all their
     * int_authentication rows instead of failing as the user query above would.
     */
    public static final String SQL_SEL_INT_AUTHENTICATION_BY_OID_JOIN_MAPPING = "select * from avocentdatabase.int_authentication where oid in (select did from avocentdatabase.mapping_int_authentication where rid=?)";

    /**
     * Returns only from_type, so the origin flag can be read without loading the
     * int_authentication row itself.
     */
    public static final String SQL_SEL_MAPPING_INT_AUTHENTICATION_BY_RID = "select from_type from avocentdatabase.mapping_int_authentication where rid=?";

    /**
     * Same text as SQL_SEL_INT_AUTHENTICATION_BY_USERID; either gives the same rows.
     */
    public static final String SQL_SEL_INT_AUTHENTICATION_BY_USER_ID = "select * from avocentdatabase.int_authentication where user_id=?";

    /**
     * Binds user_id, then unit_id.
     */
    public static final String SQL_SET_HIDDENUNITMAPPING_BY_USERID_UNITID = "select * from avocentdatabase.hidden_unit_mapping where user_id=? and unit_id=?";

    public static final String SQL_SEL_UNIT_CATEGORY_BY_OID = "select * from avocentdatabase.unit_category_mappings where oid=?";

    public static final String SQL_SET_SERVICE_BY_TYPE = "select * from avocentdatabase.services where type=?";

    /**
     * Three ? markers: owner_id, target_id, name.
     */
    public static final String SQL_SEL_SETTING_BY_OWNERID_TARGETID_NAME = "select * from avocentdatabase.settings where owner_id=? and target_id=? and name=?";

    /**
     * Four ? markers: owner_id, target_id, groups, name; the column is groups, plural, as
     * PROPERTYTABLE_COLUMN.GROUPS records.
     */
    public static final String SQL_SEL_PROPERTYTABLE_BY_OWNERID_TARGETID_GROUP_NAME = "select * from avocentdatabase.propertytable where owner_id=? and target_id=? and groups=? and name=?";

    public static final String SQL_SEL_UNIT_CATEGORY_BY_UNITID_CATEGORYID = "select * from avocentdatabase.unit_category_mappings where unit_id=? and category_id=?";
    
    /**
     * Domain-license lookups by domain, by type and license count, by oid, and by domain and type;
     * each binds its values in the order its where clause names them.
     */
    public static final String SQL_SET_DOMAINLICENSES_BY_DOMAINID = "select * from avocentdatabase.domain_licenses where domain_id=?";
    public static final String SQL_SEL_DOMAINLICENSES_BY_TYPE_LICENSES = "select * from avocentdatabase.domain_licenses where type=? and licenses=?";
    public static final String SQL_SEL_DOMAINLICENSES_BY_OID = "select * from avocentdatabase.domain_licenses where oid=?";
    public static final String SQL_SEL_DOMAINLICENSES_BY_DOMAINID_TYPE = "select * from avocentdatabase.domain_licenses where domain_id=? and type=?";
    /**
     * Binds unit_id, then type.
     */
    public static final String SQL_SET_SERVICE_BY_UNITID_TYPE = "select * from avocentdatabase.services where unit_id=? and type=?";

    public static final String SQL_SEL_UNITGROUPMAPPING_BY_OID = "select * from avocentdatabase.unit_group_mappings where oid=?";
    public static final String SQL_SEL_UNITGROUP_BY_OID = "select * from avocentdatabase.unit_groups where oid=?";
    public static final String SQL_SEL_USERGROUP_BY_OID = "select * from avocentdatabase.user_groups where oid=?";
    public static final String SQL_SEL_DSVIEW_SERVER_BY_OID = "select * from avocentdatabase.dsview_servers where oid=?";
    public static final String SQL_SEL_DSVIEW_SERVER_BY_ROLE = "select * from avocentdatabase.dsview_servers where role=?";
    public static final String SQL_SEL_DSVIEW_SERVER_BY_GUID = "select * from avocentdatabase.dsview_servers where guid=?";

    public static final String SQL_SEL_DOMAIN_BY_OID = "select * from avocentdatabase.domains where oid=?";
    public static final String SQL_SEL_SERVICE_BY_OID = "select * from avocentdatabase.services where oid=?";
    public static final String SQL_SEL_USER_BY_OID = "select * from avocentdatabase.users where oid=?";
    public static final String SQL_SEL_AUTHSERVER_BY_OID = "select * from avocentdatabase.auth_servers where oid=?";
    public static final String SQL_SEL_USERRIGHT_BY_OID = "select * from avocentdatabase.user_rights where oid=?";
     

    /**
     * Begins with a slash, so it can be joined directly after a host and port.
     */
    public static final String RPM_SERVER_CONTEXT_PATH = "/rpm";
    
    /**
     * Matches a name across every domain_id at once, so it may return several rows;
     * SQL_SEL_DOMAIN_BY_DOMAINID_NAME narrows it with domain_id first.
     */
    public static final String SQL_SEL_DOMAIN_BY_NAME = "select * from avocentdatabase.domains where name=?";
    public static final String SQL_SEL_DOMAIN_BY_DOMAINID_NAME = "select * from avocentdatabase.domains where domain_id=? and name=?";

	public static final String RPM_DSView_Replication_task="RPM and DSView Replication";
	
	public final static int RPM_ROLE_UNAFFILIATED=0;
		
	/**
	 * Result codes from different groups share numbers. 6 here equals
	 * REGISTER_DSV_FAIL_DATABASE_FAILURE, 5 in RPM_NOT_EXIST equals
	 * REGISTER_DSV_FAIL_NO_LICENSE_AVAILABLE, and 3 in RPM_DEREGISTER_SUCCESS equals
	 * REGISTER_DSV_FAIL_COULD_NOT_CONTACT_PRIMARY. A code therefore has meaning only together with
	 * the operation that returned it.
	 */
	public final static int DEREGISTER_BACKUP_FAIL_DATABASE_FAILURE=6;
	
	public final static int RPM_NOT_EXIST=5;

	public final static int RPM_DEREGISTER_SUCCESS=3;

	public final static int RPM_DEREGISTER_FAIL=2;
	
	/**
	 * Registration results are 1 for success and 3 to 12 for distinct failures, so a success check
	 * must compare with REGISTER_DSV_SUCCESS rather than test for a non-zero value.
	 */
	public final static int REGISTER_DSV_SUCCESS=1;

	public final static int REGISTER_DSV_FAIL_COULD_NOT_CONTACT_PRIMARY=3;
	
	public final static int REGISTER_DSV_FAIL_PRIMARY_LOGIN_FAILED=4;

	public final static int REGISTER_DSV_FAIL_NO_LICENSE_AVAILABLE=5;
	
	public final static int REGISTER_DSV_FAIL_DATABASE_FAILURE=6;

	public final static int REGISTER_DSV_FAIL_BACKUP_SAME_AS_RPM=7;
	
	public final static int REGISTER_DSV_FAIL_DBASE_VERSIONS=8;
	
	public final static int REGISTER_DSV_FAIL_SERVER_NOT_A_PRIMARY=9;
                     
	public final static int REGISTER_DSV_FAIL_VERSION_MISMATCH=10;                        

	public final static int REGISTER_DSV_FAIL_NOT_FOUND=11; 

	public final static int REGISTER_DSV_FAIL_UNAVAILABLE=12; 
	
	/**
	 * Cache-lock and initial-load steps numbered 1 to 4; these also overlap the codes above, for
	 * example INITLOAD_START is 3, like RPM_Hub.
	 */
	public final static int LOCK_HUB_DATABASE_CACHE=1;
	
	public final static int UNLOCK_HUB_DATABASE_CACHE=2;
	
	public final static int INITLOAD_START=3;
	
	public final static int INITLOAD_FINISHED=4;

	/**
	 * Three ? markers: name, domain_id, auth_server_id.
	 */
	public static final String SQL_SEL_USERGROUP_BY_NAME_DOMAIN_AUTHSERVER = "select * from avocentdatabase.user_groups where name=? and domain_id=? and auth_server_id=?";
	/**
	 * Binds user_id, then user_group_id; the table is user_group_mapping, distinct from
	 * user_groups.
	 */
	public static final String SQL_SEL_USERGROUPMAPPING_BY_USER_USERGROUP = "select * from avocentdatabase.user_group_mapping where user_id=? and user_group_id=?";
	
	public static final String SQL_SEL_CERTIFICATE_BY_OID = "select * from avocentdatabase.certificates where oid=?";
	/**
	 * Binds owner_id, then certificate_length.
	 */
	public static final String SQL_SEL_CERTIFICATE_BY_OWNER_LENGTH = "select * from avocentdatabase.certificates where owner_id=? and certificate_length=?";
	
	/**
	 * Column names of the mapping tables, the same seven the SQL_SEL_MD_* queries return;
	 * ordinal() follows this declaration order, not the select order, so it is no column index.
	 */
	public enum MAPPING_COLUMN {
		
		OID("oid"),
        RID("rid"),
        DID("did"),
        FROM_TYPE("from_type"),
        TIMESTAMP("timestamp"),
        OPTLOCK("optlock"),
        ENTITYTYPE("entitytype");

        private String value;

		MAPPING_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of units; value() supplies the name to read from a row of SQL_SEL_UNIT_BY_OID, which
     * selects every column.
     */
    public enum UNITS_COLUMN {

        OID("oid"),
        DOMAIN_ID("domain_id"),
		UNIT_TYPE("unit_type"),
        DSVIEW_SERVER_ID("dsview_server_id"),
        SITE_ID("site_id"),
        DEPT_ID("dept_id"),
        LOC_ID("loc_id"),
        KVM_PROFILE_ID("kvm_profile_id"),
        NAME("name"),
        TYPE("type"),
        ICON("icon"),
        MIGRATION_STATUS("migration_status"),
        BROWSER_URL("browser_url"),
        IP_ADDRESS("ip_address"),
        TELNET_PORT("telnet_port"),
        ACCT_INFO("acct_info"),
        DESCRIPTION("description"),
        FIRST_CONTACT_NAME("first_contact_name"),
        FIRST_CONTACT_PHONE("first_contact_phone"),
        SECOND_CONTACT_NAME("second_contact_name"),
        SECOND_CONTACT_PHONE("second_contact_phone"),
        PART_NUMBER("part_number"),
        SERIAL_NUMBER("serial_number"),
        MODEL_NUMBER("model_number"),
        ASSET_TAG_NUMBER("asset_tag_number"),
        CUSTOM_0("custom_0"),
        CUSTOM_1("custom_1"),
        CUSTOM_2("custom_2"),
        NOTES("notes"),
        ACCESSIBLE_BY_MOBILE_DEVICE("accessible_by_mobile_device"),
        CUSTOM_3("custom_3"),
        CUSTOM_4("custom_4"),
        CUSTOM_5("custom_5"),
        CUSTOM_6("custom_6"),
        CUSTOM_7("custom_7"),
        CUSTOM_8("custom_8"),
        CUSTOM_9("custom_9"),
        TIMESTAMP("timestamp");

        private String value;

        UNITS_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of unit_connectivity_mappings, read from rows of SQL_SEL_CONNECTION_BY_OID and
     * SQL_SEL_CONNECTION_BY_UNITID_AND_PORT.
     */
    public enum UNITCONN_COLUMN {

        OID("oid"),
        USER_SIDE_UNIT_ID("user_side_unit_id"),
        TARGET_SIDE_UNIT_ID("target_side_unit_id"),
        USER_PORT("user_port"),
        USER_PORT_LABEL("user_port_label"),
        TARGET_PORT("target_port"),
        TARGET_PORT_LABEL("target_port_label"),
        CONNECTION_ID("connection_id"),
        TYPE("type"),
        USER_SIDE_RELATIONSHIP_TYPE("user_side_relationship_type"),
        TARGET_SIDE_RELATIONSHIP_TYPE("target_side_relationship_type"),
        ENTITYTYPE("entitytype"),
        TIMESTAMP("timestamp");
        
        private String value;

        UNITCONN_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    /**
     * Columns of dsview_servers; ROLE and GUID are the filters of the role and guid server queries
     * above.
     */
    public enum DSVIEW_SERVERS_COLUMN {
        TIMESTAMP("timestamp"),
        OID("oid"),
        GUID("guid"),
		PORT("port"),
		BACKUP_ADDRESS("backup_address"),
		PRIMARY_ADDRESS("primary_address"),
		ROLE("role"),
		NAME("name"),
		OPTLOCK("optlock"),
        ENTITYTYPE("entitytype");       
        private String value;

        DSVIEW_SERVERS_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    /**
     * Columns of sites_locs_depts, read from the three sites_locs_depts queries above.
     */
    public enum SITE_LOC_DEPT_COLUMN {
        TIMESTAMP("timestamp"),
        OID("oid"),
        DOMAIN_ID("domain_id"),
        NAME("name"),
        /**
         * Its value is upper case, "TYPE", unlike every other constant here, so a case-sensitive
         * comparison with "type" does not match it.
         */
        TYPE("TYPE"),
        DESCRIPTION("description"),
        OPTLOCK("optlock"),
        ENTITYTYPE("entitytype");
                
        private String value;

        SITE_LOC_DEPT_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of type_mapping, including classification, which SQL_SEL_TYPEMAPPING_BY_INTERNAL
     * fixes at 0.
     */
    public enum TYPE_MAPPING_COLUMN {
        TIMESTAMP("timestamp"),
        OID("oid"),
        CLASSIFICATION("classification"),
        INTERNALVALUE("internalvalue"),
        EXTERNALVALUE("externalvalue"),
        SCOPE("scope"),
	    DEPENDENTVALUE("dependentvalue"),
        PARAM1("param1"),
        OPTLOCK("optlock"),
        ENTITYTYPE("entitytype");
                
        private String value;

        TYPE_MAPPING_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of trust_store_entries, read from the two trust-store queries above.
     */
    public enum TRUST_STORE_ENTRIES_COLUMN {
        TIMESTAMP("timestamp"),
        OID("oid"),
        DOMAIN_ID("domain_id"),
        CERTIFICATE("certificate"),
        CRL_LOCATION("crl_location"),
        JAVA_CERTIFICATE("java_certificate"),
        DELETED("deleted"),
        OPTLOCK("optlock"),
        ENTITYTYPE("entitytype");
                
        private String value;

        TRUST_STORE_ENTRIES_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of hidden_unit_mapping, read from rows of
     * SQL_SET_HIDDENUNITMAPPING_BY_USERID_UNITID.
     */
    public enum HIDDEN_UNIT_MAPPING_COLUMN {
    	TIMESTAMP("timestamp"),
        OID("oid"),
        USER_ID("user_id"),
        UNIT_ID("unit_id"),
        OPTLOCK("optlock"),
        ENTITYTYPE("entitytype");
                
        private String value;

        HIDDEN_UNIT_MAPPING_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of services; UNIT_ID and TYPE are the filters of SQL_SET_SERVICE_BY_UNITID_TYPE.
     */
    public enum SERVICE_COLUMN {
    	TIMESTAMP("timestamp"),
        OID("oid"),
        UNIT_ID("unit_id"),
        TYPE("type"),
        NAME("name"),
        OPTLOCK("optlock"),
        ENTITYTYPE("entitytype");
                
        private String value;

        SERVICE_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    /**
     * Columns of user_groups; NAME, DOMAIN_ID and AUTH_SERVER_ID are the three filters of
     * SQL_SEL_USERGROUP_BY_NAME_DOMAIN_AUTHSERVER.
     */
    public enum USERGROUPS_COLUMN {
        OID("oid"),
        DOMAIN_ID("domain_id"),
        TYPE("type"),
        AUTH_SERVER_ID("auth_server_id"),
        NAME("name"),
        PREEMPTION_LEVEL("preemption_level"),
        TIMESTAMP("timestamp");

        private String value;

        USERGROUPS_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of user_group_mapping, holding a user_id and a user_group_id per row.
     */
    public enum USER_GROUP_MAPPING_COLUMN {
        OID("oid"),
        USER_ID("user_id"),        
        USER_GROUP_ID("user_group_id"),
        TIMESTAMP("timestamp");

        private String value;

        USER_GROUP_MAPPING_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    /**
     * Columns of certificates; OWNER_ID and CERTIFICATE_LENGTH are the filters of
     * SQL_SEL_CERTIFICATE_BY_OWNER_LENGTH.
     */
    public enum CERTIFICATES_COLUMN {
        OID("oid"),
        OWNER_ID("owner_id"),
        PUBLIC_KEY_HASH("public_key_hash"),        
        CERTIFICATE("certificate"),
		PRIVATE_KEY_DATA("private_key_data"),
		CERTIFICATE_LENGTH("certificate_length"),
        TIMESTAMP("timestamp");

        private String value;

        CERTIFICATES_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
	/**
	 * Table names. Every plain table listed has a mapping_ partner here, but several mapping_
	 * tables, such as mapping_settings, appear without their plain table. values() returns the
	 * constants in declaration order, so any loop over it visits tables in this order, and moving
	 * an entry changes that order.
	 */
	public enum SYNC_TABLE_NAME {
		DOMAINS("domains"),
		DSVIEW_SERVERS("dsview_servers"),
		SITES_LOCS_DEPTS("sites_locs_depts"),
		TYPE_MAPPING("type_mapping"),
		TRUST_STORE_ENTRIES("trust_store_entries"),
		KVMPROFILES("kvmprofiles"),
		HIDDEN_UNIT_MAPPING("hidden_unit_mapping"),
    	DOMAIN_LICENSES("domain_licenses"),
    	MAPPING_DOMAIN_LICENSES("mapping_domain_licenses"),
		MAPPING_TRUST_STORE_ENTRIES("mapping_trust_store_entries"),
		MAPPING_HIDDEN_UNIT_MAPPING("mapping_hidden_unit_mapping"),
        MAPPING_DOMAINS("mapping_domains"),
		MAPPING_DSVIEW_SERVERS("mapping_dsview_servers"),
		MAPPING_SITES_LOCS_DEPTS("mapping_sites_locs_depts"),
		MAPPING_TYPE_MAPPING("mapping_type_mapping"),
		MAPPING_KVMPROFILES("mapping_kvmprofiles"),
		MAPPING_UNITS("mapping_units"),
		MAPPING_UNIT_CONNECTIVITY_MAPPINGS("mapping_unit_connectivity_mappings"),        
		USER_GROUPS("user_groups"),
		MAPPING_USER_GROUPS("mapping_user_groups"),
		USER_GROUP_MAPPING("user_group_mapping"),
		MAPPING_USER_GROUP_MAPPING("mapping_user_group_mapping"),
		CERTIFICATES("certificates"),
		MAPPING_CERTIFICATES("mapping_certificates"),
		
		SERVICES("services"),
		USERS("users"),
		INT_AUTHENTICATION("int_authentication"),	
		MAPPING_INT_AUTHENTICATION("mapping_int_authentication"),
		UNITS("units"),	
		MAPPING_USERS("mapping_users"),
		MAPPING_SERVICES("mapping_services"),
		MAPPING_AUTH_SERVERS("mapping_auth_servers"),
		MAPPING_PROPERTYTABLE("mapping_propertytable"),
		MAPPING_SETTINGS("mapping_settings"),
		AUTH_SERVERS("auth_servers"),
		USER_RIGHTS("user_rights"),
		MAPPING_USER_RIGHTS("mapping_user_rights"),
		
		MAPPING_UNIT_GROUPS("mapping_unit_groups"),
		/**
		 * The constant name ends in _MAPPING while its value is mapping_unit_group_mappings; only
		 * value() reaches the database.
		 */
		MAPPING_UNIT_GROUPS_MAPPING("mapping_unit_group_mappings"),
		MAPPING_UNIT_CATEGORY_MAPPINGS("mapping_unit_category_mappings");
	
    	private String value;

        SYNC_TABLE_NAME(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of propertytable; OWNER_ID, TARGET_ID, GROUPS and NAME are the four filters of
     * SQL_SEL_PROPERTYTABLE_BY_OWNERID_TARGETID_GROUP_NAME.
     */
    public enum PROPERTYTABLE_COLUMN {
		TIMESTAMP("timestamp"),
        OID("oid"),
		OWNER_ID("owner_id"),
		TARGET_ID("target_id"),
		GROUPS("groups"),
		NAME("name"),
		VALUE("value"),
		OPTLOCK("optlock"),
		ENTITYTYPE("entitytype");
                
        private String value;

        PROPERTYTABLE_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of settings; PROPERTIESDATA is the only one not also in PROPERTYTABLE_COLUMN, which
     * has GROUPS and VALUE instead.
     */
    public enum SETTINGS_COLUMN {
		TIMESTAMP("timestamp"),
        OID("oid"),
		OWNER_ID("owner_id"),
		TARGET_ID("target_id"),
		PROPERTIESDATA("propertiesdata"),
		NAME("name"),
		OPTLOCK("optlock"),
		ENTITYTYPE("entitytype");
                
        private String value;

        SETTINGS_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Entity-type strings in the form the note above sets; most mapping-side entries are the base
     * name prefixed with Mapping, for example CERTIFICATE is "Certificate" and MAPPING_CERTIFICATE
     * is "MappingCertificate".
     */
    public enum ENTITY_TYPE {
        UNIT("Unit"),
        MAPPING_UNITS("MappingUnit"),
        SITE_LOC_DEPT("SiteLocDept"),
        MAPPING_SITELOCDEPT("MappingSiteLocDept"),
        
        AUTHSERVER("AuthServer"),
        MAPPING_AUTHSERVER("MappingAuthServer"),
        MAPPING_USERRIGHT("MappingUserRight"),

        MAPPINGUNITCONNECTION("MappingUnitConnection"),

        TYPEMAPPING("TypeMapping"),
        MAPPING_TYPEMAPPING("MappingTypeMapping"),
        
        /**
         * Its value is "TrustStoreEntry", which is what comparisons against stored strings see.
         */
        TRUSTSTOREENTRITY("TrustStoreEntry"),
        MAPPING_TRUSTSTOREENTRITY("MappingTrustStoreEntry"),

        DSVIEW_SERVER("DSViewServer"),
        MAPPING_DSVIEW_SERVER("MappingDSViewServer"),

        MAPPING_USER("MappingUser"),
        /**
         * These values end in Entry: "IntAuthenticationEntry" and "MappingIntAuthenticationEntry".
         */
        INT_AUTHENTICATION("IntAuthenticationEntry"),
        MAPPING_INT_AUTHENTICATION("MappingIntAuthenticationEntry"),
        HIDDEN_UNIT_MAPPING("HiddenUnitMapping"),
        MAPPING_HIDDEN_UNIT_MAPPING("MappingHiddenUnitMapping"),
        
        USER_GROUP("UserGroup"),
        MAPPING_USER_GROUP("MappingUserGroup"),
        USER_GROUP_MAPPING("UserGroupMapping"),
        MAPPING_USER_GROUP_MAPPING("MappingUserGroupMapping"),
        CERTIFICATE("Certificate"),
        MAPPING_CERTIFICATE("MappingCertificate"),
        
		MAPPINGUNITGROUP("MappingUnitGroup"),
        MAPPINGUNITGROUPMAPPING("MappingUnitGroupMapping"),
        
        SERVICE("Service"),
        MAPPING_SERVICE("MappingService"),
        
    	DOMAIN_LICENSES("DomainLicenses"),
    	MAPPING_DOMAIN_LICENSES("MappingDomainLicenses"),

    	MAPPING_DOMAINS("MappingDomains"),

    	MAPPINGSETTINGS("MappingSettings"),

    	MAPPINGPROPERTYTABLE("MappingPropertyTable"),

        MAPPINGUNITCATEGORYMAPPINGS("MappingUnitCategoryMappings");
        
        private String value;

        ENTITY_TYPE(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
        
    /**
     * Columns of auth_servers, read from rows of SQL_SEL_AUTH_SERVER_BY_TYPE and
     * SQL_SEL_AUTHSERVER_BY_OID.
     */
    public enum Auth_Server_COLUMN {

        TIMESTAMP("timestamp"),
        OID("oid"),
        DOMAIN_ID("domain_id"),
        TYPE("type"),
        NAME("name"),
        PARAMS("params"),
        PARENT_ID("parent_id"),
        DISABLED("disabled");

        private String value;

        Auth_Server_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    /**
     * Columns of user_rights, read from rows of SQL_SEL_USERRIGHT_BY_OID.
     */
    public enum User_Right_COLUMN {

        TIMESTAMP("timestamp"),
        OID("oid"),
        GROUP_ID("group_id"),
        TARGET_ID("target_id"),
        ALLOW_RIGHTS("allow_rights"),
        DENY_RIGHTS("deny_rights"),
        /**
         * The constant is INHRIT_RIGHTS while its value is inherit_rights; only the value is the
         * column name.
         */
        INHRIT_RIGHTS("inherit_rights");

        private String value;

        User_Right_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of unit_groups, read from rows of SQL_SEL_UNITGROUP_BY_OID.
     */
    public enum UNIT_GROUP_COLUMN {

        TIMESTAMP("timestamp"),
        OID("oid"),
        OWNER_ID("owner_id"),
        NAME("name"),
        EXCLUSIVE("exclusive");

        private String value;

        UNIT_GROUP_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    /**
     * Columns of unit_group_mappings, holding a unit_group_id and a unit_id per row.
     */
    public enum UNIT_GROUP_MAPPING_COLUMN {

        TIMESTAMP("timestamp"),
        OID("oid"),
        UNIT_GROUP_ID("unit_group_id"),
        UNIT_ID("unit_id");

        private String value;

        UNIT_GROUP_MAPPING_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Lists only timestamp and oid for domains; DOMAIN_COLUMN below also lists domain_id, name and
     * rights.
     */
    public enum DOMAINS_COLUMN {
        TIMESTAMP("timestamp"),
        OID("oid"); 
        
        private String value;

        DOMAINS_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * Columns of domain_licenses, read from the four domain-license queries above.
     */
    public enum DOMAIN_LICENSES_COLUMN {
    	TIMESTAMP("timestamp"),
    	OID("oid"),
        DOMAIN_ID("domain_id"),
		TYPE("type"),
		LICENSES("licenses"),
		OPTLOCK("optlock"),
		/**
		 * Its value is mixed case, "entityType", while the other enums use "entitytype", so a
		 * case-sensitive comparison between them fails.
		 */
		ENTITYTYPE("entityType");
		private String value;

        DOMAIN_LICENSES_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    /**
     * Columns of users, read from rows of the users queries above.
     */
    public enum USER_COLUMN {

        OID("oid"),
        NAME("name"),
        DOMAIN_ID("domain_id"),
		AUTH_SERVER_ID("auth_server_id"),
		SUSPICIOUS("suspicious"),
		VIRTUAL("virtual"),
		PREEMPTION_LEVEL("preemption_level"),
		FULL_NAME("full_name"),
		HOME_PHONE("home_phone"),
		BUSINESS_PHONE("business_phone"),
		MOBILE_PHONE("mobile_phone"),
		MOBILE_BUSINESS_PHONE("mobile_business_phone"),
		BUSINESS_PAGER("business_pager"),
		HOME_ADDRESS("home_address"),
		BUSINESS_ADDRESS("business_address"),
		NOTES("notes"),		
		ENTITYTYPE("entitytype"),
		OPTLOCK("optlock"),
		EMAIL_0("email_0"),
		EMAIL_1("email_1"),
		EMAIL_2("email_2"),
		EMAIL_3("email_3"),
		EMAIL_4("email_4"),
		EMAIL_5("email_5"),
		CUSTOM_0("custom_0"),
		CUSTOM_1("custom_1"),
		CUSTOM_2("custom_2"),
		CUSTOM_3("custom_3"),
		CUSTOM_4("custom_4"),
		CUSTOM_5("custom_5"),
        TIMESTAMP("timestamp");

        private String value;

        USER_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    /**
     * Columns of int_authentication; USER_ID is the filter of
     * SQL_SEL_INT_AUTHENTICATION_BY_USERID.
     */
    public enum INT_AUTHENTICATION_COLUMN {

        TIMESTAMP("timestamp"),
        OID("oid"),
        USER_ID("user_id"),
        PASSWORD_HASH("password_hash"),
		DISABLED("disabled"),
		PASSWORD_READONLY("password_readonly"),
		EXPIRES_NEXT_LOGIN("expires_next_login"),
		EXPIRES_NEVER("expires_never"),
		CREATION_TIME("creation_time"),
		LOCKOUT_TIME("lockout_time"),
		LOCKOUT_COUNT("lockout_count"),
		ACCT_EXPIRES("acct_expires"),
		EXPIRATION_DATE("expiration_date"),	
		ENTITYTYPE("entitytype"),
		OPTLOCK("optlock"),
		SERVICE("service");
              
        private String value;

        INT_AUTHENTICATION_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    /**
     * Columns of domains, a fuller set than DOMAINS_COLUMN; DOMAIN_ID and NAME are the filters of
     * SQL_SEL_DOMAIN_BY_DOMAINID_NAME.
     */
    public enum DOMAIN_COLUMN {
        OID("oid"),
        DOMAIN_ID("domain_id"),
        NAME("name"),
		RIGHTS("rights"),
        TIMESTAMP("timestamp"); 
        
        private String value;

        DOMAIN_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    /**
     * Columns of unit_category_mappings; UNIT_ID and CATEGORY_ID are the two filters of
     * SQL_SEL_UNIT_CATEGORY_BY_UNITID_CATEGORYID.
     */
    public enum UNIT_CATEGORY_COLUMN {

        TIMESTAMP("timestamp"),
        OID("oid"),
        UNIT_ID("unit_id"),
        CATEGORY_ID("category_id"),
        OPTLOCK("optlock"),        
        ENTITYTYPE("entitytype");

        private String value;

        UNIT_CATEGORY_COLUMN(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }
    
    
}
