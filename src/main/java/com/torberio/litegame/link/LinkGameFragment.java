/*
 * Hosts the link game's GL surface in a fragment and runs a one-minute round with three stars
 * around it. onViewCreated builds the GL view, then either shows the guide once or calls
 * startGame. startGame resets the display to 60 seconds; on the first round it plays a mask
 * animation before internalStartGame, which starts the game on the GL thread and posts the
 * countdown runnable. Each countdown tick feeds setTimeLeft, which grays stars at 45, 30 and 15
 * seconds and ends the round as a loss at 0. A finish event from the game shows the success
 * dialog, and both dialogs call startGame again to replay.
 */
package com.torberio.litegame.link;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.surfaceview.RatioResolutionStrategy;
import com.torberio.litegame.R;
import com.torberio.widgets.MaskView;

import java.util.concurrent.TimeUnit;

public class LinkGameFragment extends AndroidFragmentApplication {

  ProgressBar progressBar;
  TextView time;
  LinkGame linkGame;
  LinkCountDownView mask;
  ImageView[] stars;

  EventHandler eventHandler;
  SharedPreferences spLinkData;

  Handler handler;

  /**
   * Wall-clock time of the last onPause; onResume moves countDownStartAt forward by the time since
   * then.
   */
  long pauseAt;
  /**
   * Wall-clock millis when the current round's minute began; the countdown measures the time left
   * from it.
   */
  long countDownStartAt;

  /**
   * Set once any round has ended; later startGame calls skip the mask animation, and onStartGame
   * reports a repeat.
   */
  boolean gameOverHappened = false;
  /**
   * True while a round runs; the countdown runnable stops rescheduling once this is false.
   */
  boolean playing = false;

  /**
   * Recomputes the time left from the wall clock rather than counting ticks, so late or dropped
   * posts don't make the timer drift. Example: 20,500 ms after the start, remain is 39,500 ms,
   * which toSeconds truncates to 39.
   */
  Runnable countDown = new Runnable() {
    @Override
    public void run() {
      if (playing) {
        long now = System.currentTimeMillis();
        long end = countDownStartAt + TimeUnit.MINUTES.toMillis(1);
        long remain = end - now;

        // At or past the deadline it passes 0, which ends the round in setTimeLeft, and it posts
        // no further tick.
        if (remain <= 0) {
          setTimeLeft(0);
        } else {
          setTimeLeft((int) TimeUnit.MILLISECONDS.toSeconds(remain));
          handler.postDelayed(this, 100);
        }
      }
    }
  };
  /**
   * Stars still earned, set to 3 when the clock resets to 60; grayStar lowers it, and
   * SuccessFragment fills this many stars.
   */
  int starCount;

  /**
   * Sets starCount to the index it grays, so graying index 2 leaves 2 stars.
   */
  private void grayStar(int index) {
    starCount = index;
    stars[index].setImageResource(R.drawable.link_star_gray);
  }

  /**
   * Posts linkGame.start() to the GL thread, then marks the round as playing, stamps its start
   * time and begins the countdown on the main handler.
   */
  final void internalStartGame() {
    postRunnable(new Runnable() {
      @Override
      public void run() {
        linkGame.start();
      }
    });
    playing = true;
    countDownStartAt = System.currentTimeMillis();
    handler.post(countDown);

    // eventHandler is null when the activity doesn't implement EventHandler.
    if (eventHandler != null) {
      eventHandler.onStartGame(gameOverHappened);
    }
  }
  final View.OnClickListener onClickClose = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        activity.onBackPressed();
      }
    }
  };

  /**
   * Ends the round and shows a result dialog as a child fragment. A true timeout or finished flag
   * selects the lose dialog and reports 0 stars. Only both false, as sent from onFinish, selects
   * the success dialog with the current starCount.
   */
  final void onGameOver(boolean timeout, boolean finished) {
    gameOverHappened = true;
    // Clearing playing makes the countdown runnable stop at its next check.
    playing = false;
    // If show() throws IllegalStateException, as fragment transactions do after state is saved,
    // that branch's dialog and its eventHandler callback are both skipped.
    try {
      if (timeout || finished) {
        new LoseFragment().show(getChildFragmentManager(), "lose");
        if (eventHandler != null) {
          eventHandler.onGameOver(false, 0);
        }
      } else {
        new SuccessFragment().show(getChildFragmentManager(), "success");
        if (eventHandler != null) {
          eventHandler.onGameOver(true, starCount);
        }
      }
    } catch (IllegalStateException ignored) {

    }
  }

  /**
   * Stores the flag that makes shouldShowGuidePage return false on later views.
   */
  private void onGuidePageShown() {
    spLinkData.edit().putBoolean("guide_shown", true).apply();
  }

  /**
   * Updates the progress bar and the mm:ss label, then applies the round rules: 60 restores all
   * stars, 0 ends the round as a timeout, and other values gray stars by threshold.
   */
  final void setTimeLeft(int seconds) {
    // Integer percentage of the minute left: 45 s gives 75, and 59 s gives 98.
    progressBar.setProgress(seconds * 100 / 60);
    time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    if (seconds == 60) {
      for (ImageView star :
          stars) {
        star.clearAnimation();
        // clearAnimation drops any animation still attached from the last round before the star is
        // refilled.
        star.setImageResource(R.drawable.link_star);
      }
      starCount = 3;
    } else if (seconds == 0) {
      onGameOver(true, false);
    } else {
      // Each threshold is checked separately, and starCount keeps any star from being grayed
      // twice. At 40 s starCount drops to 2, at 29 s to 1, and at 14 s to 0. A jump from 50 s to
      // 29 s, such as after a pause, grays two stars in one call.
      if (seconds < 45 && starCount > 2) {
        grayStar(2);
      }
      if (seconds < 30 && starCount > 1) {
        grayStar(1);
      }
      if (seconds < 15 && starCount > 0) {
        grayStar(0);
      }
    }
  }

  private boolean shouldShowGuidePage() {
    return !spLinkData.getBoolean("guide_shown", false);
  }

  /**
   * The game container stays invisible behind the guide until Play is tapped, which hides the
   * guide and starts the first round.
   */
  private void showGuidePage(View view) {
    final View guideView = view.findViewById(R.id.guide);
    final View linkContainer = view.findViewById(R.id.link_container);
    // Swallow touches so nothing behind the guide reacts
    guideView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    linkContainer.setVisibility(View.INVISIBLE);
    guideView.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        guideView.setVisibility(View.GONE);
        linkContainer.setVisibility(View.VISIBLE);
        startGame();
      }
    });
  }

  /**
   * Starts or restarts a round on the main thread. It clears the game screen on the GL thread,
   * cancels any pending countdown, and resets the display and stars to 60 seconds. The first round
   * waits for the 2500 ms mask animation; after any game over, play starts at once.
   */
  final void startGame() {
    postRunnable(new Runnable() {
      @Override
      public void run() {
        linkGame.setScreen(null);
      }
    });
    // Removing the callback before internalStartGame posts it again keeps two countdown loops from
    // running together.
    handler.removeCallbacks(countDown);
    setTimeLeft(60);
    if (gameOverHappened) {
      internalStartGame();
    } else {
      mask.start(3, 0, 2500, new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mask.setVisibility(View.INVISIBLE);
          internalStartGame();
        }
      });
    }
  }

  // The host activity may provide its theme through a getThemeResId() method
  final int theme() {
    // Any failure of the reflective call, such as a null activity, a missing method or a non-int
    // result, is caught, and the translucent fullscreen theme is returned.
    try {
      FragmentActivity activity = getActivity();
      return
          (int) activity.getClass().getMethod("getThemeResId").invoke(activity);
    } catch (Exception e) {
      e.printStackTrace();
      return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created in onCreate, so it is bound to the main looper; the countdown and the onFinish hop
    // both post through it.
    handler = new Handler();
    if (getActivity() instanceof EventHandler) {
      eventHandler = (EventHandler) getActivity();
    }
    spLinkData = getActivity().getSharedPreferences("link_game", Context.MODE_PRIVATE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.link, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saved so that onResume can leave the paused time out of the countdown.
    pauseAt = System.currentTimeMillis();
    handler.removeCallbacks(countDown);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Shift the start time so the paused duration doesn't count
    long countDownPause = System.currentTimeMillis() - pauseAt;
    countDownStartAt += countDownPause;
    // The countdown does nothing on this post unless playing is true.
    handler.post(countDown);
  }

  /**
   * Configures 8-bit RGBA with no depth or stencil buffer and a 629:407 aspect ratio. The
   * transparent surface is placed on top, so the views behind it show through.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
    configuration.r = 8;
    configuration.g = 8;
    configuration.b = 8;
    configuration.a = 8;
    configuration.depth = 0;
    configuration.stencil = 0;

    configuration.resolutionStrategy = new RatioResolutionStrategy(629, 407);

    // GameEventHandlerImpl sends the game's finish event back to this fragment.
    linkGame = new LinkGame(getContext(), new GameEventHandlerImpl(this));
    GLSurfaceView glSurfaceView = (GLSurfaceView) initializeForView(linkGame, configuration);
    glSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
    glSurfaceView.setZOrderOnTop(true);
    FrameLayout linkContainer = (FrameLayout) view.findViewById(R.id.link_container);
    linkContainer.addView(glSurfaceView);

    view.findViewById(R.id.close).setOnClickListener(onClickClose);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    time = (TextView) view.findViewById(R.id.time);
    mask = (LinkCountDownView) view.findViewById(R.id.mask);
    // stars[0..2] map to star1..star3, and grayStar's indices follow this order.
    stars = new ImageView[]{
        (ImageView) view.findViewById(R.id.star1),
        (ImageView) view.findViewById(R.id.star2),
        (ImageView) view.findViewById(R.id.star3),
    };
    // The guide is marked as shown as soon as it appears, so it won't show again even if Play is
    // never tapped.
    if (shouldShowGuidePage()) {
      showGuidePage(view);
      onGuidePageShown();
    } else {
      startGame();
    }
  }

  /**
   * Implemented by the host activity to follow rounds. onGameOver gets success and the star count
   * (0 on a loss), and onStartGame gets true for any round after a game over.
   */
  public interface EventHandler {

    void onGameOver(boolean success, int star);

    void onStartGame(boolean repeat);
  }

  /**
   * Loss dialog, shown as a child so that getParentFragment returns the game fragment. Cancelling
   * it backs out of the activity, and replay starts a new round through parent.startGame.
   */
  static public class LoseFragment extends DialogFragment {
    LinkGameFragment parent;

    @Override
    public int getTheme() {
      return parent.theme();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      getActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      parent = (LinkGameFragment) getParentFragment();
      setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.link_lose, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      Rect rect = new Rect();
      // The dialog's mask is aligned to the countdown view's on-screen rect only when
      // getGlobalVisibleRect reports one.
      if (parent.mask.getGlobalVisibleRect(rect)) {
        MaskView mask = (MaskView) view.findViewById(R.id.mask);
        mask.setMaskColor(getContext().getResources().getColor(R.color.dialog_mask));
        mask.setMaskGlobalRect(rect);
        mask.invalidate();
      }
      final View replay = view.findViewById(R.id.replay);
      // The replay button becomes visible and clickable only after 800 ms.
      view.postDelayed(new Runnable() {
        @Override
        public void run() {
          replay.setVisibility(View.VISIBLE);
          replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              parent.startGame();
              dismiss();
            }
          });
        }
      }, 800);
    }
  }

  /**
   * Win dialog that works like LoseFragment, but it fills the earned stars, and its next button
   * starts a new round.
   */
  static public class SuccessFragment extends DialogFragment {

    LinkGameFragment parent;

    @Override
    public int getTheme() {
      return parent.theme();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      getActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      parent = (LinkGameFragment) getParentFragment();
      setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.link_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      Rect rect = new Rect();
      if (parent.mask.getGlobalVisibleRect(rect)) {
        MaskView mask = (MaskView) view.findViewById(R.id.mask);
        mask.setMaskColor(getContext().getResources().getColor(R.color.dialog_mask));
        mask.setMaskGlobalRect(rect);
        mask.invalidate();
      }
      ImageView[] stars = new ImageView[]{
          (ImageView) view.findViewById(R.id.star1),
          (ImageView) view.findViewById(R.id.star2),
          (ImageView) view.findViewById(R.id.star3),
      };
      // Fills the first starCount stars; with starCount 2, star1 and star2 are filled.
      for (int i = 0; i < parent.starCount; i++) {
        stars[i].setImageResource(R.drawable.link_star);
      }
      final View next = view.findViewById(R.id.next);
      view.postDelayed(new Runnable() {
        @Override
        public void run() {
          next.setVisibility(View.VISIBLE);
          next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              parent.startGame();
              dismiss();
            }
          });
        }
      }, 800);
    }
  }

  /**
   * Inner class, so it reaches the enclosing fragment's handler and onGameOver directly.
   */
  class GameEventHandlerImpl implements LinkGame.GameEventHandler {
    GameEventHandlerImpl(LinkGameFragment parent) {
    }

    @Override
    public void onFinish() {
      // Game events may arrive on the GL thread; hop to the main thread first
      if (Looper.myLooper() != Looper.getMainLooper()) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            // On the main thread, the re-entered onFinish takes the else branch.
            onFinish();
          }
        });
      } else {
        // Both flags false select the success dialog.
        onGameOver(false, false);
      }
    }
  }
}
