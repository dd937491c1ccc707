/*
 * Navigation callbacks; SplashFragment casts its host activity to this type.
 */
package com.selrador.qwikspecstandard.login.callbacks;

public interface LoginNavigationListener {

    void onLoginClicked();

    void onCreateAccountClicked();
}
