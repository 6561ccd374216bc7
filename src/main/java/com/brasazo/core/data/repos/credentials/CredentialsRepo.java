package com.brasazo.core.data.repos.credentials;

import com.brasazo.core.data.model.UserCreationSpec;
import com.brasazo.joint.model.user.UserToken;
import com.brasazo.joint.model.user.UserSummary;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.Mapper;
import unnamed.UserCredentials;

/**
 * Suspending methods return either their result or the coroutine suspension marker.
 */
public interface CredentialsRepo {
  Object refreshLogin(String refreshToken, Continuation<? super UserToken> arg);

  String getDeviceId();

  Object resendMultiFactorAuthenticationVerificationCode(String challengeToken, Continuation<? super String> arg);

  Object logout(Continuation<? super Unit> arg);

  /**
   * The Mapper receives the current UserToken and returns its replacement. The call then completes
   * with a UserSummary.
   */
  Object mutateUserToken(Mapper<? super UserToken, UserToken> arg, Continuation<? super UserSummary> arg2);

  Object submitLogin(UserCredentials credentials, Continuation<? super Unit> arg);

  Object verifyMultiFactorAuthentication(String code, String challengeToken, Continuation<? super String> arg);

  Object createUser(UserCreationSpec spec, Continuation<? super UserSummary> arg);

  /**
   * Not suspending, so it can be called directly from UI code.
   */
  void recordActivity(UserActivityType type);

  Object getPasswordStrength(String password, Continuation<? super PasswordEvaluation> arg);
}
