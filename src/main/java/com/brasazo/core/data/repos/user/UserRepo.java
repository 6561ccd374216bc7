package com.brasazo.core.data.repos.user;

import android.graphics.Bitmap;
import android.net.Uri;

import com.brasazo.joint.model.user.HealthProfile;
import com.brasazo.joint.model.user.TermsId;
import com.brasazo.joint.model.user.UserPersonalDetails;
import com.brasazo.joint.model.user.UserSummary;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.SuspendFunction1;

/**
 * Every method suspends. Its result arrives through the Continuation, and the returned Object is
 * either that result or the coroutine-suspended marker.
 */
public interface UserRepo {

  Object clearSession(Continuation<? super Unit> continuation);

  Object login(String email, String password, Continuation<? super String> continuation);

  Object checkCredentials(String email, String password, Continuation<? super Boolean> continuation);

  Object refreshUser(Continuation<? super UserSummary> continuation);

  Object getCurrentUser(Continuation<? super UserSummary> continuation);

  Object getUserById(int userId, Continuation<? super UserSummary> continuation);

  Object uploadAvatar(Bitmap bitmap, Continuation<? super Uri> continuation);

  /**
   * transform is suspending and maps UserPersonalDetails to UserPersonalDetails. updateProfile
   * below has the same shape for HealthProfile.
   */
  Object updateAccountSettings(SuspendFunction1<? super UserPersonalDetails, UserPersonalDetails> transform, Continuation<? super UserPersonalDetails> continuation);

  Object updateProfile(SuspendFunction1<? super HealthProfile, HealthProfile> transform, Continuation<? super HealthProfile> continuation);

  Object syncUser(Continuation<? super Unit> continuation);

  Object getAuthToken(Continuation<? super String> continuation);

  Object getUserField(String fieldName, Continuation<? super String> continuation);

  /**
   * Takes a list of TermsId and resolves to the resulting UserSummary rather than Unit.
   */
  Object saveUserFields(List<TermsId> termsIds, Continuation<? super UserSummary> continuation);

  Object getAccountSettings(Continuation<? super UserPersonalDetails> continuation);

  Object getProfile(Continuation<? super HealthProfile> continuation);

  Object getUserSetting(String key, Continuation<? super String> continuation);

  Object logout(Continuation<? super Unit> continuation);

  Object removeFavorite(int id, Continuation<? super Unit> continuation);
}
