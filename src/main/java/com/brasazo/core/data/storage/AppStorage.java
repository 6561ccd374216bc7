package com.brasazo.core.data.storage;

import android.net.Uri;

import com.brasazo.core.android.analytics.AnalyticsSwitch;
import com.brasazo.core.api.MavenUrlSpec;
import com.brasazo.core.data.model.AppVerificationState;
import com.brasazo.core.data.model.InstallationRegistration;
import com.brasazo.core.data.model.PharmacyUpdateHint;
import com.brasazo.core.data.model.TestOptions;
import com.brasazo.core.data.repos.credentials.UserActivityType;
import com.brasazo.core.ui.support.decor.ThemeAccessibilityOverlay;
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay;
import com.brasazo.joint.model.user.UserToken;
import com.brasazo.video.VideoAppointment;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.n;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.channels.h;

import unnamed.BaseStorage;
import unnamed.UserTokenStorage;

/**
 * Combines token, base and analytics-switch storage with app state. Accessors here return
 * directly; only updateUserToken takes a continuation.
 */
public interface AppStorage extends UserTokenStorage, BaseStorage, AnalyticsSwitch {

    public AppVerificationState getVerificationState();

    public InstallationRegistration getInstallationRegistration();

    public ThemeAccessibilityOverlay getAccessibilityOverlay();

    public String getAccessToken();

    public String getAuthToken();

    public PharmacyUpdateHint getPharmacyUpdateHint();

    public MavenUrlSpec getUrlSpec();

    public Uri getMavenUri();

    public ThemeStyleOverlay getStyleOverlay();

    public TestOptions getStorageListener();

    public String getSessionId();

    public VideoAppointment getActiveAppointment();

    public h<String> getTokenStream();

    public boolean isDebugMode();

    public boolean isGuestSession();

    public boolean isLoggedIn();

    public boolean isNotificationsEnabled();

    /**
     * Callers that omit the list go through AppStorageDefaults, which substitutes the default list
     * before delegating here.
     */
    Uri ensureActiveMavenAuthority(Uri uri, List<Pair<String, String>> list);

    public boolean hasCompletedOnboarding();

    public boolean isFirstLaunch();

    boolean isMavenAuthorityActive();

    public boolean isUserVerified();

    public boolean isVideoCheckEnabled();

    public boolean isVideoCheckRequired();

    public void clear();

    public void setAccessibilityOverlay(ThemeAccessibilityOverlay accessibilityOverlay);

    public void setAccessTokenValue(String accessToken);

    public void setActiveAppointment(VideoAppointment activeAppointment);

    public void setAnalyticsEnabled(boolean analyticsEnabled);

    public void setDeviceId(String deviceId);

    public void setFirstLaunch(boolean firstLaunch);

    public void setNotificationsEnabled(boolean notificationsEnabled);

    public void setPharmacyUpdateHint(PharmacyUpdateHint pharmacyUpdateHint);

    public void setSessionId(String sessionId);

    public void setStorageListener(TestOptions storageListener);

    public void setStyleOverlay(ThemeStyleOverlay styleOverlay);

    public void setTermsAccepted(boolean hasAccepted);

    public void setUserTokenSwitcher(UserTokenSwitcher userTokenSwitcher);

    /**
     * Suspend-style: the updated token arrives through the continuation, and the Object return may
     * be the suspension marker instead of a token.
     */
    public Object updateUserToken(UserToken token, UserActivityType activityType, Continuation<? super UserToken> continuation);

    public void setVerificationState(AppVerificationState verificationState);

    public void setVideoCheckRequired(boolean videoCheckRequired);

    public final class AppStorageDefaults {
        // Fills in the default (empty) list when bit 2 of the mask marks it as omitted.
        public static Uri ensureActiveMavenAuthority(final AppStorage appStorage, final Uri uri, List list, final int defaultsMask, final Object superCall) {
            // Any non-null superCall always throws, so this helper serves only direct calls, never
            // super calls.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureActiveMavenAuthority");
            }
            // Only bit 0x2 is tested. Masks 0x2 and 0x3 replace the caller's list, even a non-null
            // one; 0x0 or 0x1 pass it through unchanged.
            if ((defaultsMask & 0x2) != 0x0) {
                list = n.f();
            }
            // Dispatches through the instance, so an implementation's override handles both a
            // supplied and a defaulted list.
            return appStorage.ensureActiveMavenAuthority(uri, list);
        }
    }
}
