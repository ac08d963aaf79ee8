/*
 * Empty package-private class with no members, visible only inside this package.
 */
package com.valtarex.dsview.server.service.adsap2;

class AdsAp2Placeholder {

}
