/*
 * Unchecked exception type with no fields or constructors beyond those RuntimeException gives it.
 */
package com.valtarex.dsview.client.telnet;

class TelnetRuntimeException extends RuntimeException {
}
