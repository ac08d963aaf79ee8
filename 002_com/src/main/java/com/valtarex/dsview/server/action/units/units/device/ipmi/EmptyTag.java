/*
 * Empty package-private class with no fields, methods or explicit constructor.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

class EmptyTag {}
