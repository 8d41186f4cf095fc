/*
 * Loading screen that, after drawing each frame, advances the game's resMgr; when that reports
 * loading done, it switches to LinkGameScreen. show only adds an empty group that is the size of
 * the stage.
 */
package com.torberio.litegame.link;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class LinkLoadingScreen extends LinkGameSingleStageScreen {

    public LinkLoadingScreen(final LinkGame game) {
        super(game);
    }

    @Override
    protected Viewport createViewport() {
        return new FillViewport(629f, 407f);
    }

    @Override
    public void render(final float delta) {
        super.render(delta);
        // The call itself advances loading, so progress happens only while this screen renders.
        if (getGame().resMgr.update()) {
            getGame().setScreen(new LinkGameScreen(getGame()));
        }
    }

    @Override
    public void show() {
        super.show();

        Group group = new Group();
        getStage().addActor(group);
        group.setSize(getStage().getWidth(), getStage().getHeight());
    }

}
