/*
 * Plain JUnit tests of the link game's board model. Boards are built from four text rows of seven
 * cells, inside an outer ring of empty cells that routes may cross. The tests check pathOf's rule
 * of at most two corners, getStatus's three results, random pair filling and serialization. The
 * route helper prints each route's end and corner points as row,col pairs, so each expected string
 * is a full route.
 */
package com.torberio.litegame.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torberio.litegame.link.LinkGameSaveModel.Point;
import com.torberio.litegame.link.LinkGameSaveModel.Status;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class LinkGameSaveModelTest {

    /** The 4 inner rows of 7 cells: '.' is an empty cell, any other character a tile of that id. */
    private static LinkGameSaveModel board(String... rows) {
        // 4 rows of 7 make 28 inner cells, read row by row.
        int[] ids = new int[28];
        for (int i = 0; i < 28; i++) {
            char c = rows[i / 7].charAt(i % 7);
            // Empty cells are -1; any other character becomes its char value, so 'a' and 'z' are
            // different ids.
            ids[i] = c == '.' ? -1 : c;
        }
        LinkGameSaveModel model = new LinkGameSaveModel();
        model.fill(ids);
        return model;
    }

    /** The route from (row1, col1) to (row2, col2) as "row,col" points, or null. */
    private static String route(LinkGameSaveModel model, int row1, int col1, int row2, int col2) {
        // pathOf returns the ends and corner points of a route, or null when there is none.
        Point[] path = model.pathOf(new Point(row1, col1), new Point(row2, col2));
        if (path == null) return null;
        StringBuilder sb = new StringBuilder();
        for (Point point : path) sb.append(' ').append(point.row).append(',').append(point.col);
        // Drops the space placed before the first point.
        return sb.substring(1);
    }

    @Test
    public void routesHaveAtMostTwoCorners() {
        // Inner cells are numbered from 1, because row 0 and column 0 are the border ring.
        assertEquals("straight", "1,1 1,7", route(board(
                "a.....a",
                "zzzzzzz",
                "zzzzzzz",
                "zzzzzzz"), 1, 1, 1, 7));
        assertEquals("one corner", "2,2 2,5 4,5", route(board(
                "zzzzzzz",
                "za...zz",
                "zzzz.zz",
                "zzzzazz"), 2, 2, 4, 5));
        assertEquals("two corners", "2,2 2,3 4,3 4,6", route(board(
                "zzzzzzz",
                "za.zzzz",
                "zz.zzzz",
                "zz...az"), 2, 2, 4, 6));
        // Going from (2,2) to (3,5) would need three turns, so no route is found.
        assertNull("three corners", route(board(
                "zzzzzzz",
                "za.zzzz",
                "zz.zazz",
                "zz...zz"), 2, 2, 3, 5));
        // Both tiles are walled in on the inside, but the route can run through the empty border
        // row 0.
        assertEquals("around the border", "1,1 0,1 0,7 1,7", route(board(
                "azzzzza",
                "zzzzzzz",
                "zzzzzzz",
                "zzzzzzz"), 1, 1, 1, 7));
    }

    @Test
    public void statusTellsEmptyStuckAndPlayableBoards() {
        // A board with no tiles at all reports EMPTY.
        assertEquals(Status.EMPTY, board(".......", ".......", ".......", ".......").getStatus());
        // every id is single but x, whose two tiles are walled in
        LinkGameSaveModel model = board(
                "abcdefg",
                "hixjklm",
                "nopqxrs",
                "tuvwyzA");
        // The only matching pair is x at (2,3) and (3,5), which has no route, so the board is
        // stuck.
        assertEquals(Status.NON_REACHABLE, model.getStatus());
        model.setId(2, 4, -1);
        // With (2,4) and (2,5) cleared, x can go (2,3) to (2,5), then down to (3,5), with one
        // corner.
        model.setId(2, 5, -1);
        assertEquals(Status.HAS_REACHABLE, model.getStatus());
    }

    @Test
    public void randomFillsTheInnerCellsInPairs() {
        LinkGameSaveModel model = new LinkGameSaveModel();
        // Asks for ids 0 to 8; the assertions below check that 9 ids fill 28 cells.
        model.random(0, 8);
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        // The full grid is 6 by 9: the 4 by 7 inner area plus the border ring.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                int id = model.getId(row, col);
                boolean border = row == 0 || col == 0 || row == 5 || col == 8;
                assertTrue(border ? id == -1 : id >= 0 && id <= 8);
                if (!border) counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
            }
        }
        // All 9 ids appear on the board.
        assertEquals(9, counts.size());
        // Each id's count is even, so every tile has a partner.
        for (int count : counts.values()) assertEquals(0, count % 2);
    }

    @Test
    public void boardSavesAfterASearch() throws IOException {
        LinkGameSaveModel model = board("a.....a", "zzzzzzz", "zzzzzzz", "zzzzzzz");
        assertEquals(Status.HAS_REACHABLE, model.getStatus());
        // The board must still serialize after getStatus has run its route search; writeObject
        // throws if any field it holds cannot be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(model);
    }
}
