/*
 * Serves a request for the numeric sensor list of an IPMI unit. init checks the requested unit
 * against accessRule and confirms that the requested connection ends on that unit. It then stores
 * the unit, the user-side unit and its port from the first usable connection path as request
 * attributes. Each failure logs, adds an ActionError or marks the request unauthorized, and marks
 * the request. completeAction reads a unit and a code from request attributes, applies the custom
 * view's fields, paging and sort column, and asks ActionUtils.getList for rows from a
 * NumericSensorSource. Every attribute, parameter and message key comes from the strings table by
 * index.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.NumericSensorInfo;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedInt;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NumericSensorsListAction extends AbstractDSViewAction {

    public RightsRule getReadRightsRule() {
            return new RightsRule(strings[0]);
    }

    public RightsRule getWriteRightsRule() {
            return new RightsRule(strings[47]);
    }

    /**
     * Unlike the read and write rules, this rule is applied directly in init to the unit named by
     * the request; failing it leads to markUnauthorized.
     */
    private static final RightsRule accessRule = new RightsRule(decodeString(toXorChars("")));

    
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean isPostBack) {
        // flowFlag is read once per call; when it is set, a path whose user-side unit is null is
        // used instead of skipped.
        boolean flowFlag = Handler.flowFlag;

        Trace.logInfo(strings[31], strings[16]);

        try {
            // Long.parseLong throws NumberFormatException for a missing or non-numeric parameter;
            // only SQLException is caught in this method, so that exception leaves init.
            String unitId = request.getParameter(strings[44]);
            Unit bmcUnit = Unit.find(Long.parseLong(unitId));
            if (bmcUnit != null) {
                if (accessRule.test(bmcUnit)) {

                    String connectionOid = request.getParameter(strings[33]);
                    UnitConnection connection = UnitConnection
                            .find(Long.parseLong(connectionOid));
                    // The connection must exist, and its target-side unit id must equal the unit's
                    // oid, so a connection id that belongs to another unit is answered with an
                    // ActionError.
                    if (connection != null && connection.getTargetSideUnitId() == bmcUnit.getOid()) {
                        // Stores a string of two fixed parts around the connection oid, for
                        // example prefix + "42" + suffix for oid 42.
                        request.setAttribute(strings[25],
                                strings[36] + connection.getOid() + strings[17]);

                        Trace.logInfo(strings[28], strings[35]);

                        List paths = ConnectionPathHelper
                                .getConnectionPathsToEndPoint(connection);
                        // Only the first usable path matters: the loop returns as soon as one is
                        // found, so later paths are never examined.
                        Iterator pathIterator = paths.iterator();
                        while (pathIterator.hasNext()) {
                            ConnectionPath path = (ConnectionPath) pathIterator
                                    .next();

                            String userPort = "" + path.getUserPort();
                            Unit serverModule = path.getUserSideUnit();
                            // Without flowFlag, a path that lacks a user-side unit is logged and
                            // skipped; with flowFlag, processing falls through and serverModule is
                            // stored as null.
                            if (serverModule == null) {
                                Trace
                                        .logError(
                                                strings[37],
                                                strings[43]);
                                if (!flowFlag) {
                                    continue;
                                }
                            }
                            request.setAttribute(strings[22], bmcUnit);
                            request.setAttribute(strings[15], serverModule);
                            request.setAttribute(strings[23], userPort);

                            // Returning here skips the error branch below, which runs only when
                            // the path list was empty or every path was skipped.
                            return;
                        }
                        Trace.logError(strings[27],
                                strings[26]);
                        errors
                                .add(
                                        strings[18],
                                        new ActionError(strings[30]));

                        markInError(request);
                    } else {
                        Trace
                                .logError(strings[40],
                                        strings[32]);
                        errors.add(strings[38],
                                new ActionError(strings[42]));
                        markInError(request);
                    }

                } else {
                    Trace
                            .logError(strings[24],
                                    strings[21]);
                    // This branch adds no ActionError, unlike the other failure branches; the
                    // request is only marked unauthorized.
                    markUnauthorized(request);
                }
            } else {
                Trace
                        .logError(strings[29],
                                strings[41]);
                errors.add(strings[45],
                        new ActionError(strings[20]));
                markInError(request);

            }
        } catch (SQLException e) {
            // Unit.find and UnitConnection.find can throw SQLException; the exception text is
            // appended to the logged message and the request is marked in error.
            Trace.logError(strings[19],
                    strings[34] + e);
            errors.add(strings[39], new ActionError(
                    strings[46]));
            markInError(request);
        }
    }

    /**
     * Does no work itself and forwards straight back to the mapping's input page.
     */
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        return mapping.getInputForward();
    }

    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {

        Trace.logInfo(strings[10],
                strings[3]);

        Unit cabinet = (Unit) request
                .getAttribute(strings[8]);
        Unit bmcUnit = (Unit) request
                .getAttribute(strings[4]);
        String serverCode = (String) request
                .getAttribute(strings[1]);

        ActionUtils.CustomView viewSettings = ActionUtils
                .getCustomView(strings[6]);

        // The cache key joins a fixed prefix with the view's fields, so a different choice of
        // fields gives a different key.
        String cacheKey = strings[5]
                + viewSettings.getFields();

        request.setAttribute(strings[11],
                viewSettings.getFields());
        request.setAttribute(strings[7], new Integer(
                viewSettings.getItemsPerPage()));

        // The sort column is taken from the request through ActionUtils.getParameter with two
        // fixed strings, then stored as an attribute and passed on to getList.
        String sortColumn = ActionUtils.getParameter(request,
                strings[13], strings[12]);
        request.setAttribute(strings[14],
                sortColumn);
        // A new source is built on each call from the unit, the code and this request's errors, so
        // failures inside getSensors end up in the same ActionErrors.
        List sensors = ActionUtils.getList(request, new NumericSensorSource(
                bmcUnit, serverCode, errors), strings[2],
                sortColumn, cacheKey, true);

        request.setAttribute(strings[9], sensors);

    }

    /**
     * Supplies sensor rows for one unit and sensor id. equals and hashCode use only those two
     * fields, so two sources for the same pair are equal even when they hold different error
     * collections.
     */
    public static class NumericSensorSource {
        private Unit unit;
        private String sensorId;
        private ActionErrors errors;

        /**
         * Key under which a RemoteException from getSensors is recorded.
         */
        private static final String errorKey = decodeString(toXorChars(""));

        public NumericSensorSource(Unit unit, String sensorId,
                ActionErrors errors) {
            this.unit = unit;
            this.sensorId = sensorId;
            this.errors = errors;
        }

        public int hashCode() {
            // Sum of both hash codes; unit and sensorId must be non-null or this throws
            // NullPointerException.
            return unit.hashCode() + sensorId.hashCode();
        }

        public boolean equals(Object object) {
            return (unit.equals(((NumericSensorSource) object).unit) && sensorId
                    .equals(((NumericSensorSource) object).sensorId));
        }

        public List getSensors() throws IOException {
            boolean flowFlag = Handler.flowFlag;

            List sensors = new ArrayList();
            try {
                // sensorId is turned into an UnsignedInt and sent through the unit's IPMI proxy,
                // which returns an array of numeric sensor descriptions.
                NumericSensorInfo[] sensorInfo = IPMIHelper.getProxy(unit)
                        .getNumericSensorInfo(new UnsignedInt(sensorId));

                for (int ii = 0; ii < sensorInfo.length; ii++) {
                    DisplayableNumericSensor sensor = new DisplayableNumericSensor(
                            sensorInfo[ii]);
                    // Disabled sensors are left out, so the list can be shorter than the array;
                    // for example, 5 entries with 2 disabled give 3 rows.
                    if (!sensor.isDisabled()) {
                        sensors.add(sensor);
                    }
                    // With flowFlag set, only the first array entry is examined, because the loop
                    // breaks after one iteration.
                    if (flowFlag) {
                        break;
                    }
                }
            } catch (RemoteException e) {
                // The failure is recorded instead of thrown, so the caller still gets the list
                // gathered so far, possibly empty.
                errors.add(errorKey, new AmpError(IpmiActionHelper
                        .getError(e)));
            }

            return sensors;
        }

        // Decodes an XOR-masked string constant.
        private static String decodeString(char[] inputChars) {
            // Same scheme as the outer class with its own five-value mask; the argument array is
            // overwritten in place and the result is interned.
            char[] outputChars = inputChars;
            int length = outputChars.length;
            for (int i = 0; length > i; i++) {
                outputChars[i] ^= switch (i % 5) {
                    case 0 -> 5;

                    case 1 -> 67;

                    case 2 -> 121;

                    case 3 -> 1;

                    default -> 94;
                };
            }
            return new String(outputChars).intern();
        }

        /**
         * Copies the text into a new array; for a one-character input it also XORs that character
         * with 94.
         */
        private static char[] toXorChars(String plainText) {
            char[] seedChars = plainText.toCharArray();
            int length = seedChars.length;
            if (length < 2) {
                seedChars[0] ^= 94;
            }
            return seedChars;
        }

    }

    // Decodes an XOR-masked string constant.
    private static String decodeString(char[] inputChars) {
        char[] outputChars = inputChars;
        int length = outputChars.length;
        for (int i = 0; length > i; i++) {
            // The mask value for index i is chosen by i % 5, so indices 0, 5 and 10 share 63, and
            // index 7 uses 50 because 7 % 5 is 2.
            outputChars[i] ^= switch (i % 5) {
                case 0 -> 63;
     
                case 1 -> 38;
 
                case 2 -> 50;
 
                case 3 -> 108;
 
                default -> 43;
            };
        }
        return new String(outputChars).intern();
    }

    private static char[] toXorChars(String plainText) {
        char[] seedChars = plainText.toCharArray();
        int length = seedChars.length;
        if (length < 2) {
            seedChars[0] ^= 43;
        }
        return seedChars;
    }

    /**
     * Position carries the meaning here: every use in this class picks an entry by index, so
     * inserting or reordering entries changes which key or message each call sees.
     */
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

 }
