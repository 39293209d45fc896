package app.effects;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * The map the player is in (GameClock.map), loaded from the bytes the server sends: its id (short),
 * zone (byte), columns and rows (a byte each), then a byte a tile, row by row: 0 walkable, else blocked.
 */
public final class GameMap {

	private static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

	public short id;

	public byte zone;

	public int columns;

	public int rows;

	public byte[] tiles = new byte[0];

	public int pixelWidth;

	public void load(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		id = buffer.getShort();
		zone = buffer.get();
		columns = buffer.get() & 0xFF;
		rows = buffer.get() & 0xFF;
		tiles = new byte[columns * rows];
		buffer.get(tiles);
		pixelWidth = columns * GameConfig.tileSize;
	}

	public boolean walkable(int column, int row) {
		return column >= 0 && row >= 0 && column < columns && row < rows && tiles[row * columns + column] == 0;
	}

	// Searched out from (fromX, fromY), so that the steps read back from the mover's tile (toX, toY), which
	// need not be walkable, lead it to (fromX, fromY); null when that takes more than maxSteps or is blocked.
	public int[][] findPath(int fromX, int fromY, int toX, int toY, int maxSteps, Combatant mover) {
		if (!walkable(fromX, fromY) || toX < 0 || toY < 0 || toX >= columns || toY >= rows) {
			return null;
		}
		int start = fromY * columns + fromX;
		int goal = toY * columns + toX;
		int[] parent = new int[tiles.length];
		int[] depth = new int[tiles.length];
		Arrays.fill(parent, -1);
		parent[start] = start;
		ArrayDeque<Integer> open = new ArrayDeque<>();
		open.add(start);
		while (!open.isEmpty() && parent[goal] < 0) {
			int tile = open.poll();
			if (depth[tile] == maxSteps) {
				continue;
			}
			for (int[] step : STEPS) {
				int column = tile % columns + step[0];
				int row = tile / columns + step[1];
				int next = row * columns + column;
				if ((walkable(column, row) || column == toX && row == toY) && parent[next] < 0) {
					parent[next] = tile;
					depth[next] = depth[tile] + 1;
					open.add(next);
				}
			}
		}
		if (parent[goal] < 0) {
			return null;
		}
		int[][] path = new int[depth[goal]][];
		for (int tile = goal, i = 0; tile != start; ++i) {
			tile = parent[tile];
			path[i] = new int[] {tile % columns, tile / columns};
		}
		return path;
	}
}
