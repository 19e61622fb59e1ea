/*
 * The two grant states, from authorization grant to access token received.
 */
package PelreTra;

public enum  OAuthGrantState {
	AUTHORIZATION_GRANT, ACCESS_TOKEN_RECEIVED
}
