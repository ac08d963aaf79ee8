package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.delegate.TaskDelegateService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * Runs a {@link UnitProcessingTaskDelegate} on a single unit on behalf of a user.
 * <p>
 * Status updates and the final outcome are reported through the {@link TaskDelegateService}.
 * </p>
 */
class UnitProcessingTask2 implements Runnable {   
    // operation performed on the unit
    final UnitProcessingTaskDelegate delegate;
    
    // identifies the unit to operate on (same as Unit.id)
    private long unitId;

    // the user executing the task
    private long userId;

    // holds the unit once it has been looked up
    private Unit unit;

    // holds the user once it has been looked up
    private User user;

    // holds the start time of this unit processing task
    private long startTime;
    
    // holds the task status
    private String status;
    
    // holds the completion time of this unit processing task
    private long endTime;

    /**
     * Parameter constructor<p>
     *
     * Sets up access by identifying both the unit and user associated with the
     * task to execute.
     *
     * @param delegate
     * @param unitId
     * @param userId
     */
    public UnitProcessingTask2(UnitProcessingTaskDelegate delegate, long unitId, long userId) {
        unit = null;
        user = null;
        startTime = 0L;
        endTime = 0L;
        status = "";
        
        this.delegate = delegate;
        this.unitId = unitId;
        this.userId = userId;
    }

    /**
     * Runs the task.
     */
    public void run() {
        startTime = new Date().getTime();

        Trace.logInfo(strings[19], strings[17]);

        // retrieve the unit from the database
        try {
            unit = Unit.find(unitId);
        } catch (SQLException e) {
            Trace.logError(strings[6], strings[18], e);
        }

        user = loadUser(userId);

        Trace.logInfo(strings[11], strings[20]);

        boolean rval = false;
        
        // launch the requested task
        if (unit == null) {
            rval = false;
            status = strings[13];
        } else {
            try {                
                Trace.logInfo(strings[7], strings[12]);

                rval = delegate.processUnit(unit, user);
            } catch (Throwable t) {
                Trace.logError(strings[15], strings[9], t);
            }
        }

        Trace.logInfo(strings[16], strings[8] + rval);

        endTime = new Date().getTime();
        
        // update task status based on outcome - if the status has been
        // already set then leave it alone.
        if (status.equals("")) {
            if (!rval) {
                status = strings[14];
            } else {
                status = strings[10];
            }
        }
        
        // these delegates do not get their status pushed from here
        if (delegate instanceof ShowVersionTaskDelegate) {
            status = "";
        } else if (delegate instanceof ShowUnitsVersionTaskDelegate) {
            status = "";
        } else {
            // update the client via the task delegate service
            updateStatus(status);
        }

        reportOutcome(rval);
    }

    /**
     * Update the status of the task managed by this delegate.
     * 
     * @param status current status of task
     * @param properties existing status properties from task, or null to start a new set
     */
    protected void updateStatus( String status, Properties properties) {
        this.status = status;
        
        if (properties == null) {
            properties = new Properties();
        }

        if ((status.indexOf(strings[26]) >= 0) || (status.indexOf(strings[35]) >= 0)) {
            
            if ((status.indexOf(strings[27]) >= 0)
                    || (status.indexOf(strings[30]) >= 0)) {
                properties.setProperty(strings[21], strings[33]);
                properties.setProperty(strings[31], strings[36]); 
            } else {
                properties.setProperty(strings[24], strings[28]);                      
            }
        }

        properties.setProperty(strings[37], strings[23]);
        properties.setProperty(strings[32], String.valueOf(unitId));

        if (unit == null) {
            properties.setProperty(strings[25], "");
        } else {
            properties.setProperty(strings[34], unit
                    .getName());
            if (unit.getDisplayType() == null) {
                properties.setProperty(strings[38], " ");
            } else {
                properties.setProperty(strings[39], unit.getDisplayType());
            }
        }

        properties.setProperty(strings[29], String.valueOf(startTime));
        properties.setProperty(strings[40], String.valueOf(endTime));
        properties.setProperty(strings[22], this.status);

        TaskDelegateService.getInstance().updateResults(
                UnitProcessingTaskDelegate.getUserTaskName(delegate),
                DSViewServer.getThisServer().getGuid(),
                delegate.getDelegateName(),
                properties
        );
    }
    
    /**
     * Update the status of the task managed by this delegate.
     * 
     * @param status
     *            current status of task
     */
    protected void updateStatus( String status) {
        updateStatus(status, null);
    }    
    
    /**
     * Report the outcome
     * 
     * @param success indicated status of task execution outcome
     */
    private void reportOutcome( boolean success) {

        // report success/failure of the task processing    
        Properties properties = new Properties();
        properties.setProperty(strings[0], strings[2]);
        
        if (success) {
            properties.setProperty(strings[1], strings[3]);
        } else {
            properties.setProperty(strings[4], strings[5]);
        }
        
        TaskDelegateService.getInstance().updateResults(
                UnitProcessingTaskDelegate.getUserTaskName(delegate), 
                DSViewServer.getThisServer().getGuid(),
                delegate.getDelegateName(),
                properties
        );
    }

    /**
     * Loads the user with the given ID, or null if it cannot be loaded.
     * <p>
     * A user ID of -1 takes the user supplied by the {@link GlobalInjectService}.
     *
     * @param id get user from this ID
     *
     * @return the loaded user, or null
     */
    private User loadUser(long id) {
        User value = null;

        if (id == -1L) {
            value = GlobalInjectService.getService(User.class);
        } else {
            try {
                value = User.find(id);
            } catch (SQLException e) {
                // lookup failure leaves the user null
            }                
        }
        
        return value;
    }

    // all strings in this class
    private static final String[] strings = {  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer(""))};

    /**
    * Switch the encoded char buffer to char.
    *
    * @param s - a string
    * @return char[]
    */
    private static char[] toCharBuffer(String s) { 
	char[] b = s.toCharArray();
	if (b.length < 2) {
	    b[0] ^= (char)0x78;
	}

	return b;
    }
    
    /**
    * Decode the encoded string to char array.
    *
    * @param b - a char array
    * @return string
    */    
    private static String decodeString(char[] b) {
	for (int i = 0, l = b.length; i < l; ++i) {
	    b[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x78 : 0x5b : 0x4a : 0x50 : 0x19);
	}
	return (new String(b)).intern();
    }
}
