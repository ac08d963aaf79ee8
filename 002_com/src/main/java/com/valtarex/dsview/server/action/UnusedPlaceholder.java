/*
 * An empty package-private class with no fields or methods.
 */
package com.valtarex.dsview.server.action;

class UnusedPlaceholder
{
}
