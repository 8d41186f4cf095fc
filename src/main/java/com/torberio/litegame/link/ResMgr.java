/*
 * Resource access for the game: textures, a star atlas and an update step that drives loading. The
 * shared ctor builds the implementation by reflection from the class named after this interface
 * plus "_Impl".
 */
package com.torberio.litegame.link;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.torberio.Constructor;

interface ResMgr extends Disposable {

    Constructor<ResMgr> ctor = new Constructor<ResMgr>() {
        @Override
        protected Object doConstruct() throws Exception {
            return Class.forName(ResMgr.class.getCanonicalName() + "_Impl").newInstance();
        }
    };

    @Override
    void dispose();

    Texture fire();

    Texture selectBg();

    TextureAtlas stars();

    /**
     * Returns true once loading has finished.
     */
    boolean update();
}
