/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

public class DemoCaseRule {
}
