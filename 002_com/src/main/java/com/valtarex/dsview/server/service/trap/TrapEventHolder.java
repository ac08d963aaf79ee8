/*
 * Package-private class with no fields or methods.
 */
package com.valtarex.dsview.server.service.trap;

class TrapEventHolder{
	
}
