/*
 * Loads one stage's timeline from stage<N>_time.ffy and its spawn table from stage<N>.ffy, both in
 * the same packed byte format as PathLoader. nextWave hands out units by game time. Each time line
 * holds a time and a wave size, and each spawn line describes one group of units. Once the head
 * time line's time is reached, nextWave consumes it along with up to size spawn lines, so lines
 * are matched purely by order.
 */
package com.ixrovo.wizard.data;

import com.ixrovo.wizard.LayerConfig;
import com.ixrovo.wizard.GirlWar;
import com.ixrovo.wizard.UnitStats;
import com.ixrovo.wizard.WarLayer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class StageLoader {
	private final int initialCount = 0;
	private final int stepSize = 1;
	/**
	 * Pending waves as split lines, head first.
	 */
	public ArrayList timeLines;
	private ArrayList spawnLines;
	private WarLayer layer;

	public StageLoader(WarLayer layer, int stage) {
		timeLines = new ArrayList();
		spawnLines = new ArrayList();
		this.layer = layer;

		// Any exception ends reading silently, and a failure in the time file leaves the spawn
		// list empty.
		try {
			InputStream timeFile = GirlWar.instance.getAssets().open("stage" + stage + "_time.ffy");
			DataInputStream timeData = new DataInputStream(timeFile);

			// Each byte of the text is stored as an int shifted left by three bits.
			byte[] timeBytes = new byte[timeData.readInt()];
			for (int i = 0; i < timeBytes.length; i++) {
				timeBytes[i] = ((byte) (timeData.readInt() >> 3));
			}

			ByteArrayInputStream timeBytesStream = new ByteArrayInputStream(timeBytes);
			BufferedReader timeReader = new BufferedReader(new InputStreamReader(timeBytesStream));
			String line;

			while (true) {
				line = timeReader.readLine();
				if (line == null) {
					break;
				}

				// Time fields are not trimmed, so a space beside a number makes Integer.parseInt
				// throw in nextWave.
				String[] fields = line.split(",");
				timeLines.add(fields);
			}

			timeFile.close();
			timeData.close();
			timeBytesStream.close();
			timeReader.close();

			InputStream spawnFile = GirlWar.instance.getAssets().open("stage" + stage + ".ffy");
			DataInputStream spawnData = new DataInputStream(spawnFile);

			byte[] spawnBytes = new byte[spawnData.readInt()];
			for (int i = 0; i < spawnBytes.length; i++) {
				spawnBytes[i] = ((byte) (spawnData.readInt() >> 3));
			}

			ByteArrayInputStream spawnBytesStream = new ByteArrayInputStream(spawnBytes);
			BufferedReader spawnReader = new BufferedReader(new InputStreamReader(spawnBytesStream));

			while (true) {
				line = spawnReader.readLine();
				if (line == null) {
					break;
				}

				// Only the ends of a spawn line are trimmed; inner spaces stay.
				line = line.trim();
				String[] fields = line.split(",");
				spawnLines.add(fields);
			}

			spawnFile.close();
			spawnBytesStream.close();
			spawnReader.close();
			spawnData.close();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Returns an empty list until time reaches the head line's time, and consumes at most one time
	 * line per call.
	 */
	public final ArrayList nextWave(long time) {
		ArrayList result = new ArrayList();

		if (timeLines.size() <= 0) {
			return result;
		}

		int waveTime = Integer.parseInt(((String[]) timeLines.get(0))[0]);
		int waveSize = Integer.parseInt(((String[]) timeLines.get(0))[1]);

		if (time < waveTime) {
			return result;
		}

		for (int i = 0; i < waveSize; i++) {
			// If the spawn table runs out first, the time line is still removed.
			if (spawnLines.size() == 0) {
				break;
			}

			// Spawn fields: 0 unit count, 1 and 2 star and rank in tiles, 3 and 4 tile counts for
			// speedX and speedY, 5 and 6 per-unit additions to those, 7 level, 8 path index, 9
			// gold, 10 shield, 11 count.
			int unitCount = Integer.parseInt(((String[]) spawnLines.get(0))[0]);
			int countField = Integer.parseInt(((String[]) spawnLines.get(0))[11]);

			// A count above 100 marks a boss. The layer gets the unit count and that value, both
			// head lines are dropped, and units built from earlier lines of this wave are returned
			// with no further lines read.
			if (countField > 100) {
				layer.notifyMakeBoss(unitCount, Integer.parseInt(((String[]) spawnLines.get(0))[11]));
				spawnLines.remove(0);
				timeLines.remove(0);
				return result;
			}

			// A unit count of 0 consumes the line without adding units.
			for (int j = 0; j < unitCount; j++) {
				UnitStats stats = new UnitStats();
				stats.setGold(Integer.parseInt(((String[]) spawnLines.get(0))[9]));
				// attackValue holds the unit's index within its group, which scales the additions
				// from fields 5 and 6.
				stats.setAttackValue(j);

				stats.setStar(Integer.parseInt(((String[]) spawnLines.get(0))[1]) * LayerConfig.tileWidth);
				stats.setRank(Integer.parseInt(((String[]) spawnLines.get(0))[2]) * LayerConfig.tileHeight);

				// E.g. field 3 = 2, tileWidth = 3, field 5 = 1 and unit 2 give 2·3 + 1·2 = 8.
				int speedX = Integer.parseInt(((String[]) spawnLines.get(0))[3]) * LayerConfig.tileWidth
						+ Integer.parseInt(((String[]) spawnLines.get(0))[5]) * stats.getAttackValue();
				stats.setSpeedX(speedX);

				int speedY = Integer.parseInt(((String[]) spawnLines.get(0))[4]) * LayerConfig.tileHeight
						+ Integer.parseInt(((String[]) spawnLines.get(0))[6]) * stats.getAttackValue();
				stats.setSpeedY(speedY);

				stats.setCount(countField);
				stats.setLevel(Integer.parseInt(((String[]) spawnLines.get(0))[7]));
				stats.setShield(Integer.parseInt(((String[]) spawnLines.get(0))[10]));

				// Units whose count is not 2 take a path from PathLoader, loaded on first use and
				// chosen by field 8.
				if (stats.getCount() != 2) {
					if (PathLoader.paths == null) {
						PathLoader.load();
					}

					float[] position = (float[]) PathLoader.paths.get(Integer.parseInt(((String[]) spawnLines.get(0))[8]));
					stats.setPosition(position);
				}

				result.add(stats);
			}

			spawnLines.remove(0);
		}

		timeLines.remove(0);
		return result;
	}
}
