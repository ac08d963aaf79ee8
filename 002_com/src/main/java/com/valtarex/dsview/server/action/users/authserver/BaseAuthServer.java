/*
 * Empty package-private class; CertificateEntry's third constructor accepts one and ignores it.
 */
package com.valtarex.dsview.server.action.users.authserver;

class BaseAuthServer
{
}
