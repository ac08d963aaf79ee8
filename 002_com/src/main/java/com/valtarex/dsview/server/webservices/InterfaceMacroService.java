/*
 * Declares an empty service interface that has no methods.
 */
package com.valtarex.dsview.server.webservices;

public interface InterfaceMacroService {
}
