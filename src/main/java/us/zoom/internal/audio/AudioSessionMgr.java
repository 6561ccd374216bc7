/*
 * Acts as a process-wide singleton that logs and forwards audio session calls to native methods,
 * and also manages the Bluetooth headset route. When SCO is supported, startBluetoothHeadset posts
 * mRunnableStartSco on the main looper, which polls every three seconds until SCO audio is on or
 * its countdown runs out. Without SCO, it switches to A2DP mode and sets the audio mode to normal,
 * saving the previous mode so stopBluetoothHeadset can restore it. mBluetoothScoStarted,
 * mStartScoCountDown, mDefaultAudioMode and mIsUseA2dpMode are shared between these methods and
 * the runnable. checkOpenLoudSpeaker uses them to choose between Bluetooth, wired headset and
 * loudspeaker.
 */
package us.zoom.internal.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.voiceengine.VoiceEnginContext;
import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.internal.SDKApplication;
import us.zoom.internal.ZoomVideoSDKImpl;
import us.zoom.internal.ZoomVideoSDKTestAudioDeviceHelperImpl;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.video_sdk.AudioRouteController;
import us.zoom.video_sdk.ErrorLogger;

public class AudioSessionMgr
{
  private static final String TAG = AudioSessionMgr.class.getSimpleName();
  public static final int LOUDSPEAKER_NOT_SET = -1;
  public static final int LOUDSPEAKER_OFF = 0;
  public static final int LOUDSPEAKER_ON = 1;
  /**
   * Delay in milliseconds between SCO status polls.
   */
  private static final long INTERVAL_CHECK_SCO_STATUS = 3000;
  /**
   * With the first poll posted immediately, the countdown goes 3, 2, 1, 0 while retrying
   * startBluetoothSco. The fifth poll reaches -1 and gives up, about twelve seconds after the
   * first.
   */
  private static final int TRY_START_SCO_TIMES = 4;
  private AudioManager mAudioManager;
  private static AudioSessionMgr audioSessionMgr;
  /**
   * A value of -1 means no mode is saved. A mode is saved only on the non-SCO path.
   */
  private int mDefaultAudioMode = -1;
  private boolean mBluetoothScoStarted = false;
  private boolean mIsUseA2dpMode;
  /**
   * A value above zero means a polling sequence is in progress, and startBluetoothHeadset returns
   * early while it is.
   */
  private int mStartScoCountDown = 0;
  /**
   * Bound to the main looper, so the SCO runnable always runs on the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  /*****************************************************************************************************************************
   * audio session
   ******************************************************************************************************************************/
  public static AudioSessionMgr getInstance()
  {
    // Created on the first call and reused afterwards.
    if (null == audioSessionMgr) {
      audioSessionMgr = new AudioSessionMgr();
    }

    return audioSessionMgr;
  }

  public void notifyIsTablet(boolean isTablet) {
    ErrorLogger.logError(TAG, "notifyIsTablet, isTablet=%b", isTablet);
    notifyIsTabletImpl(isTablet);
  }

  public void notifyChipAECEnabled(boolean isEnabled) {
    ErrorLogger.logError(TAG, "notifyChipAECEnabled, enabled=%b", isEnabled);
    notifyChipAECEnabledImpl(isEnabled);
  }

  public void notifyVolumeChanged(boolean up, int direction) {
    ErrorLogger.logError(TAG, "notifyVolumeChanged, up=%b, percent=%d", up, direction);
    notifyVolumeChangedImpl(up, direction);
  }

  public void setMuteOnEntry(boolean turnoff) {
    setMuteOnEntryImpl(turnoff);
  }

  /**
   * Delegates with asyncCall true, so the audio route is changed as well.
   */
  public int setLoudSpeakerStatus(boolean on) {
    return setLoudSpeakerStatus(on, true);
  }

  public boolean startAudio() {
    ErrorLogger.logError(TAG, "startAudio");
    return startAudioImpl();
  }

  public boolean stopAudio() {
    ErrorLogger.logError(TAG, "stopAudio");
    return stopAudioImpl();
  }

  public boolean turnOnOffAudioSession(boolean on) {
    return turnOnOffAudioSessionImpl(on);
  }

  public void unSelectMicrophone() {
    unSelectMicrophoneImpl();
  }

  public boolean selectDefaultMicrophone(boolean useHeadset) {
    return selectDefaultMicrophoneImpl(useHeadset);
  }

  public int getAudioSessionType() {
    return getAudioSessionTypeImpl();
  }

  public boolean isMuteOnEntryOn() {
    return isMuteOnEntryOnImpl();
  }

  public void checkOpenLoudSpeaker() {
    HeadsetUtil.getInstance().refreshHeadsetState();
    if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
      // Uses the Bluetooth headset only in SCO mode with no wired headset plugged in. Otherwise
      // Bluetooth is stopped and the loudspeaker turned off.
      if (!ismIsUseA2dpMode() && !HeadsetUtil.getInstance().isWiredHeadsetOn()) {
        startBluetoothHeadset();
      } else {
        stopBluetoothHeadset();
        setLoudSpeakerStatus(false);
      }
    } else {
      stopBluetoothHeadset();
      // In this branch Bluetooth is already off, so the loudspeaker is turned on exactly when no
      // wired headset is plugged in.
      setLoudSpeakerStatus(!HeadsetUtil.getInstance().isBluetoothHeadsetOn() && !HeadsetUtil.getInstance().isWiredHeadsetOn());
    }
  }

  public void startPlayout() {
    ErrorLogger.logError(TAG, "startPlayout");
    startPlayoutImpl();
  }

  public void stopPlayout() {
    ErrorLogger.logError(TAG, "stopPlayout");
    stopPlayoutImpl();
  }
  
  private boolean isBluetoothScoSupported() {
    return VoiceEngineCompat.isBluetoothScoSupported();
  }
  
  // Polls the SCO state until it is connected or the remaining attempts run out
  private Runnable mRunnableStartSco = new Runnable() {
    public void run() {
      ZoomVideoSDKImpl videoSDK = (ZoomVideoSDKImpl)ZoomVideoSDK.getInstance();
      // Returns without touching the countdown or reposting, which ends polling while the SDK is
      // not initialized, or is neither in a session nor testing audio.
      if (!videoSDK.isInitialize())
        return;
      if (!videoSDK.isInSession() && 
        !((ZoomVideoSDKTestAudioDeviceHelperImpl)videoSDK.getTestAudioDeviceHelper()).isAudioTesting()) {
        return;
      }
      if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
        if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
          ErrorLogger.logError(TAG, "mRunnableStartSco, started");
          mBluetoothScoStarted = true;
          mStartScoCountDown = 0;
          notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
        } else if (--mStartScoCountDown < 0) {
          ErrorLogger.logError(TAG, "mRunnableStartSco, start failed");
          HeadsetUtil.getInstance().stopBluetoothSco();
          // After blacklisting, startBluetoothHeadset is called again. The countdown is now -1, so
          // its greater-than-zero guard does not block the call.
          VoiceEngineCompat.blacklistBluetoothSco(true);
          startBluetoothHeadset();
        } else {
          if (!mBluetoothScoStarted) {
            ErrorLogger.logError(TAG, "mRunnableStartSco, startBluetoothSco mStartScoCountDown =%d", mStartScoCountDown);
            HeadsetUtil.getInstance().startBluetoothSco();
          }
          // Reposting keeps the loop going until one of the other branches stops it.
          mHandler.postDelayed(mRunnableStartSco, INTERVAL_CHECK_SCO_STATUS);
        }
      } else {
        // The headset has gone, so SCO is stopped if it was started. No repost is made, and
        // polling ends.
        if (mBluetoothScoStarted) {
          HeadsetUtil.getInstance().stopBluetoothSco();
          mBluetoothScoStarted = false;
        }
        mStartScoCountDown = 0;
      }
    }
  };
  
  public void startBluetoothHeadset() {
    if (mAudioManager == null) {
      // Fetched lazily; if the service is unavailable, the method does nothing.
      mAudioManager = (AudioManager)SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }
    if (mAudioManager == null)
      return;
    if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
      if (isBluetoothScoSupported()) {
        // Prevents a second polling sequence while one is running or SCO is already up.
        if (mStartScoCountDown > 0 || mBluetoothScoStarted) {
          return;
        }

        ErrorLogger.logError(TAG, "startBluetoothHeadset, startBluetoothSco");
        mStartScoCountDown = TRY_START_SCO_TIMES;
        mIsUseA2dpMode = false;
        // Removing before posting leaves at most one pending poll.
        mHandler.removeCallbacks(mRunnableStartSco);
        mHandler.post(mRunnableStartSco);
      } else {
        mIsUseA2dpMode = true;
        HeadsetUtil.getInstance().enableA2dpMode();
        ErrorLogger.logError(TAG, "startBluetoothHeadset, the device does not support sco");
        // Saves the mode only once, so repeated calls don't replace the original with MODE_NORMAL.
        if (mDefaultAudioMode < 0) {
          mDefaultAudioMode = mAudioManager.getMode();
        }
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
      }
    }
  }

  public void stopBluetoothHeadset() {
    if (mAudioManager == null) {
      mAudioManager = (AudioManager)SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }
    if (mAudioManager == null)
      return;
    // Cancels any pending poll and clears the countdown before tearing down, so the runnable
    // cannot restart SCO afterwards.
    mHandler.removeCallbacks(mRunnableStartSco);
    mStartScoCountDown = 0;
    if (isBluetoothScoSupported()) {
      if (mBluetoothScoStarted) {
        ErrorLogger.logError(TAG, "handleBluetooth(), stopBluetoothSco");
        if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
          HeadsetUtil.getInstance().stopBluetoothSco();
        }
        mBluetoothScoStarted = false;
      }
    } else if (mDefaultAudioMode >= 0){
      mAudioManager.setMode(mDefaultAudioMode);
      mDefaultAudioMode = -1;
    }
    notifyVoiceSwitchedToHeadsetOrEarSpeaker(false);
  }
  
  public boolean isBluetoothHeadsetStarted() {
    // Counts as started when SCO is confirmed on, or, on devices without SCO, while a saved mode
    // exists.
    return 	(isBluetoothScoSupported() && mBluetoothScoStarted) ||
            (!isBluetoothScoSupported() && mDefaultAudioMode >= 0);
  }

  public boolean getLoudSpeakerStatus() {
    // In a session the native state is used; outside one, the system speakerphone flag is read.
    if (ZoomVideoSDK.getInstance().isInSession()) {
      return getLoudSpeakerStatusImpl();
    }

    if (mAudioManager == null) {
      mAudioManager = (AudioManager) SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    if (mAudioManager != null) {
      return mAudioManager.isSpeakerphoneOn();
    }

    return false;
  }

  public int setLoudSpeakerStatus(boolean on, boolean asyncCall) {
    ErrorLogger.logError(TAG, "setLoudSpeakerStatus(%b)", on);
    if (asyncCall) {
      // Routes to the loudspeaker only when turning it on with no headset of either kind. Every
      // other case uses the default route.
      if (on && !HeadsetUtil.getInstance().isBluetoothHeadsetOn() && !HeadsetUtil.getInstance().isWiredHeadsetOn()) {
        AudioRouteController.routeToLoudspeaker(SDKApplication.getInstance());
      } else {
        AudioRouteController.routeToDefault();
      }
    }
    int ret = setLoudSpeakerStatusImpl(on);
    // With the music stream, the headset notification follows only the wired headset. Otherwise it
    // reports earpiece or headset whenever the speaker is off.
    if (VoiceEnginContext.getSelectedPlayerStreamType() == AudioManager.STREAM_MUSIC)
    {
      if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
        notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
      } else {
        notifyVoiceSwitchedToHeadsetOrEarSpeaker(false);
      }
    }
    else
    {
      notifyVoiceSwitchedToHeadsetOrEarSpeaker(!on);
      if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
        // Turning the speaker off moves audio to Bluetooth, and turning it on stops SCO.
        if (!on) {
          HeadsetUtil.getInstance().switchToBluetoothAudio(false, true);
        } else {
          HeadsetUtil.getInstance().stopBluetoothSco();
        }
      }
    }
    return ret;
  }

  private void notifyVoiceSwitchedToHeadsetOrEarSpeaker(boolean headsetOn) {
    notifyHeadsetStatusChangedImpl(headsetOn);
  }

  public boolean ismIsUseA2dpMode() {
    // Set true only on the non-SCO path of startBluetoothHeadset, and false when SCO polling
    // begins.
    return mIsUseA2dpMode;
  }

  private native void setMuteOnEntryImpl(boolean isMuteOnEntryOn);

  private native int setLoudSpeakerStatusImpl(boolean on);

  private native boolean getLoudSpeakerStatusImpl();

  private native boolean startAudioImpl();

  private native boolean stopAudioImpl();

  private native boolean turnOnOffAudioSessionImpl(boolean turnOnOff);

  private native void unSelectMicrophoneImpl();

  private native boolean selectDefaultMicrophoneImpl(boolean useHeadset);

  private native boolean notifyIsTabletImpl(boolean isTablet);

  private native boolean notifyChipAECEnabledImpl(boolean isEnabled);

  private native boolean notifyHeadsetStatusChangedImpl(boolean isHeadsetStatusChanged);

  private native boolean notifyVolumeChangedImpl(boolean up, int direction);

  private native int getAudioSessionTypeImpl();

  private native boolean isMuteOnEntryOnImpl();

  private native int startPlayoutImpl();

  private native int stopPlayoutImpl();
}
