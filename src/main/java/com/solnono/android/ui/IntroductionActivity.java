/*
 * Plays a bundled intro video full screen and pauses it at set points, first to show a tap prompt
 * and finally an open-app button. A Timer task polls the player every 100 ms on its own thread and
 * advances stage from 0 to 3 as the position passes 3000, 5500 and 7500 ms. View changes are
 * posted to handler rather than made on the timer thread. Tapping the prompt resumes playback, and
 * either the open button or the pass button leads to the main screen. onPrepared sets mediaPlayer,
 * which the timer needs before it acts, and onDestroy cancels the timer and releases the player.
 */
package com.solnono.android.ui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.testin.analysis.TestinApi;

import com.solnono.android.MainActivity;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.ui.account.CheckUserActivity;

import java.util.Timer;
import java.util.TimerTask;

public class IntroductionActivity extends BaseActivity {

  @BindView(R.id.videoView) VideoView videoView;

  @BindView(R.id.tipPress) View tipPress;

  @BindView(R.id.btnOpenApp) Button btnOpenApp;
  @BindView(R.id.pass) Button pass;
  @BindView(R.id.layoutContent) View layoutContent;

  MediaPlayer mediaPlayer;
  Timer timer;
  /**
   * The last playback position read, in milliseconds.
   */
  int position;

  /**
   * Counts the pauses already made, from 0 to 3. Each branch checks the previous stage, so every
   * pause fires only once.
   */
  int stage;

  private TimerTask progressTask;

  @Override protected int getLayoutId() {
    return R.layout.activity_introduction;
  }

  @Override protected void init(Bundle savedInstanceState) {

    // 5.0以上透明状态栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
      window.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

      window.setStatusBarColor(Color.TRANSPARENT);
      window.setNavigationBarColor(Color.BLACK);
    }

    MediaController controller = new MediaController(this);
    controller.setVisibility(View.GONE);
    // An android.resource URI that points at the raw video inside this package.
    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.introduction);
    videoView.setMediaController(null);
    videoView.setVideoURI(uri);
    position = videoView.getCurrentPosition();

    videoView.pause();
    videoView.requestFocus();

    videoView.setOnPreparedListener(mp -> onPrepared(mp));
    btnOpenApp.setOnClickListener(v -> onOpenAppClick(v));
    tipPress.setOnClickListener(v -> onTipPressClick(v));

    timer = new Timer();
    // 播放到指定进度时暂停，并显示对应的提示
    progressTask = new TimerTask() {
      @Override public void run() {
        try {
          // The player exists only after preparation, and timer is nulled in onDestroy, so either
          // being null makes the tick do nothing.
          if (mediaPlayer != null && timer != null) {
            position = mediaPlayer.getCurrentPosition();
            // Example: at 3200 ms with stage 0 the video pauses, stage becomes 1 and the prompt
            // shows. After a tap, at 5600 ms stage 1 becomes 2. At 7500 ms or later stage 2
            // becomes 3 and the open button appears. Below 3000 ms nothing happens.
            if (position >= 3000) {
              if (position < 5500) {
                if (stage == 0) {
                  mediaPlayer.pause();
                  stage = 1;
                  // View changes are posted instead of made here, because this code runs on the
                  // Timer thread.
                  handler.post(() -> showTipPress());
                }
              } else if (position >= 5500 && position < 7500) {
                if (stage == 1) {
                  mediaPlayer.pause();
                  stage = 2;
                  handler.post(() -> revealTipPress());
                }
              } else {
                if (stage == 2) {
                  mediaPlayer.pause();
                  stage = 3;
                  handler.post(() -> showOpenAppButton());
                }
              }
            }
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      private void showTipPress() {
        tipPress.setVisibility(View.VISIBLE);
        tipPress.setClickable(true);
      }

      private void revealTipPress() {
        tipPress.setVisibility(View.VISIBLE);
        tipPress.setClickable(true);
      }

      private void showOpenAppButton() {
        tipPress.setVisibility(View.GONE);
        btnOpenApp.setVisibility(View.VISIBLE);

      }
    };
    // The first check runs after 500 ms and then every 100 ms, so a threshold is noticed up to
    // about 100 ms late.
    timer.schedule(progressTask, 500, 100);
  }

  private void onPrepared(MediaPlayer mp) {
    handler.post(() -> showContent());
    mediaPlayer = mp;
    mediaPlayer.start();
  }

  private void showContent() {
    layoutContent.setVisibility(View.VISIBLE);
  }

  private void onOpenAppClick(View v) {
    openMainScreen();
  }

  private void onTipPressClick(View v) {
    // Resuming also disables the prompt until the next pause makes it clickable again.
    if (mediaPlayer != null) {
      mediaPlayer.start();
      tipPress.setClickable(false);
    }
  }

  private void openMainScreen() {
    // A remote flag that defaults to false when unset.
    boolean testinOpen = TestinApi.getBooleanFlag("isForceRegister", false);
    openActivity(MainActivity.class);
    // When the flag is set, the registration screen is opened on top of the main screen.
    if (testinOpen) {
      // 强制注册时进入注册页面
      openActivity(CheckUserActivity.class);
    }
    // Finishing removes this screen from the back stack.
    finish();
  }

  @Override protected void onDestroy() {
    try {
      // The timer is stopped and nulled before the player is released, so a tick that is still
      // queued skips the player.
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @OnClick(R.id.pass) public void pass() {
    openMainScreen();
  }

  public static void handleOpenAppClick(IntroductionActivity activity, View v) {
    activity.onOpenAppClick(v);
  }

  public static void handleTipPressClick(IntroductionActivity activity, View v) {
    activity.onTipPressClick(v);
  }

  public static void handlePrepared(IntroductionActivity activity, MediaPlayer mp) {
    activity.onPrepared(mp);
  }

  public static void handleShowContent(IntroductionActivity activity) {
    activity.showContent();
  }
}
