package com.valtarex.dsview.server.nmms.migration;

import com.valtarex.dsview.server.util.Utils;

import java.util.MissingResourceException;

/**
 * Hold the last known operation for a migration operation
 * 
 * A non-success result means that the migration operation has failed in some manner
 */
public class MigrationOperationStatus {

    public static final int RES_SUCCESS = 0;
    /* the status info from the device was not recognized */
    public static final int RES_UNKNOWN_ERROR = 0x01;
    /* the operation was not completed before the timeout period expired */
    public static final int RES_OPERATION_TIMED_OUT         = 0x02;
	public static final int RES_COMMUNICATION_ERROR        = 0x03;

    public static final int RES_AASP_LIBRARY_NOT_LOADED     = 0x04;
    public static final int RES_AASP_TOKEN_CREATION_FAILED  = 0x05;
    public static final int RES_FLASH_UPGRADE_CMD_FAILED    = 0x06;
    public static final int RES_DATABASE_ERROR              = 0x07;

	/* The Keyboard/Mouse subsystem has failed. */
	public static final int RES_KEYBOARD_MOUSE_SUBSYSTEM_FAILURE = 0x08;
	
	/* The Video subsystem has failed. */
	public static final int RES_VIDEO_SUBSYSTEM_FAILURE = 0x09;
	
    /* While communicating with the device, the appliance reported a status that
     * was not yet processed (i.e. this is a true error)
     */
    public static final int RES_UNKNOWN_APPLIANCE_STATUS = 0x0A;

    /*
     * These errors are returned by TFTP
     */
    public static final int RES_TFTP_NO_SOCKET              = 0x0B;
    public static final int RES_TFTP_CONNECT_FAILURE        = 0x0C;
    public static final int RES_TFTP_REQUEST_DENIED         = 0x0D;
    public static final int RES_TFTP_BAD_PACKET             = 0x0E;
    public static final int RES_TFTP_OOS                    = 0x0F;
    public static final int RES_TFTP_TOO_BIG                = 0x10;
    public static final int RES_TFTP_TIMEOUT                = 0x11;
    public static final int RES_TFTP_ALREADY_IN_PROGRESS    = 0x12;
    public static final int RES_TFTP_CANNOT_START           = 0x13;
    public static final int RES_TFTP_MEMORY_ERROR           = 0x14;
    public static final int RES_TFTP_PROTOCOL_ERROR         = 0x15;
    public static final int RES_TFTP_BAD_TYPE               = 0x16;
    public static final int RES_TFTP_INVLD_APP_DOWNGRADE    = 0x17;
    public static final int RES_TFTP_CHECKSUM_ERROR         = 0x18;
    public static final int RES_TFTP_FLASH_ERROR            = 0x00000019;
    public static final int RES_TFTP_FILE_NOT_FOUND         = 0x0000001a;
    public static final int RES_TFTP_BAD_HEADER             = 0x0000001b;
    public static final int RES_TFTP_INTERNAL_ERROR         = 0x0000001c;
    public static final int RES_TFTP_INCOMPATIBLE_HEADER    = 0x0000001d;
    public static final int RES_TFTP_NO_UPGRADE_INFO        = 0x0000001e;
    public static final int RES_TFTP_INVALID_IP_ADDRESS     = 0x0000001f;
    public static final int RES_TFTP_NETWORK_UNREACHABLE    = 0x00000020;
    public static final int RES_TFTP_FILE_XFER_ERROR        = 0x00000021;
    public static final int RES_TFTP_INVALID_FILE_SIGNATURE = 0x00000022;
    public static final int RES_TFTP_FILE_CHECKSUM_MISMATCH = 0x00000023;
    public static final int RES_TFTP_FLASH_CHECKSUM_MISMATCH = 0x00000024;
    public static final int RES_TFTP_PORT_UPGRADING = 0x00000025;
    public static final int RES_TFTP_INVALID_COMMAND = 0x00000026;
    public static final int RES_TFTP_NO_RESPONSE = 0x00000027;
    public static final int RES_TFTP_ACCESS_DENIED = 0x00000028; 
    public static final int RES_TFTP_UPGRADE_OUT_OF_SEQUENCE = 0x29;
	public static final int RES_TFTP_DSRIQ_BEING_FLASHED = 0x2A;


    /** Success (typical result == 0) */
    public static final int SUM_SUCCESS = 1;
    /** retry may solve this*/
    public static final int SUM_MINORFAILURE = 2;
    /** call for help, this should be logged */
    public static final int SUM_MAJORFAILURE = 3;

    public static final int        OPER_PREPARATION                             = 1;
    public static final int        OPER_GET_ASMP_CONN                           = 2;
    public static final int        OPER_SEND_FLASH_CMD                          = 3;
    public static final int        OPER_WAIT_FOR_UPGRADE_TO_COMPLETE            = 4;
    public static final int        OPER_WAIT_FOR_TFTP_PULL_TO_COMPLETE          = 5;
    public static final int        OPER_SEND_REBOOT_CMD                         = 6;
    public static final int        OPER_WAIT_FOR_REBOOT_TO_COMPLETE             = 7;
    public static final int        OPER_DONE                                    = 8;

    private int operation;
    private int result;
    private String imageName;

    private final static String[] messages = {
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray()),
        decryptstr("".toCharArray())
    };
    
    public MigrationOperationStatus(int operation, int result, String imageName) {
        super();
        this.operation = operation;
        this.result = result;
        this.imageName = imageName;
    }

    /**
     * @return the result code of the operation, see the constants defined
     * for MigrationOperationStatus to define result codes
     */
    public int getResult() {
        return result;
    }

    /**
     * The operation that returned progress
     * @return the operation are return progress for
     * @see MigrationOperationStatus#OPER_DONE
     */
    public int getOperation() {
        return operation;
    }

    /**
     * @return The name of the image that is being uploaded
     */
    public String getImageName() {
        return imageName;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
    
    /**
     * Get a message that is associated with the current status.
     */
    public String getMessage() {
        int operation = getOperation();
        int result = getResult();
        String imageName = getImageName();

        // if we did not encounter any errors and the operation is done,
        // return a success message
        if (operation == OPER_DONE && result == RES_SUCCESS) {
            return Utils.formatMessage(messages[4], 
                    new String[]{ imageName });
        }

        // try to find a message to describe the result
        String resultMessage;
        try {
        	resultMessage = Utils.formatMessage(messages[3] + result, null);
        } catch (MissingResourceException e) {
            // did not find a resource bundle message to look up
            return Utils.formatMessage(messages[1], 
                    new String[]{ imageName });
        }

        // return an error message based on the operation in progress and the
        // result of that operation
        switch (operation) {
            case OPER_SEND_FLASH_CMD:
            case OPER_WAIT_FOR_TFTP_PULL_TO_COMPLETE:
                return Utils.formatMessage(messages[0], 
                        new String[]{ imageName, resultMessage });

            case OPER_WAIT_FOR_UPGRADE_TO_COMPLETE:
                return Utils.formatMessage(messages[2], 
                        new String[]{ imageName, resultMessage });

            case OPER_SEND_REBOOT_CMD:
            case OPER_WAIT_FOR_REBOOT_TO_COMPLETE:
                return Utils.formatMessage(messages[5], 
                        new String[]{ imageName, resultMessage });

            default:
                return resultMessage;
        }
    }

    /**
     * Summarized the specific result into a higher level result summary.
     * 
     * @return the summarized result
     */
    public int getResultSummarization() {
        int result = getResult();

        switch (result) {

            case RES_SUCCESS: {
                return SUM_SUCCESS;
            }

            case RES_UNKNOWN_ERROR:
            case RES_COMMUNICATION_ERROR:
            case RES_FLASH_UPGRADE_CMD_FAILED:
            case RES_TFTP_TIMEOUT:
            case RES_TFTP_INVALID_FILE_SIGNATURE:
            case RES_TFTP_NO_RESPONSE: //did not respond to command
            case RES_TFTP_UPGRADE_OUT_OF_SEQUENCE: { // firmware is out of sequence
                return SUM_MINORFAILURE;
            }

            default:
                return SUM_MAJORFAILURE;
        }
    }
    
    /**
     * Return a value that states if this error is a communication error.
     * 
     * @return true if this status represents a communication error
     */
    public boolean isCommunicationError() {
        return (getResult() == RES_COMMUNICATION_ERROR
                    || getResult() == RES_FLASH_UPGRADE_CMD_FAILED);            
    }

    public String toString() {
        return messages[6] + getImageName() + 
            messages[9] + getResult() + 
            messages[7] + getOperation() + 
            messages[8] + getResultSummarization() + 
            "";
    }

    private static String decryptstr(char[] out) 
    {
		int tlen = (out = toXorChars(new String(out))).length;
		for (int i=0;tlen>i;i++) // xor with a five-value repeating key
			out[i] ^= ((i%5 == 0)?0x3f :
				(i%5 == 1)?0x63 :
				(i%5 == 2)?0x34 :
				(i%5 == 3)?0x4b :0x20);
		
		return new String(out).intern();
	}

	private static char[] toXorChars(String out)
	{
		char[] xorChars = out.toCharArray();
		if (xorChars.length < 2) // short strings get an extra xor on the first char
			xorChars[0] ^= 0x20;
		return xorChars;
	}
}
