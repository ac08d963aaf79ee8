/*
 * Hands out one shared authorizer instance, whatever identifier is requested.
 */
package com.valtarex.dsview.server.auth;

public class AuthorizerFactory
{
	private static AuthorizerInternal authorizer = new AuthorizerInternal();
	
	public static AuthorizerInterface getAuthorizer(long authorizerId) {
		return authorizer;
	}
}
