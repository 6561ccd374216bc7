/*
 * Declares one suspending call, written Java-side with a trailing Continuation, that switches from
 * a previous UserToken to a next one.
 */
package com.brasazo.core.data.storage;

import com.brasazo.core.data.repos.credentials.UserActivityType;
import com.brasazo.joint.model.user.UserToken;

import kotlin.coroutines.Continuation;

public interface UserTokenSwitcher {

    public Object switchToken(UserToken previousToken, UserToken nextToken, UserActivityType activityType,
                              Continuation<? super UserToken> continuation);
}
