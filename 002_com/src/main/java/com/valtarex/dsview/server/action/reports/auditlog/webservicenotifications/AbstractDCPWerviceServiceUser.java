/*
 * Logs in to a remote event service over TLS and extracts a session id from the reply.
 * getSessionId calls authenticate. authenticate gets a client from getHttpClient and posts the
 * account and decrypted password. getHttpClient builds that client from a truststore found through
 * getAMPKeystoreFilePath and opened with keystorePassword. The full reply text comes back to
 * getSessionId, which cuts the id out between two markers. Constant strings sit in a static table
 * filled at class load by toXorChars and decodeStrings.
 */
package com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications;

import com.valtarex.dsview.server.util.CryptUtility;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsRequestType;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public abstract class AbstractDCPWerviceServiceUser implements DCPWerviceServiceUser {
  /**
   * Entries are built once, in order, when the class initializes, and every use below picks one by
   * index, so inserting or reordering entries changes the meaning of every later reference.
   */
  private static final String[] encodedStrings = {
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars(""))
  };

  /**
   * Defaults to table entry 0 for each instance; it is public and non-final, so it can be changed
   * before getHttpClient opens the truststore with it.
   */
  public String keystorePassword = encodedStrings[0];

  @Override
  public String getSessionId(SetDCPEventSettingsRequestType dcpType) {
    String sessionId = new String();
    try {
      String responseXml = authenticate(dcpType);
      if (null == responseXml) {
        return sessionId;
      }
      if (responseXml.contains(encodedStrings[3])) {
        // The id starts 7 characters after where marker entry 5 begins and ends where marker entry
        // 4 begins; if entry 4 is absent, indexOf yields -1, substring throws, and the catch
        // returns the empty string.
        sessionId =
            responseXml.substring(
                responseXml.indexOf(encodedStrings[5]) + 7,
                responseXml.indexOf(encodedStrings[4]));
        return sessionId;
      }
      return encodedStrings[2];
    } catch (Exception e) {
      Trace.logError(encodedStrings[1], "", e);
    }
    return sessionId;
  }

  /**
   * Returns null when any step fails, such as an unreadable file, a wrong password or an SSL setup
   * error; the failure is only logged.
   */
  protected CloseableHttpClient getHttpClient() {
    CloseableHttpClient httpClient = null;

    try {
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      String amp_keystore_filePath = this.getAMPKeystoreFilePath();

      File truststoreLocation = new File(amp_keystore_filePath);

      // A keystore password that does not match makes load throw, which leaves the client null.
      keyStore.load(new FileInputStream(truststoreLocation), keystorePassword.toCharArray());

      // Only certificates in this keystore are trusted for the server; no client key material is
      // loaded.
      SSLContext sslcontext =
          SSLContexts.custom().loadTrustMaterial(keyStore).build();

      // Connections are limited to the single protocol in entry 20; the null cipher list leaves
      // suites to the library default, and hostnames are checked with the default verifier.
      SSLConnectionSocketFactory factory =
          new SSLConnectionSocketFactory(
              sslcontext,
              new String[] {encodedStrings[20]},
              null,
              SSLConnectionSocketFactory.getDefaultHostnameVerifier());

      httpClient = HttpClients.custom().setSSLSocketFactory(factory).build();
    } catch (Exception e) {
      Trace.logError(encodedStrings[21], "", e);
    }
    return httpClient;
  }

  /**
   * Always returns the whole reply text read so far, whether or not it holds the success marker in
   * entry 11; failures inside the try are logged and give the partial text, while errors building
   * the URL propagate to the caller.
   */
  protected String authenticate(SetDCPEventSettingsRequestType dcpType) throws Exception {
    StringBuffer responseXml = new StringBuffer();

    CloseableHttpClient httpClient = getHttpClient();
    // The URL joins entry 10, the host name, the auth port and the path that
    // WebServiceTools.getUrl derives from dcpType and entry 8.
    HttpPost post =
        new HttpPost(
            encodedStrings[10]
                + dcpType.getHostname()
                + ""
                + dcpType.getAuthPort()
                + WebServiceTools.getUrl(dcpType, encodedStrings[8]));

    try {
      // The stored password is decrypted only here, just before it is placed in the request body,
      // which is encoded with the charset named by entry 9.
      StringEntity params =
          new StringEntity(
              encodedStrings[16]
                  + dcpType.getAccount()
                  + encodedStrings[14]
                  + CryptUtility.decrypt(dcpType.getPassword())
                  + encodedStrings[7],
              encodedStrings[9]);
      post.setEntity(params);

      post.setHeader(encodedStrings[17], encodedStrings[18]);
      post.setHeader(encodedStrings[12], encodedStrings[6]);

      HttpResponse response = httpClient.execute(post);

      InputStream is = response.getEntity().getContent();
      int c = 0;
      // Reads one byte at a time and casts each to char, so multi-byte characters in the reply are
      // not reassembled.
      while ((c = is.read()) > -1) {
        responseXml.append((char) c);
      }
      if (responseXml.toString().contains(encodedStrings[11])) {
        return responseXml.toString();
      } else {
        // A reply without the success marker is logged at info level with the host name and is
        // still returned to the caller.
        Trace.logInfo(
            encodedStrings[15],
            encodedStrings[19] + dcpType.getHostname() + " " + responseXml.toString());
      }
    } catch (Exception e) {
      Trace.logError(encodedStrings[13], "", e);
    }
    return responseXml.toString();
  }

  /**
   * Returns the fixed path in entry 22; being protected, subclasses can point getHttpClient at
   * another truststore.
   */
  protected String getAMPKeystoreFilePath() {
    String keystore_name = "";
    return encodedStrings[22];
  }

  /**
   * Flips the first character with 96 only when the array is shorter than 2; longer arrays pass
   * through unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 96);
    }
    return chars;
  }

  /**
   * XORs each character in place with a key chosen by position mod 5 (61, 90, 98, 48, 96); for
   * example index 7 gives 7 % 5 = 2, so key 98. The result is interned, so equal entries share one
   * instance.
   */
  private static String decodeStrings(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 90;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 96;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
