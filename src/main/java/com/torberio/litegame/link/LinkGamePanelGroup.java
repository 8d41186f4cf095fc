/*
 * Shows a connect-two tile board as a libGDX scene2d group and turns taps into matches. A save
 * model holds the tile ids, and a 6x9 actor grid mirrors it, with tiles only in rows 1-4 and
 * columns 1-7. Setup is deferred to the first act() through a queued action. A tap selects a tile,
 * or matches it against the selected one, then clears both cells, queues a fading path line and
 * checks the board status. The layout manager converts between cell indices and group-local pixel
 * centres for drawing, positioning and hit testing.
 */
package com.torberio.litegame.link;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torberio.Utils;
import com.torberio.litegame.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Set;

public final class LinkGamePanelGroup extends Group {
    final LinkGame game;
    final ActorLayoutManager actorLayoutManager = new SimpleActorLayoutManager(this);

    /**
     * The selection is valid only when selected is true; selectedRow and selectedCol still hold
     * the last tapped cell otherwise.
     */
    boolean selected;
    int selectedRow;
    int selectedCol;

    LinkGameSaveModel save;
    private ShapeRenderer lineRenderer;
    private List<LineAnims> lineAnims;
    private Color lineColor;
    /**
     * Mirrors the save's ids: a cell holds an actor exactly while its id is non-negative, and both
     * are cleared together on a match.
     */
    private LinkGameItemActor[][] actors;
    private TextureRegion[] textures;

    public LinkGamePanelGroup(LinkGame game) {
        this.game = game;
        // postInit runs from this queued action on the group's first act(), so fields such as
        // save, actors and lineRenderer stay null until then.
        this.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                postInit();
            }
        }));
    }

    /**
     * The two actors stay in the group, showing the fire texture, until drawChildren removes them
     * once the animation reaches one second.
     */
    final void animDestroy(LinkGameItemActor first, LinkGameItemActor second, LinkGameSaveModel.Point[] path) {
        if (lineAnims == null) lineAnims = new LinkedList<LineAnims>();
        LineAnims line = new LineAnims(first, second, path);
        line.firstActor.setDrawable(new TextureRegionDrawable(new TextureRegion(game.resMgr.fire())));
        line.secondActor.setDrawable(new TextureRegionDrawable(new TextureRegion(game.resMgr.fire())));
        lineAnims.add(line);
    }

    /**
     * Returns null for any cell outside the 6x9 grid, so callers may pass raw hit-test results
     * such as -1 or 9.
     */
    final LinkGameItemActor getActor(int row, int col) {
        if (row < 0 || row >= 6 || col < 0 || col >= 9)
            return null;
        else
            return actors[row][col];
    }

    /**
     * Draws random regions into a set until it holds min(max, available) distinct ones, so
     * duplicates are redrawn; with 12 regions and max 9 it returns 9 distinct textures in set
     * order.
     */
    private TextureRegion[] getTextures(int max) {
        Array<? extends TextureRegion> textures = game.resMgr.stars().getRegions();
        max = textures.size > max ? max : textures.size;
        Set<TextureRegion> set = new HashSet<TextureRegion>();
        Random r = new Random();
        while (set.size() < max) {
            int i = r.nextInt(textures.size);
            set.add(textures.get(i));
        }
        return set.toArray(new TextureRegion[max]);
    }

    final void postInit() {
        save = new LinkGameSaveModel();
        actors = new LinkGameItemActor[6][9];

        textures = getTextures(9);
        // Android colour ints are ARGB, while libGDX Color(int) reads RGBA8888, so the shift drops
        // the alpha byte and 0xff makes the line opaque: 0xFF3366CC becomes 0x3366CCFF.
        lineColor = new Color((game.context.getResources().getColor(R.color.link_line) << 8) | 0xff);
        lineRenderer = new ShapeRenderer();

        // Regenerates the whole board until the save reports a status other than NON_REACHABLE, so
        // play starts with at least that status.
        do {
            save.random(0, textures.length - 1);
        } while (save.getStatus() == LinkGameSaveModel.Status.NON_REACHABLE);

        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 9; col++) {
                int id = save.getId(row, col);
                if (id >= 0) {
                    LinkGameItemActor actor = new LinkGameItemActor(textures[id], game.resMgr.selectBg(), id);
                    actor.setOrigin(Align.center);
                    this.addActor(actor);
                    setActor(row, col, actor);
                }
            }
        // Placement needs the actors already stored in the grid, because layout() reads them
        // through getActor.
        this.layout();
        this.addListener(new TouchListener(this));
    }

    /**
     * Shuffles the remaining tiles into new cells and keeps each tile's actor, animating it to its
     * new place. There must be no more than 28 remaining tiles, or shuffle overflows.
     */
    final void reorder() {
        // playable cells inside the one-cell border: 4 rows of 7
        int[] ids = new int[28];
        // Holds the indices into list in its first list.size() slots and -1 in the rest, so after
        // Utils.shuffle each slot either names a surviving tile or stays empty.
        int[] shuffle = new int[ids.length];
        List<ReorderNode> list = new ArrayList<ReorderNode>();
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                if (save.getId(row, col) >= 0) {
                    list.add(new ReorderNode(getActor(row, col), row, col, save.getId(row, col)));
                }
            }
        }
        // Like postInit, retries until the filled board is not NON_REACHABLE; the set of ids stays
        // the same and only their positions change.
        do {
            Arrays.fill(shuffle, -1);
            for (int i = 0; i < list.size(); i++)
                shuffle[i] = i;
            Utils.shuffle(shuffle);
            for (int i = 0; i < ids.length; i++) {
                ids[i] = shuffle[i] < 0 ? -1 : list.get(shuffle[i]).id;
            }
            save.fill(ids);
        } while (save.getStatus() == LinkGameSaveModel.Status.NON_REACHABLE);
        // All old cells are cleared before any new one is set, because a tile's new cell may be
        // another tile's old cell and a later clear would wipe the placed actor.
        for (ReorderNode node : list) {
            setActor(node.row, node.col, null);
        }
        for (int i = 0; i < shuffle.length; i++) {
            if (shuffle[i] >= 0) {
                ReorderNode node = list.get(shuffle[i]);
                // Slot i maps row-major onto the inner block, so i = 10 gives row 2, column 4.
                int row = i / 7 + 1;
                int col = i % 7 + 1;
                setActor(row, col, node.actor);
                // Only the actor is moved here; selection flags are not reset.
                node.actor.addAction(Actions.moveToAligned(actorLayoutManager.xOf(col), actorLayoutManager.yOf(row), Align.center, 0.6f, Interpolation.pow5));
            }
        }
    }

    /**
     * lineRenderer is null until postInit has run.
     */
    final void dispose() {
        if (lineRenderer != null) lineRenderer.dispose();
    }

    final void setActor(int row, int col, LinkGameItemActor actor) {
        actors[row][col] = actor;
    }

    /**
     * Advances every pending line animation by the frame time in seconds, and drawChildren reads
     * that time.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (lineAnims != null && !lineAnims.isEmpty()) {
            for (LineAnims anims : lineAnims) {
                anims.duration += delta;
            }
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // ShapeRenderer cannot draw while the batch is active, so the batch is ended and restarted
        // around the lines. Lines are drawn before the children, so the tiles appear on top of
        // them.
        if (lineAnims != null && !lineAnims.isEmpty()) {
            batch.end();
            lineRenderer.begin(ShapeType.Filled);
            // Copying the batch matrices makes the group-local coordinates from xOf and yOf line
            // up with where the tiles are drawn.
            lineRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            lineRenderer.setTransformMatrix(batch.getTransformMatrix());
            // Blending must be on for the fading alpha below to take effect.
            Gdx.graphics.getGL20().glEnable(GL20.GL_BLEND);
            ListIterator<LineAnims> i = lineAnims.listIterator();
            while (i.hasNext()) {
                LineAnims anims = i.next();
                // Past one second the animation is finished: both actors leave the group and the
                // iterator drops the entry.
                if (anims.duration >= 1.0f) {
                    anims.firstActor.remove();
                    anims.secondActor.remove();
                    i.remove();
                } else {
                    // Fades linearly over one second: at duration 0.25, alpha is 0.25 and the
                    // tiles and line are drawn at 0.75 opacity.
                    float alpha = MathUtils.clamp(anims.duration / 1.0f, 0, 1);
                    anims.firstActor.setColor(1, 1, 1, 1 - alpha);
                    anims.secondActor.setColor(1, 1, 1, 1 - alpha);
                    lineRenderer.setColor(new Color(lineColor.r, lineColor.g, lineColor.b, 1 - alpha));
                    // Draws a dot of radius 5 at each path point, joined by 10-unit-wide segments
                    // between consecutive points, and these may pass through the empty border
                    // cells.
                    lineRenderer.circle(actorLayoutManager.xOf(anims.path[0].col), actorLayoutManager.yOf(anims.path[0].row), 5);
                    for (int j = 1; j < anims.path.length; j++) {
                        lineRenderer.rectLine(actorLayoutManager.xOf(anims.path[j].col), actorLayoutManager.yOf(anims.path[j].row), actorLayoutManager.xOf(anims.path[j - 1].col), actorLayoutManager.yOf(anims.path[j - 1].row), 10);
                        lineRenderer.circle(actorLayoutManager.xOf(anims.path[j].col), actorLayoutManager.yOf(anims.path[j].row), 5);
                    }
                }
            }
            lineRenderer.end();
            batch.begin();
        }
        super.drawChildren(batch, parentAlpha);
    }

    /**
     * Re-sizes and re-centres every tile and applies the current selection flag. It does nothing
     * until postInit has created the grid.
     */
    public void layout() {
        if (actors != null)
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 9; col++) {
                    LinkGameItemActor actor = getActor(row, col);
                    if (actor != null) {
                        actor.setSize(actorLayoutManager.width(), actorLayoutManager.height());
                        if (selected && selectedRow == row && selectedCol == col) {
                            actor.setSelected(true);
                        } else {
                            actor.setSelected(false);
                        }
                        actor.setPosition(actorLayoutManager.xOf(col), actorLayoutManager.yOf(row), Align.center);
                    }
                }
            }
    }

    static interface ActorLayoutManager {
        public float xOf(int col);

        public float yOf(int row);

        public int rowOf(float y);

        public int colOf(float x);

        public int width();

        public int height();
    }

    static class TouchListener extends ClickListener {
        final LinkGamePanelGroup panel;

        TouchListener(LinkGamePanelGroup panel) {
            this.panel = panel;
        }

        /**
         * Resolves the tapped cell, then either clears a matched pair or moves the selection.
         * Tapping the selected tile again leaves it selected, tapping a different id selects the
         * new tile, and tapping an empty or out-of-grid cell clears the selection.
         */
        @Override
        public void clicked(InputEvent event, float x, float y) {
            int row = panel.actorLayoutManager.rowOf(y);
            int col = panel.actorLayoutManager.colOf(x);
            LinkGameItemActor curr = panel.getActor(row, col);
            LinkGameItemActor last = panel.selected ? panel.getActor(panel.selectedRow, panel.selectedCol) : null;
            // A match requires two distinct existing tiles with equal ids and a path from the save
            // model, so a null path leaves the board unchanged and moves the selection.
            if (curr != null && last != null && curr != last &&
                panel.save.getId(row, col) == panel.save.getId(panel.selectedRow, panel.selectedCol)) {
                LinkGameSaveModel.Point[] path = panel.save.pathOf(new LinkGameSaveModel.Point(row, col), new LinkGameSaveModel.Point(panel.selectedRow, panel.selectedCol));
                if (path != null) {
                    panel.setActor(row, col, null);
                    panel.save.setId(row, col, -1);
                    panel.setActor(panel.selectedRow, panel.selectedCol, null);
                    panel.save.setId(panel.selectedRow, panel.selectedCol, -1);

                    // Nulling both actors makes the code below skip re-selecting them, so selected
                    // ends false.
                    panel.animDestroy(last, curr, path);
                    curr = null;
                    last = null;

                    // Status is checked only after both cells are cleared: EMPTY ends the game and
                    // NON_REACHABLE reshuffles the remaining tiles.
                    LinkGameSaveModel.Status status = panel.save.getStatus();
                    switch (status) {
                        case EMPTY:
                            panel.game.gameEventHandler.onFinish();
                            break;
                        case NON_REACHABLE:
                            panel.reorder();
                            break;
                        default:
                            break;
                    }
                }
            }
            if (last != null) {
                last.setSelected(false);
                // Re-centres at the stored cell, since setSelected may change how the actor is
                // sized or drawn.
                last.setPosition(panel.actorLayoutManager.xOf(panel.selectedCol), panel.actorLayoutManager.yOf(panel.selectedRow), Align.center);
            }
            if (curr != null) {
                curr.setSelected(true);
                curr.setPosition(panel.actorLayoutManager.xOf(col), panel.actorLayoutManager.yOf(row), Align.center);
            }
            // Row and column are stored even when no tile is selected, and they are read only
            // while selected is true.
            panel.selected = curr != null;
            panel.selectedRow = row;
            panel.selectedCol = col;
        }
    }

    static class LineAnims {
        public final LinkGameSaveModel.Point path[];
        public final LinkGameItemActor firstActor;
        public final LinkGameItemActor secondActor;
        /**
         * Seconds elapsed, advanced by act() and compared against 1.0 in drawChildren.
         */
        public float duration = 0f;

        public LineAnims(LinkGameItemActor firstActor, LinkGameItemActor secondActor, LinkGameSaveModel.Point[] path) {
            this.firstActor = firstActor;
            this.secondActor = secondActor;
            this.path = path;
        }
    }

    /**
     * Centres a 7x4 block of 74-unit tiles with 1-unit gaps in the group and uses scene2d's y-up
     * axis, so row 1 is the bottom row.
     */
    static class SimpleActorLayoutManager implements ActorLayoutManager {
        final int itemWidth = 74;
        final int itemHeight = 74;
        final int gap = 1;
        /**
         * Gives 524 by 299 units; the border rows and columns fall just outside this block.
         */
        final int boardWidth = (7 * itemWidth + 6 * gap);
        final int boardHeight = (4 * itemHeight + 3 * gap);

        final LinkGamePanelGroup panel;

        SimpleActorLayoutManager(LinkGamePanelGroup panel) {
            this.panel = panel;
        }

        @Override
        public float xOf(int col) {
            // With a panel width of 800, the margin is 138, so column 1 centres at 175 and border
            // column 0 at 100.
            return (panel.getWidth() - boardWidth) * 0.5f + (col - 1) * (itemWidth + gap) + itemWidth * 0.5f;
        }

        @Override
        public float yOf(int row) {
            return (panel.getHeight() - boardHeight) * 0.5f + (row - 1) * (itemHeight + gap) + itemHeight * 0.5f;
        }

        @Override
        public int rowOf(float y) {
            // Each cell spans 75 units, including its trailing gap. With a height of 480 the
            // margin is 90.5, so y = 100 gives row 1 and y = 50 gives row 0, which getActor treats
            // as empty.
            return (int) Math.floor((y - (panel.getHeight() - boardHeight) * 0.5f) / (itemHeight + gap)) + 1;
        }

        @Override
        public int colOf(float x) {
            return (int) Math.floor((x - (panel.getWidth() - boardWidth) * 0.5f) / (itemWidth + gap)) + 1;
        }

        @Override
        public int width() {
            return itemWidth;
        }

        @Override
        public int height() {
            return itemHeight;
        }
    }

    /**
     * Records a surviving tile's old cell and id so reorder can clear its old position and move
     * its actor.
     */
    static class ReorderNode {
        public final LinkGameItemActor actor;
        public final int row;
        public final int col;
        public final int id;

        public ReorderNode(LinkGameItemActor actor, int row, int col, int id) {
            this.actor = actor;
            this.row = row;
            this.col = col;
            this.id = id;
        }
    }
}
