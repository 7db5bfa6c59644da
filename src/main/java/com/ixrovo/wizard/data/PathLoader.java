/*
 * Loads path.ffy from the app assets into paths, one float array per text line. The list index is
 * the path number that StageLoader reads from spawn field 8. The file holds a byte count followed
 * by that many ints, each giving one text byte.
 */
package com.ixrovo.wizard.data;

import com.ixrovo.wizard.GirlWar;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class PathLoader {
	/**
	 * Comma-split lines, rebuilt on each load.
	 */
	private static ArrayList rawLines;
	public static ArrayList paths;

	public static void load() {
		rawLines = new ArrayList();

		try {
			InputStream pathFile = GirlWar.instance.getAssets().open("path.ffy");
			DataInputStream pathData = new DataInputStream(pathFile);
			int fileSize = pathData.readInt();

			// Each byte of the text is stored as an int shifted left by three bits.
			byte[] pathBytes = new byte[fileSize];
			for (int i = 0; i < pathBytes.length; i++) {
				pathBytes[i] = ((byte) (pathData.readInt() >> 3));
			}

			ByteArrayInputStream pathBytesStream = new ByteArrayInputStream(pathBytes);
			BufferedReader reader = new BufferedReader(new InputStreamReader(pathBytesStream));
			String line;

			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}

				line = line.replace(" ", "");
				String[] fields = line.split(",");
				rawLines.add(fields);
			}

			pathFile.close();
		} catch (Exception e) {
			// Any read failure is ignored, and lines read before it are still parsed below.
			;
		}

		paths = new ArrayList();

		// Parsing is outside the try, so a blank line (one empty field) or a non-numeric field
		// makes Float.parseFloat throw out of load.
		for (int i = 0; i < rawLines.size(); i++) {
			String[] fields = (String[]) rawLines.get(i);
			float[] floatValues = new float[fields.length];

			for (int j = 0; j < fields.length; j++) {
				floatValues[j] = Float.parseFloat(fields[j]);
			}

			paths.add(floatValues);
		}
	}
}
