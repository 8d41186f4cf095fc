package com.torberio.litegame.link;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

@SuppressWarnings("ALL")
public final class ResMgr_Impl implements ResMgr {
    private boolean _update_inited;
    private AssetManager _am = new AssetManager();

    boolean _update() {
        // Assets are queued on the first call only. Later calls just advance loading.
        if (!_update_inited) {
            _update_inited = true;
            _am.load("link/stars.atlas", TextureAtlas.class);
            _am.load("link/fire.png", Texture.class);
            _am.load("link/select_bg.png", Texture.class);
        }
        // Returns true once every queued asset has loaded.
        return _am.update();
    }

    @Override
    public void dispose() {
        _am.dispose();
    }

    private Texture cache_1;

    /**
     * AssetManager.get throws for an asset that has not loaded, so call the getters only after
     * update has returned true.
     */
    public Texture fire() {
        if (cache_1 == null) {
            cache_1 = _am.get("link/fire.png");
        }
        return cache_1;
    }

    private Texture cache_2;

    public Texture selectBg() {
        if (cache_2 == null) {
            cache_2 = _am.get("link/select_bg.png");
        }
        return cache_2;
    }

    private TextureAtlas cache_0;

    public TextureAtlas stars() {
        if (cache_0 == null) {
            cache_0 = _am.get("link/stars.atlas");
        }
        return cache_0;
    }

    public boolean update() {
        return _update();
    }
}
