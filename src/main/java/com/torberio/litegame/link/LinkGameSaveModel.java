/*
 * Holds a 6x9 board of tile ids for a link-style matching game and searches it for connecting
 * paths, where a negative id marks an empty cell. fill, random and setId write ids; getStatus
 * checks whether any two equal tiles can be joined, and pathOf returns the cells of a path between
 * two points. Both searches go through iterate, which floods the shared tmp grid one straight run
 * at a time via markOffset and records in each Point the corner it turned at. tmp and path are
 * instance scratch state that each call resets and overwrites.
 */
package com.torberio.litegame.link;

import com.torberio.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkGameSaveModel implements Serializable {

    /**
     * Indexed [row][col]; fill keeps the outer ring at -1, so paths can run around the 4x7 inner
     * playing area.
     */
    int[][] ids = new int[6][9];
    /**
     * Scratch grid reset at the start of every iterate call; Points are created lazily on the
     * first call and reused after that.
     */
    private Point[][] tmp = new Point[6][9];
    List<Point> path = new ArrayList<Point>(4);

    /**
     * True only when a and b share a row or a column and every cell strictly between them is
     * empty; for example, a=(2,1) and b=(2,4) checks columns 2 and 3.
     */
    private boolean directReachable(final Point a, final Point b) {
        if (a.row != b.row) {
            if (a.col == b.col) {
                final int min = Math.min(a.row, b.row) + 1;
                final int max = Math.max(a.row, b.row);
                for (int i = min; i < max; i++) {
                    if (getId(i, a.col) >= 0)
                        return false;
                }
                return true;
            }
        } else {
            final int min = Math.min(a.col, b.col) + 1;
            final int max = Math.max(a.col, b.col);
            for (int i = min; i < max; i++) {
                if (getId(a.row, i) >= 0)
                    return false;
            }
            return true;
        }
        return false;
    }

    // Spreads from (row, col) along paths with fewer than three corners and hands every
    // newly reached cell to func until it returns true or nothing new is reached.
    private void iterate(final int row, final int col, final Func<Point, Boolean> func) {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 9; j++) {
                if (tmp[i][j] == null)
                    tmp[i][j] = new Point(i, j);
                else {
                    tmp[i][j].active = false;
                    tmp[i][j].marked = false;
                    tmp[i][j].joint = null;
                }
            }
        }
        // The start is marked but never active, so it is never handed to func and a tile is not
        // matched with itself.
        tmp[row][col].active = false;
        tmp[row][col].marked = true;
        markAround(tmp[row][col]);
        boolean ok = true;
        // Repeated row-major passes run until one pass finds no active cell; cells activated
        // during a pass can be handled in that same pass.
        while (ok) {
            ok = false;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 9; j++) {
                    if (tmp[i][j].active) {
                        final Point point = tmp[i][j];
                        point.active = false;
                        if (func.call(point))
                            return;
                        // Occupied cells are offered to func but act as walls, so the search only
                        // spreads from empty ones.
                        if (ids[i][j] < 0) {
                            markAround(point);
                        }
                        ok = true;
                    }
                }
            }
        }
    }

    private void markAround(final Point point) {
        markOffset(point, 1, 0);
        markOffset(point, -1, 0);
        markOffset(point, 0, 1);
        markOffset(point, 0, -1);
    }

    /**
     * Walks one direction until off the board, stopping after the first occupied cell, which can
     * be reached but not passed.
     */
    private void markOffset(final Point point, final int offsetRow, final int offsetCol) {
        int tmpRow = point.row + offsetRow;
        int tmpCol = point.col + offsetCol;
        while (tmpRow >= 0 && tmpRow < 6 && tmpCol >= 0 && tmpCol < 9) {
            final Point currentPoint = tmp[tmpRow][tmpCol];
            boolean keepPrevious = false;
            int cornerCount;
            if (point.joint == null) {
                keepPrevious = true;
                cornerCount = 0;
            } else if (sameDirection(point.joint, point, currentPoint)) {
                cornerCount = point.cornerCount();
                keepPrevious = false;
            } else {
                cornerCount = point.cornerCount() + 1;
                keepPrevious = true;
            }

            // A corner count of 3 or more is rejected, so a path bends at most twice; a marked
            // cell is taken again only when the new route has strictly fewer corners.
            if (cornerCount < 3 && (!currentPoint.marked || cornerCount < currentPoint.cornerCount())) {
                currentPoint.active = true;
                currentPoint.marked = true;
                // When turning, the current point becomes the new corner; going straight keeps the
                // earlier corner. Example: S to A going right gives A.joint=S; A to B going down
                // gives B.joint=A, and B has one corner.
                currentPoint.joint = keepPrevious ? point : point.joint;
            }
            if (ids[tmpRow][tmpCol] >= 0)
                break;
            tmpRow += offsetRow;
            tmpCol += offsetCol;
        }
    }

    private int normalize(final int val) {
        return val == 0 ? 0 : (val > 0 ? 1 : -1);
    }

    /**
     * Compares the sign of the step from joint to curr with the step from joint to next; joint
     * (1,1), curr (1,3), next (1,5) both give (0,1), so the result is true.
     */
    private boolean sameDirection(final Point joint, final Point curr, final Point next) {
        final int referRow = normalize(curr.row - joint.row);
        final int nextRow = normalize(next.row - joint.row);
        final int referCol = normalize(curr.col - joint.col);
        final int nextCol = normalize(next.col - joint.col);
        return referRow == nextRow && referCol == nextCol;
    }

    /**
     * Uses arr[0..27] in row-major order over the inner cells: ids[1][1]=arr[0], ids[1][7]=arr[6],
     * ids[2][1]=arr[7].
     */
    public void fill(final int[] arr) {
        int k = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 9; j++) {
                if (i == 0 || j == 0 || i == 5 || j == 8)
                    ids[i][j] = -1;
                else {
                    ids[i][j] = arr[k];
                    k++;
                }
            }
        }
    }

    /**
     * Off-board positions read as -1, so they count as empty.
     */
    public int getId(final int row, final int col) {
        if (row >= 0 && row < 6 && col >= 0 && col < 9) {
            return ids[row][col];
        }
        return -1;
    }

    /**
     * Returns EMPTY when no tile is present, NON_REACHABLE once one is seen, and HAS_REACHABLE
     * when some tile reaches another tile with the same id.
     */
    public Status getStatus() {
        // The anonymous callback can only capture final locals, so the result goes through a
        // mutable holder.
        final Container<Status> container = new Container<Status>();
        container.value = Status.EMPTY;

        search: for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 9; j++) {
                final int id = ids[i][j];
                if (id < 0)
                    continue;
                if (container.value == Status.HAS_REACHABLE)
                    break search;
                if (container.value == Status.EMPTY)
                    container.value = Status.NON_REACHABLE;
                iterate(i, j, new Func<Point, Boolean>() {
                    @Override
                    public Boolean call(final Point point) {
                        if (ids[point.row][point.col] == id) {
                            container.value = Status.HAS_REACHABLE;
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        return container.value;
    }

    /**
     * Returns {a, b} for a straight link, otherwise a, its corners, then b, or null when b is not
     * reached.
     */
    public Point[] pathOf(final Point a, final Point b) {
        if (directReachable(a, b)) {
            return new Point[] { a, b };
        }
        path.clear();
        iterate(a.row, a.col, new Func<Point, Boolean>() {
            @Override
            public Boolean call(final Point point) {
                if (point.samePos(b)) {
                    // Follows joint links back to a and prepends each one, so the array runs from
                    // a to b.
                    Point current = point;
                    while (!current.samePos(a)) {
                        path.add(0, current);
                        current = current.joint;
                    }
                    path.add(0, a);
                    return true;
                }
                return false;
            }
        });
        return path.isEmpty() ? null : path.toArray(new Point[path.size()]);
    }

    /**
     * Builds 28 ids in pairs that cycle through from..to; with from=0 and to=4, indexes 0-1 get 0,
     * 2-3 get 1, 8-9 get 4, and 10-11 get 0 again, so every id appears an even number of times.
     */
    public void random(final int from, final int to) {
        final int[] arr = new int[4 * 7];
        for (int i = 0; i < arr.length;) {
            final int item = (i / 2) % (to - from + 1) + from;
            for (int j = 0; j < 2; j++, i++) {
                arr[i] = item;
            }
        }
        random(arr);
    }

    /**
     * Passes arr through Utils.shuffle and then lays it out with fill.
     */
    public void random(final int[] arr) {
        Utils.shuffle(arr);
        fill(arr);
    }

    public void setId(final int i, final int j, final int id) {
        ids[i][j] = id;
    }

    interface Func<T, R> {

        R call(T t);
    }

    /**
     * Mutable holder that lets anonymous callbacks write a result back.
     */
    static class Container<T> {

        public T value;
    }

    static class Point implements Serializable {

        /**
         * active means the point is waiting to be passed to the callback; marked means it has been
         * reached; joint is the last corner, or the start, before it.
         */
        boolean active = false;
        boolean marked = false;
        Point joint = null;
        public final int row;
        public final int col;

        public Point(final int row, final int col) {
            this.row = row;
            this.col = col;
        }

        /**
         * Counts the joint links after the first one; for B->A->S with S.joint null, the result is
         * 1.
         */
        public int cornerCount() {
            int count = 0;
            if (joint != null) {
                Point tmp = joint;
                while (tmp.joint != null) {
                    count++;
                    tmp = tmp.joint;
                }
            }
            return count;
        }

        public boolean samePos(final Point point) {
            return point != null && point.row == row && point.col == col;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "col=" + col +
                    ", row=" + row +
                    ", active=" + active +
                    ", marked=" + marked +
                    ", joint=" + this.joint +
                    '}';
        }
    }

    public enum Status {
        EMPTY, HAS_REACHABLE, NON_REACHABLE
    }
}
