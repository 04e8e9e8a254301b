// Stand-in for the Facebook login result; the caller reads nothing from it.
package com.facebook.login;

public class LoginResult {
}
