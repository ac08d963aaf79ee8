package com.valtarex.dsview.server.service.viewer;

public class ViewerErrorCode
{
    /**
     * An unspecified error
     */
    public static final int UNSPECIFIED = 100;

    /**
     * The JAR file is not valid
     */
    public static final int JAR_FILE_NOT_VALID = 101;
    
    /**
     * A File IO error occurred while verifying the JAR file
     */
    public static final int FILE_IO_ERROR = 102;
    
    /**
     * The JAR file did not confirm to the signature/certificate
     */
    public static final int JAR_FILE_SECURITY_ERROR = 103;
}
