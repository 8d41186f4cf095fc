/*
 * scene2d group that draws an item image over a selection highlight, with both sized to the group.
 * setSelected scales the item from 90% to full size and shows the highlight. setDrawable swaps the
 * item image and hides the highlight.
 */
package com.torberio.litegame.link;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class LinkGameItemActor extends Group {
  private final int id;
  private Image fg;
  private Image bg;

  public LinkGameItemActor(TextureRegion textureRegion, Texture selection, int id) {
    this.id = id;
    fg = new Image(textureRegion);
    fg.setOrigin(Align.center);
    // Unselected items draw at 90%, so selecting one can grow it to 100%.
    fg.setScale(0.9f);
    bg = new Image(selection);
    bg.setOrigin(Align.center);

    addActor(bg);
    addActor(fg);
  }

  public void setDrawable(Drawable drawable) {
    bg.setVisible(false);
    // fg's scale is left as it is, so a selected actor keeps full size while its highlight is
    // hidden.
    fg.setDrawable(drawable);
  }

  public void setSelected(boolean selected) {
    float scale = selected ? 1f : 0.9f;
    fg.setScale(scale);
    bg.setVisible(selected);
  }

  @Override
  public void setSize(float width, float height) {
    super.setSize(width, height);
    fg.setSize(width, height);
    // The origin is set again after resizing, so fg keeps scaling around its new center.
    fg.setOrigin(Align.center);
    bg.setSize(width, height);
  }
}
