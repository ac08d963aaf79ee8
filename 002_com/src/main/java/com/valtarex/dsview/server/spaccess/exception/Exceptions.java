/*
 * Each method builds one relay exception and always throws it, so callers treat a call as the end
 * of their path.
 */
package com.valtarex.dsview.server.spaccess.exception;

/**
 * Throws the relay exceptions with their messages.
 */
public final class Exceptions {
    private Exceptions() {
    }

    public static void noEnoughPort() throws NoEnoughPortExcepion {
        throw new NoEnoughPortExcepion();
    }

    public static void cannotAdd(String message) throws CannotAddException {
        throw new CannotAddException(message);
    }

    public static void notFound(String id, String message) throws NotFoundException {
        // The message comes before the id: notFound("7", "") gives the message "7".
        throw new NotFoundException(message + id);
    }

    public static void errorSecurityMode(String port, boolean ssl) throws ErrorSecurityModeException {
        // ssl is the mode asked for, and the text names the other mode: port 443 with ssl true
        // reads "port 443 listens without SSL".
        throw new ErrorSecurityModeException("port " + port + " listens " + (ssl ? "without" : "with") + " SSL");
    }

    public static void repeatListening(String port, String clientIp) throws RepeatListeningException {
        throw new RepeatListeningException("port " + port + " already listens for " + clientIp);
    }
}
