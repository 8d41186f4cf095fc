/*
 * libGDX game that runs inside an Android context and holds a resource manager and a finish-event
 * handler. start() picks the first screen. render() clears the color and depth buffers before the
 * current screen draws. dispose() releases the resources after the base disposal.
 */
package com.torberio.litegame.link;

import android.content.Context;
import android.opengl.GLES20;

import com.badlogic.gdx.Game;

public class LinkGame extends Game {
  public final Context context;
  public final GameEventHandler gameEventHandler;

  public final ResMgr resMgr = ResMgr.ctor.construct();

  public LinkGame(Context context, GameEventHandler eventHandler) {
    this.context = context;
    this.gameEventHandler = eventHandler;
  }

  @Override
  public void create() {
  }

  @Override
  public void dispose() {
    super.dispose();
    resMgr.dispose();
  }

  @Override
  public void render() {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    super.render();
  }

  public void start() {
    // When update() returns true, the game screen is set directly; when it returns false, the
    // loading screen is set.
    if (resMgr.update()) {
      setScreen(new LinkGameScreen(this));
    } else {
      setScreen(new LinkLoadingScreen(this));
    }
  }

  interface GameEventHandler {
    void onFinish();
  }
}
