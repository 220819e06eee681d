/*
 * Callback contract with three hooks: login, register and forgotten password.
 */
package hket.uhk.impl;

public interface CASActionCallback {
	
	void onLogin();
	void register();
	void forgetPw();
	
}
