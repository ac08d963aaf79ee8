/*
 * Reads a named metric of one unit as a bean property of the stored Unit through commons-beanutils
 * and returns it as text, alongside a version call. Every public method checks sign-in first.
 * Missing request fields, an unknown unit, a database error and an unknown or unreadable property
 * all fail with the same SystemError fault. Only the database error is logged.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.FaultType;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.metric.schema.GetMetric;
import com.valtarex.dsview.server.webservices.metric.schema.GetMetricRequestType;
import com.valtarex.dsview.server.webservices.metric.schema.GetMetricResponseType;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The metric service: reads a named metric (a property of the unit's model bean) of one unit.
 */
public class MetricServiceHelper {

    private static final Logger logger = Logger.getLogger(MetricServiceHelper.class.getName());

    /**
     * Only the timestamp is set, taken as the current time when the response is built.
     */
    private static void addCommonFields(CommonResponseType response) {
        response.setTimestamp(Calendar.getInstance());
    }

    public static GetVersionResponseType getVersion() throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetVersionResponseType response = new GetVersionResponseType();
        addCommonFields(response);
        return response;
    }

    public static GetMetricResponseType getMetric(GetMetric getMetric) throws RemoteException {
        WebServiceHelper.checkAuthentication();
        GetMetricRequestType request = getMetric.getGetMetricRequest();
        // The request, the unit id and the metric name must all be present; getMetric itself is
        // not null-checked.
        if (request == null || request.getUnitId() == null || request.getMetricName() == null) {
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }
        Object value;
        try {
            Unit unit = Unit.findByOid(request.getUnitId().getOid());
            if (unit == null) {
                throw WebServiceHelper.createFault(FaultType.SystemError);
            }
            // getSimpleProperty reads one plain getter by name. A nested or indexed name such as
            // "a.b" or "a[0]" raises IllegalArgumentException, and an unknown name raises
            // NoSuchMethodException; both reach the second catch.
            value = PropertyUtils.getSimpleProperty(unit, request.getMetricName());
        } catch (SQLException e) {
            // The cause is logged at FINE only, and the caller sees just the generic fault.
            logger.log(Level.FINE, e.getMessage(), e);
            throw WebServiceHelper.createFault(FaultType.SystemError);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // no such metric on this unit
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }
        GetMetricResponseType response = new GetMetricResponseType();
        // A null property gives a null metric rather than the text "null", and anything else goes
        // through String.valueOf, so an Integer 42 becomes "42".
        response.setMetric(value == null ? null : String.valueOf(value));
        addCommonFields(response);
        return response;
    }
}
