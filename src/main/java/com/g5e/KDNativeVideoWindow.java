/*
 * Plays one video, from an asset or a URI, on a SurfaceView through MediaPlayer, and reports
 * completion, errors and stops to native code through a handle. Two state fields separate what the
 * player is doing from what the caller asked for. play and pause record the request, and
 * onPrepared or surfaceChanged carries it out once the player is ready. A player is opened only
 * when both a URL and a surface exist, so setURL and surfaceCreated both try. realize attaches the
 * view and an optional bottom caption, and destroy zeroes the handle before tearing down so that
 * later callbacks stay silent. Touch and key events go straight to the native window's handlers.
 */
package com.g5e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public class KDNativeVideoWindow extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
  /**
   * onMeasure treats every value other than ASPECT_FIT as ASPECT_FILL.
   */
  private static final int KD_VIDEOWINDOWSCALING_ASPECT_FIT  = 0;
  private static final int KD_VIDEOWINDOWSCALING_ASPECT_FILL = 1;

  // all possible internal states
  private static final int STATE_ERROR               = -1;
  private static final int STATE_IDLE                = 0;
  private static final int STATE_PREPARING           = 1;
  private static final int STATE_PREPARED            = 2;
  private static final int STATE_PLAYING             = 3;
  private static final int STATE_PAUSED              = 4;
  private static final int STATE_PLAYBACK_COMPLETED  = 5;

  private int mVideoWidth;
  private int mVideoHeight;
  private SurfaceHolder mSurfaceHolder;
  private MediaPlayer mMediaPlayer;
  /**
   * mCurrentState is what the player is actually in, and mTargetState is what the caller last
   * asked for. This lets play() before preparation be carried out later.
   */
  private int mCurrentState = STATE_IDLE;
  private int mTargetState = STATE_IDLE;
  protected KDNativeContext m_NativeContext;
  protected long m_NativeHandle;
  /**
   * The volume is kept here so that players created later by openVideo start at it.
   */
  protected float m_VideoVolume = 1;
  /**
   * It starts empty, so setURL("") is a no-op on a fresh window.
   */
  protected String m_URL = "";
  protected int m_ScalingMode;
  protected boolean m_WasPlayingWhenFocusLost;
  protected TextView m_TextView;

  public KDNativeVideoWindow(KDNativeContext ctx, long handle)
  {
    super(ctx.getActivity());
    setFocusableInTouchMode(true);
    // Layers the video surface above a regular SurfaceView in the same window.
    setZOrderMediaOverlay(true);
    m_NativeContext = ctx;
    m_NativeHandle = handle;

    SurfaceHolder holder = getHolder();

    // The surface callbacks below drive opening and stopping the player.
    holder.addCallback(this);
    mCurrentState = STATE_IDLE;
    mTargetState  = STATE_IDLE;
  }

  /**
   * The player accepts start and position queries only after preparation: in the prepared,
   * playing, paused or completed state.
   */
  private boolean isInPlaybackState()
  {
    return (mMediaPlayer != null && mCurrentState != STATE_ERROR
            && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
  }

  public static native void kdHandlePlaybackFinished(long handle);
  public static native void kdHandleError(long handle);

  private void notifyStopped()
  {
    // The handle is checked when this runs rather than when it was posted, because destroy may
    // have zeroed it in between.
    if (0 != m_NativeHandle)
    {
      kdHandlePlaybackFinished(m_NativeHandle);
    }
  }

  private void openVideo()
  {
    // With no surface yet, opening waits; surfaceCreated calls openVideo again.
    if (mSurfaceHolder == null)
    {
      return;
    }

    // The target state is kept, so a play() requested before reopening still takes effect after
    // preparation.
    release(false);

    try
    {
      mMediaPlayer = new MediaPlayer();

      mMediaPlayer.setOnPreparedListener(this);
      mMediaPlayer.setOnVideoSizeChangedListener(this);
      mMediaPlayer.setOnCompletionListener(this);
      mMediaPlayer.setOnErrorListener(this);

      if (m_URL.contains(":"))
      {
        mMediaPlayer.setDataSource(getContext(), Uri.parse(m_URL));
      }
      else
      {
        try (AssetFileDescriptor afd = m_NativeContext.openAssetFd(m_URL))
        {
          mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
      }

      mMediaPlayer.setDisplay(mSurfaceHolder);
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

      mMediaPlayer.setVolume(m_VideoVolume, m_VideoVolume);
      mMediaPlayer.setScreenOnWhilePlaying(true);
      // Preparation finishes in onPrepared, which starts playback if play() was requested.
      mMediaPlayer.prepareAsync();

      mCurrentState = STATE_PREPARING;
    }
    catch (Throwable ex)
    {
      Log.w("KDVideoWindow", "Unable to open '" + m_URL + "', " + ex);

      // A failure at any step marks the window as errored and reports it to native code as an
      // unknown media error.
      onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
  }

  private void realizeText()
  {
    // The caption is attached only when both the window is attached and the text view exists. Both
    // realize and setText call this, so whichever happens second adds it.
    if ((getParent() == null) || (m_TextView == null))
    {
      return;
    }

    ((Activity) getContext()).addContentView(m_TextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
  }

  /*
  * release the media player in any state
  */
  private void release(boolean cleartargetstate)
  {
    if (mMediaPlayer == null)
    {
      return;
    }

    // Reset before release brings the player back to idle from any state.
    mMediaPlayer.reset();
    mMediaPlayer.release();

    mMediaPlayer = null;
    mCurrentState = STATE_IDLE;

    if (cleartargetstate)
    {
      mTargetState  = STATE_IDLE;
    }
  }

  public void destroy()
  {
    // Zeroed first, so callbacks set off by the teardown, such as surfaceDestroyed calling stop,
    // see 0 and do not reach native code.
    m_NativeHandle = 0;

    if (getParent() != null)
    {
      if (m_TextView != null)
      {
        ((ViewGroup) m_TextView.getParent()).removeView(m_TextView);
      }

      ((ViewGroup) getParent()).removeView(this);
    }

    release(true);
  }

  public int getPlaybackTime()
  {
    // Reports 0 ms while the player is idle, preparing or errored.
    return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
  }

  public int getScaling()
  {
    return m_ScalingMode;
  }

  public String getText()
  {
    return (m_TextView == null) ? null : m_TextView.getText().toString();
  }

  public String getURL()
  {
    return m_URL;
  }

  public float getVolume()
  {
    return m_VideoVolume;
  }

  public boolean isPlaying()
  {
    return isInPlaybackState() && mMediaPlayer.isPlaying();
  }

  @Override
  public void onCompletion(MediaPlayer mp)
  {
    mCurrentState = STATE_PLAYBACK_COMPLETED;
    // Setting the target to completed too keeps surfaceChanged from restarting playback.
    mTargetState  = STATE_PLAYBACK_COMPLETED;

    if (0 != m_NativeHandle)
    {
      kdHandlePlaybackFinished(m_NativeHandle);
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int framework_err, int impl_err)
  {
    mCurrentState = STATE_ERROR;
    mTargetState  = STATE_ERROR;

    if (0 != m_NativeHandle)
    {
      kdHandleError(m_NativeHandle);
    }

    // Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return KDNativeWindow.nativeOnKeyEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width  = getDefaultSize(mVideoWidth, widthMeasureSpec);
    int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

    // use mVideoWidth to determine if we received sizes from onVideoSizeChanged yet
    if (mVideoWidth > 0 && mVideoHeight > 0)
    {
      // Example: a 1080x1920 view with 1920x1080 video gives factors 0.5625 and about 1.778. Fit
      // takes 0.5625 and measures 1080x607; fill takes 1.778 and measures 3413x1920.
      float scaleFactorWidth  = (float) width  / mVideoWidth;
      float scaleFactorHeight = (float) height / mVideoHeight;
      float scaleFactor;

      if (m_ScalingMode == KD_VIDEOWINDOWSCALING_ASPECT_FIT)
      {
        scaleFactor = Math.min(scaleFactorWidth, scaleFactorHeight);
      }
      else // KD_VIDEOWINDOWSCALING_ASPECT_FILL
      {
        scaleFactor = Math.max(scaleFactorWidth, scaleFactorHeight);
      }

      width  = (int) (mVideoWidth * scaleFactor);
      height = (int) (mVideoHeight * scaleFactor);
    }

    setMeasuredDimension(width, height);
  }

  @Override
  public void onPrepared(MediaPlayer mp)
  {
    mCurrentState = STATE_PREPARED;

    // Carries out a play() that was requested while the player was still preparing.
    if (mTargetState == STATE_PLAYING)
    {
      play();
    }
  }

  @SuppressWarnings("AndroidUnresolvedLintId")
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return KDNativeWindow.nativeOnPointerEvent(m_NativeHandle, event);
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
  {
    // The sizes are read back from the player rather than taken from the arguments.
    mVideoWidth  = mp.getVideoWidth();
    mVideoHeight = mp.getVideoHeight();

    if (mVideoWidth != 0 && mVideoHeight != 0)
    {
      // The surface buffer is fixed to the video size, and requestLayout reruns onMeasure with the
      // new dimensions.
      getHolder().setFixedSize(mVideoWidth, mVideoHeight);
      requestLayout();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus)
  {
    if (!hasWindowFocus)
    {
      // Remembers whether the video was playing, so that regaining focus resumes only a video that
      // focus loss had paused.
      if ((m_WasPlayingWhenFocusLost = isPlaying()))
      {
        pause();
      }
    }
    else if (m_WasPlayingWhenFocusLost)
    {
      play();
    }

    super.onWindowFocusChanged(hasWindowFocus);
  }

  public void pause()
  {
    // The player is paused only if it is really playing, but the target is always updated, so a
    // preparing video will not start by itself.
    if (isPlaying())
    {
      mMediaPlayer.pause();
      mCurrentState = STATE_PAUSED;
    }

    mTargetState = STATE_PAUSED;
  }

  public void play()
  {
    // Before preparation only the target is set; onPrepared or surfaceChanged starts playback
    // later.
    if (isInPlaybackState())
    {
      mMediaPlayer.start();
      mCurrentState = STATE_PLAYING;
    }

    mTargetState = STATE_PLAYING;
  }

  public void realize()
  {
    if (getParent() != null)
    {
      // A window can be realized once; it is added full screen and centered over the activity's
      // content.
      throw new Error("Window already realized");
    }

    ((Activity) getContext()).addContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

    realizeText();
    requestFocus();
  }

  public void setScaling(int scale)
  {
    m_ScalingMode = scale;
  }

  public void setText(String text)
  {
    if (m_TextView == null)
    {
      // Empty text with no caption view creates nothing; once the view exists, empty text just
      // clears it.
      if (text.isEmpty())
      {
        return;
      }

      m_TextView = new TextView(getContext());

      m_TextView.setGravity(Gravity.CENTER);
      m_TextView.setTextColor(Color.WHITE);
      m_TextView.setTypeface(null, Typeface.BOLD);
      // The size is 32 on tablets and 18 otherwise, in setTextSize's default scaled-pixel unit.
      m_TextView.setTextSize(KDUtils.isTablet(getContext()) ? 32 : 18);
      m_TextView.setShadowLayer(2, 0, 0, Color.BLACK);
      realizeText();
    }

    m_TextView.setText(text);
  }

  public void setURL(String url)
  {
    // The same URL returns early, so the current player is neither reopened nor restarted.
    if (m_URL.equals(url))
    {
      return;
    }

    m_URL = url;

    // openVideo replaces any existing player, or waits for the surface if none exists yet.
    openVideo();
    requestLayout();
    invalidate();
  }

  public void setVolume(float volume)
  {
    m_VideoVolume = volume;

    // the stored volume is applied in openVideo() when no player exists yet
    if (mMediaPlayer != null)
    {
      mMediaPlayer.setVolume(volume, volume);
    }
  }

  public void stop()
  {
    // release(true) also clears the target. The native notification is posted to the main thread
    // and skipped if the handle has been zeroed by then.
    release(true);

    KDNativeContext.dispatchMainAsync(() -> notifyStopped());
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    mSurfaceHolder = holder;

    openVideo();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
  {
    // Playback resumes only when play was requested and the surface has taken the video's fixed
    // size set in onVideoSizeChanged.
    boolean isValidState = (mTargetState == STATE_PLAYING);
    boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);

    if (mMediaPlayer != null && isValidState && hasValidSize)
    {
      play();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // Clearing the holder stops openVideo from using the destroyed surface; stop then releases the
    // player and reports the stop.
    mSurfaceHolder = null;

    stop();
  }
}
