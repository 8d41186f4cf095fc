/*
 * Base screen that builds a fresh Stage from the subclass's viewport on each show, routes input to
 * it, and disposes of it on hide. render and resize need show to have run first, since the stage
 * is null before then.
 */
package com.torberio.litegame.link;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * A screen drawing one Stage, which gets the game's input while the screen is shown.
 */
public abstract class LinkGameSingleStageScreen extends ScreenAdapter {
    private final LinkGame game;
    private Stage stage;

    public LinkGameSingleStageScreen(LinkGame game) {
        this.game = game;
    }

    protected abstract Viewport createViewport();

    public LinkGame getGame() {
        return game;
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void show() {
        stage = new Stage(createViewport());
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centers the camera on the new viewport size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Input is detached before disposal so no events reach a disposed stage.
        Gdx.input.setInputProcessor(null);
        stage.dispose();
    }
}
