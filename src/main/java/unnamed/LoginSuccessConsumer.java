/*
 * Result callback for LoginFragment: the login result is cast to LoginContent and passed with the
 * fragment to LoginFragment.notifyLoginSuccess.
 */
package unnamed;

import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.ui.account.LoginFragment;

/**
 * 结果处理回调
 */
public final class LoginSuccessConsumer implements ResultCallback {
  private final LoginFragment loginFragment;

  private LoginSuccessConsumer(final LoginFragment loginFragment) {
    this.loginFragment = loginFragment;
  }

  @Override
  public void call(final Object it) {
    // A value of another type throws ClassCastException.
    LoginFragment.notifyLoginSuccess(loginFragment, (LoginContent) it);
  }

  public static ResultCallback create(final LoginFragment fragment) {
    return new LoginSuccessConsumer(fragment);
  }
}
