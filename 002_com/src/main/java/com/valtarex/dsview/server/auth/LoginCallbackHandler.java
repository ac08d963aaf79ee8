package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

class LoginCallbackHandler implements CallbackHandler {
  
  final String username;
  
  final String password;
  
  final KerberosLoginSupport owner;
  
  private static final String[] STRINGS = {decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))};
  
  /**
   * Initialize the callack handler.
   * @param owner creator of this handler
   * @param username name with which to respond to NameCallback
   * @param password password with which to respond to PasswordCallback
   */
  LoginCallbackHandler(KerberosLoginSupport owner, String username, String password) {
    this.owner = owner;
    this.username = username;
    this.password = password;
  }
  
  /**
   * Handle callback requests from LoginContext.
   * @param callbacks requests (supports NameCallback and PasswordCallback)
   */
  @Override
  public void handle(Callback[] callbacks) {
    Trace.logInfo(STRINGS[0], STRINGS[1]);
    for (int i = 0; i < callbacks.length; i++) {
      Callback cb = callbacks[i];
      if (cb instanceof NameCallback) {
        Trace.logInfo(STRINGS[3], STRINGS[2] + username);
        ((NameCallback)cb).setName(username);
      } else if (cb instanceof PasswordCallback) {
        Trace.logInfo(STRINGS[7], STRINGS[6]);
        ((PasswordCallback)cb).setPassword(password.toCharArray());
      } else {
        Trace.logInfo(STRINGS[5], STRINGS[4] + cb);
      }
    }
  }
  
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x38;
    }
    return chars;
  }
  
  // Strings are stored XOR-masked and unmasked when the class is loaded.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 110;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 104;
          break;
        default:
          key = 56;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
