/*
 * Loads the game's three assets through a libGDX AssetManager. The first update queues them, and
 * each update call then moves loading forward and returns true when it is done. The getters fetch
 * an asset from the manager on first use and cache it. AssetManager.get throws for assets that are
 * not loaded, so the getters need update to have returned true first. dispose releases the manager
 * together with the assets it loaded.
 */
package com.torberio.litegame.link;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

@SuppressWarnings("ALL")
public final class ResMgr_Impl implements ResMgr {
    private boolean assetsQueued;
    private AssetManager assetManager = new AssetManager();

    boolean updateAssets() {
        // The flag makes the assets queue once, however many times update runs.
        if (!assetsQueued) {
            assetsQueued = true;
            assetManager.load("link/stars.atlas", TextureAtlas.class);
            assetManager.load("link/fire.png", Texture.class);
            assetManager.load("link/select_bg.png", Texture.class);
        }
        return assetManager.update();
    }

    @Override
    public void dispose() {
        assetManager.dispose();
    }

    private Texture fireTexture;

    public Texture fire() {
        if (fireTexture == null) {
            fireTexture = assetManager.get("link/fire.png");
        }
        return fireTexture;
    }

    private Texture selectBgTexture;

    public Texture selectBg() {
        if (selectBgTexture == null) {
            selectBgTexture = assetManager.get("link/select_bg.png");
        }
        return selectBgTexture;
    }

    private TextureAtlas starsAtlas;

    public TextureAtlas stars() {
        if (starsAtlas == null) {
            starsAtlas = assetManager.get("link/stars.atlas");
        }
        return starsAtlas;
    }

    public boolean update() {
        return updateAssets();
    }
}
