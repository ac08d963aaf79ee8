/*
 * Records the outcome of one sync action on a unit: the unit oid, an ACTION_ID_ code, a
 * description, a RESULT_CODE_ value and, optionally, a connection path. The no-argument
 * constructor keeps the -1 and empty-string defaults. Because -1 matches no result code,
 * isSuccessful and isFailed both return false until setResultCode is called. The four-argument
 * constructor passes to the five-argument one with a null path.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.model.ConnectionPath;

public class UnitSyncActionResult {
    
    /**
     * The -1 defaults stay only when the no-argument constructor is used; the other constructors
     * overwrite all of them.
     */
    private long unitOid = -1;

    private int actionId = -1;

    private String actionDescription = "";

    private int resultCode = -1;

    private ConnectionPath connectionPath;

    /**
     * RESULT_CODE_NO_ACTION_NECESSARY (3) counts as neither success nor failure in isSuccessful
     * and isFailed.
     */
    public final static int RESULT_CODE_SUCCESS = 1;

    public final static int RESULT_CODE_FAILED = 2;

    public final static int RESULT_CODE_NO_ACTION_NECESSARY = 3;

    /**
     * The numbering differs from DetectedChange's TYPE_ codes. For example, adding a target device
     * is 3 here but 107 there.
     */
    public final static int ACTION_ID_ADD_CD_CONN = 1;

    public final static int ACTION_ID_ADD_NON_CD_CONN = 2;

    public final static int ACTION_ID_ADD_TD = 3;

    public final static int ACTION_ID_ADD_CD = 4;

    public final static int ACTION_ID_ADD_RIP = 5;

    public final static int ACTION_ID_REMOVE_CD_CONN = 101;

    public final static int ACTION_ID_REMOVE_NON_CD_CONN = 102;

    public final static int ACTION_ID_REMOVE_TD = 103;

    public final static int ACTION_ID_REMOVE_CD = 104;

    public final static int ACTION_ID_REMOVE_RIP = 105;

    public final static int ACTION_ID_UPDATE_TD_NAME = 200;

    public final static int ACTION_ID_UPDATE_CD_NAME = 201;

    public final static int ACTION_ID_MODIFY_DEVICE_TYPE = 202;

    /**
     * Built once when the class initializes, by passing a literal through toXorChars and then
     * decode.
     */
    public static final String TRACE_CONTEXT = decode(toXorChars(""));
    
    public UnitSyncActionResult() {
        // default constructor
    }

    public UnitSyncActionResult(long unitOid, int actionId, String actionDescription, int resultCode) {
        // Leaves connectionPath null, so getConnectionPath returns null until setConnectionPath is
        // called.
        this(unitOid, null, actionId, actionDescription, resultCode);
    }

    public UnitSyncActionResult(long unitOid, ConnectionPath connectionPath, int actionId, String actionDescription,
            int resultCode) {
        // No check is made that actionId or resultCode is one of the constants above.
        this.unitOid = unitOid;
        this.actionId = actionId;
        this.actionDescription = actionDescription;
        this.resultCode = resultCode;
        this.connectionPath = connectionPath;
    }

    /**
     * @return the actionId
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * @param actionId the actionId to set
     */
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * @return the actionDescription
     */
    public String getActionDescription() {
        return actionDescription;
    }

    /**
     * @param actionDescription the actionDescription to set
     */
    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    /**
     * @return the resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @param resultCode the resultCode to set
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @return the unitOid
     */
    public long getUnitOid() {
        return unitOid;
    }

    /**
     * @param unitOid the unitOid to set
     */
    public void setUnitOid(long unitOid) {
        this.unitOid = unitOid;
    }

    public boolean isSuccessful() {
        // Example: the default -1, or 3 for no action needed, both give false.
        return resultCode == RESULT_CODE_SUCCESS;
    }

    public boolean isFailed() {
        // Checks only for code 2, so a result is never both failed and successful.
        return resultCode == RESULT_CODE_FAILED;
    }

    /**
     * @return the connectionPath
     */
    public ConnectionPath getConnectionPath() {
        return connectionPath;
    }

    /**
     * @param connectionPath the connectionPath to set
     */
    public void setConnectionPath(ConnectionPath connectionPath) {
        this.connectionPath = connectionPath;
    }
  // string decoding helpers

    private static char[] toXorChars(String literal)
    {
        // Gives decode a char array that it changes in place. A one-character literal also gets an
        // XOR with 20 here, on top of decode's pass.
        char[] chars = literal.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 20;
        return chars;
    }

    private static String decode(char[] chars)
    {
        // Each character is XORed with one of five keys chosen by its index mod 5. For example,
        // index 7 uses 7 % 5 = 2, the key 61. Applying the same XOR twice restores a character.
        for (int i = 0; i < chars.length; i++)
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 113;
                    break;

                case 1:
                    chars[i] ^= 9;
                    break;

                case 2:
                    chars[i] ^= 61;
                    break;

                case 3:
                    chars[i] ^= 122;
                    break;

                default:
                    chars[i] ^= 20;
                    break;
            }

        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
