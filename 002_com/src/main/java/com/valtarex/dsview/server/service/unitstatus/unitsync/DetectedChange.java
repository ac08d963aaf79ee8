/*
 * Holds one difference found during unit sync: a fixed set of identity and display values (id,
 * category, port, label, columns, two objects, a direction) plus two flags that may change later.
 * The TYPE_ constants are grouped by hundreds: 104–109 additions, 201–204 connection removals,
 * 301–308 offline and RIP entries, 400–401 name updates and 501 a device-type change. Nothing in
 * this class checks any field against these constants.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

public class DetectedChange {

    /**
     * These two values are the results that getResyncDir's doc names; they cannot clash with the
     * TYPE_ codes, which start at 104.
     */
    public final static int RESYN_DIR_APP_TO_DB = 1;

    public final static int RESYN_DIR_DB_TO_APP = 2;

    public static final int TYPE_ADD_CASCADE_CONNECTION = 104;

    public static final int TYPE_ADD_CONTROLLER_CONNECTION = 105;
    
    public static final int TYPE_ADD_NON_CASCADE_CONNECTION = 106;

    public static final int TYPE_ADD_TARGET_DEVICE = 107;

    public static final int TYPE_ADD_RIP = 108;

    public static final int TYPE_ADD_CASCADE_DEVICE = 109;

    public static final int TYPE_REMOVE_CASCADE_CONNECTION = 201;

    public static final int TYPE_REMOVE_CONTROLLER_CONNECTION = 202;

    public static final int TYPE_REMOVE_NON_CASCADE_CONNECTION = 203;

    public static final int TYPE_REMOVE_POWER_CONNECTION = 204;

    public static final int TYPE_OFFLINE_RIP = 301;

    public static final int TYPE_OFFLINE_SPC = 302;

    public static final int TYPE_OFFLINE_PMD = 303;

    public static final int TYPE_REMOVE_OFFLINE_RIP = 304;

    public static final int TYPE_REMOVE_OFFLINE_SPC = 305;

    public static final int TYPE_REMOVE_OFFLINE_PMD = 306;

    public static final int TYPE_REMOVE_OFFLINE_CASCADE_SWITCH_NO_RIP = 307;

    public static final int TYPE_REMOVE_RIP = 308;

    public static final int TYPE_UPDATE_TARGET_DEVICE_NAME = 400;

    public static final int TYPE_UPDATE_CASCADE_DEVICE_NAME = 401;

    public static final int TYPE_MODIFY_DEVICE_TYPE = 501;

    /**
     * Boxed Integers, so category and port may be null, unlike the primitive resyncDir.
     */
    private Integer category;

    private Integer port;

    private String id;

    private String label;

    private String columns;

    /**
     * Both objects are typed Object, so a reader must cast to whatever type the creator stored;
     * nothing here records that type.
     */
    private Object destObject;

    private Object sourceObject;

    private int resyncDir;

    private boolean resyncNeeded;

    private boolean displayToUser;

    /**
     * Stores every argument as given, without checks or copies. Only resyncNeeded and
     * displayToUser have setters, so all other fields keep these values for the life of the
     * object.
     */
    public DetectedChange(String id, Integer category, Integer port, String label, String columns, Object destObject,
            Object sourceObject, int resyncDir, boolean resyncNeeded, boolean displayToUser) {
        super();
        this.id = id;
        this.category = category;
        this.port = port;
        this.label = label;
        this.columns = columns;
        this.destObject = destObject;
        this.sourceObject = sourceObject;
        this.resyncDir = resyncDir;
        this.resyncNeeded = resyncNeeded;
        this.displayToUser = displayToUser;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the category
     */
    public Integer getCategory() {
        return category;
    }

    /**
     * @return the port
     */
    public Integer getPort() {
        return port;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the columns
     */
    public String getColumns() {
        return columns;
    }

    /**
     * @return the destObject
     */
    public Object getDestObject() {
        return destObject;
    }

    public Object getSourceObject() {
        // Returns the same reference that was passed to the constructor.
        return sourceObject;
    }

    /**
     * Direction to resync this change
     * @return RESYN_DIR_APP_TO_DB or RESYN_DIR_DB_TO_APP
     */
    public int getResyncDir() {
        return resyncDir;
    }

    /**
     * @param resyncNeeded the resyncNeeded to set
     */
    public void setResyncNeeded(boolean resyncNeeded) {
        // Together with setDisplayToUser, one of only two ways to change a DetectedChange after it
        // is built.
        this.resyncNeeded = resyncNeeded;
    }

    /**
     * @return the resyncNeeded
     */
    public boolean isResyncNeeded() {
        return resyncNeeded;
    }

    /**
     * @param displayToUser the displayToUser to set
     */
    public void setDisplayToUser(boolean displayToUser) {
        this.displayToUser = displayToUser;
    }

    /**
     * @return the displayToUser
     */
    public boolean isDisplayToUser() {
        return displayToUser;
    }
}
