/*
 * Game screen with a fixed 629x407 virtual area. show creates the panel group and adds it to the
 * stage, resize lays it out again, and hide disposes it. resizePanel reads the panel field, so
 * show must run before any resize.
 */
package com.torberio.litegame.link;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class LinkGameScreen extends LinkGameSingleStageScreen {

    private Table content;
    private LinkGamePanelGroup panel;

    public LinkGameScreen(final LinkGame game) {
        super(game);
    }

    private void resizePanel() {
        // Matches the viewport size and puts the panel centered horizontally with its bottom at
        // y=0.
        panel.setSize(629f, 407f);
        panel.setPosition(getStage().getWidth() * .5f, 0, Align.bottom);
        panel.layout();
    }

    @Override
    protected Viewport createViewport() {
        return new FitViewport(629f, 407f);
    }

    @Override
    public void hide() {
        super.hide();
        content = null;
        panel.dispose();
    }

    @Override
    public void resize(final int width, final int height) {
        super.resize(width, height);
        resizePanel();
    }

    @Override
    public void show() {
        super.show();

        panel = new LinkGamePanelGroup(getGame());
        resizePanel();
        getStage().addActor(panel);

    }

}
