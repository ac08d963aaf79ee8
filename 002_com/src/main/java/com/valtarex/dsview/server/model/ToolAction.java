/*
 * Builds the list of actions a unit offers from two sources: the unit's own Service rows marked
 * launchable, which become service sessions, and whatever the managing plug-in's ToolAction
 * feature returns for a set of connection paths. The paths are either every connection in which
 * the unit is on the target side or a single given connection. Callers then filter the list by
 * type or take its first entry that is not a service session. Nothing is cached, so every call
 * queries the database and the plug-in again.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.service.nmm.FeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.ToolActionFeatureInterface;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * A session or tool a unit offers: a session of a type (see SessionHelper) that the plug-in managing the
 * unit describes by its URL, a service session on one of the unit's services, or a tool page with a label
 * and an image. The actions are made anew from the plug-ins and the services rows at each ask.
 */
public class ToolAction {
    /** The name of the plug-in feature that hands out the session actions of a unit. */
    public static final String TOOL_ACTION_FEATURE = "ToolAction";

    /** The session types that a connection type opens as it is (SessionHelper's types). */
    private static final int[] SESSION_TYPES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 12, 13, 14 };

    /**
     * This stays -1 unless a session type is given, and the tool page constructor never gives one.
     * A filter by type therefore matches a tool page only when -1 is asked for.
     */
    private int type = -1;

    private String target;

    private String url;

    private String label;

    private String src;

    private boolean operation;

    private boolean serviceSession;

    private boolean spSession2;

    private String address;

    private int tcpPort;

    private int failAction;

    /**
     * The value -1 marks an action that no service row backs; only the service constructor sets a
     * real oid.
     */
    private long serviceOid = -1;

    /** A session of the type; target is the oid of the target unit, null when the unit itself is it. */
    public ToolAction(int type, String target, String url) {
        this.type = type;
        this.target = target;
        this.url = url;
    }

    /** A tool page: its image, its label, its URL and the window it opens in. */
    public ToolAction(String src, String label, String url, String target) {
        this.src = src;
        this.label = label;
        this.url = url;
        this.target = target;
    }

    /** A service session on the unit's service. */
    public ToolAction(Unit unit, Service service) {
        // Chaining to the session constructor sets the type to the service's type with no target
        // and no URL. The address, port, fail action, oid and name are then read once from the
        // unit and service at construction.
        this(service.getType(), null, null);
        serviceSession = true;
        address = unit.getIpAddress();
        tcpPort = service.getTcpPort();
        failAction = service.getFailAction();
        serviceOid = service.getOid();
        label = service.getName();
    }

    /** The actions of the given type that the unit offers: its launchable services, then its plug-in's. */
    public static List getActions(Unit unit, int actionType) throws SQLException {
        List actions = new ArrayList();
        // The full list is filtered in order, so services still come before the plug-in's actions.
        for (Iterator i = getAllActions(unit, null).iterator(); i.hasNext();) {
            ToolAction action = (ToolAction) i.next();
            if (action.getType() == actionType)
                actions.add(action);
        }
        return actions;
    }

    /** The first action that the plug-in of the connection's user-side unit offers over the connection; else null. */
    public static ToolAction getAction(UnitConnection connection) throws SQLException {
        // Only the user-side unit's plug-in is asked, and it gets just this connection as its
        // path. A connection with no user-side unit yields no action.
        Unit unit = connection.getUserSideUnit(tm());
        if (unit == null)
            return null;
        List paths = new ArrayList();
        paths.add(new ConnectionPath(connection));
        for (Iterator i = getAllActions(unit, paths).iterator(); i.hasNext();) {
            ToolAction action = (ToolAction) i.next();
            // Service sessions are listed first, so they are skipped to reach the plug-in's first
            // action.
            if (!action.isServiceSession())
                return action;
        }
        return null;
    }

    /** Every action the unit offers: its launchable services, then its plug-in's. */
    public static List getActions(Unit unit) throws SQLException {
        return getAllActions(unit, null);
    }

    private static List getAllActions(Unit unit, List paths) throws SQLException {
        List actions = new ArrayList();
        for (Service service : Service.findAll(tm(), "o.unitId = ?1", new Object[] { unit.getOid() })) {
            if (service.isLaunchable())
                actions.add(new ToolAction(unit, service));
        }
        // Only a null path list is replaced by all connections in which the unit is the target
        // side. A given empty list stays empty and is passed on as it is.
        if (paths == null) {
            paths = new ArrayList();
            for (Iterator i = unit.getTargetSideUnitMappings().iterator(); i.hasNext();)
                paths.add(new ConnectionPath((UnitConnection) i.next()));
        }
        Nmm nmm = unit.getNmm();
        // A unit with no plug-in, or whose plug-in lacks the feature or offers it as another kind
        // of interface, contributes no actions beyond its services.
        FeatureInterface feature = nmm == null ? null : nmm.getFeatureInterface(TOOL_ACTION_FEATURE);
        if (feature instanceof ToolActionFeatureInterface) {
            List more = ((ToolActionFeatureInterface) feature).getToolActions(tm(), unit, paths);
            // A null answer from the plug-in is taken as no actions.
            if (more != null)
                actions.addAll(more);
        }
        return actions;
    }

    /** The transaction manager the units are read with. */
    private static TransactionManager tm() {
        return AbstractUnit.transaction;
    }

    /** The session type a connection type opens; -1 if it opens none. */
    public static int getSessionTypeByConnection(int connectionType) {
        // A listed connection type maps to itself and any other type maps to -1. For example,
        // connection type 2 gives session type 2, and connection type 9 gives -1.
        for (int i = 0; i < SESSION_TYPES.length; i++) {
            if (SESSION_TYPES[i] == connectionType)
                return connectionType;
        }
        return -1;
    }

    /**
     * Tells the model listeners of the class that its row changed (event is one of ModelListener's EVENT_*),
     * as a change made here without saving the row itself (e.g. of the unit's services) must.
     */
    public static void modelEvent(Class clazz, long oid, String event, Properties properties) {
        try {
            // Loads the row by calling the class's static findByOid(long) through reflection. A
            // missing method or a failing call becomes an IllegalArgumentException that names the
            // class. A null or non-DbBean result fires nothing, and event must be the name of a
            // CRUDEventType constant.
            Object bean = clazz.getMethod("findByOid", long.class).invoke(null, oid);
            if (bean instanceof DbBean)
                ModelEventManager.getInstance().fireModelEvent(CRUDEventType.valueOf(event), (DbBean) bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public String getSrc() {
        return src;
    }

    public boolean isOperation() {
        return operation;
    }

    public void setOperation(boolean operation) {
        this.operation = operation;
    }

    public boolean isServiceSession() {
        return serviceSession;
    }

    public boolean isSpSession2() {
        return spSession2;
    }

    public void setSpSession2(boolean spSession2) {
        this.spSession2 = spSession2;
    }

    public String getAddress() {
        return address;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public int getFailAction() {
        return failAction;
    }

    public long getServiceOid() {
        return serviceOid;
    }
}
