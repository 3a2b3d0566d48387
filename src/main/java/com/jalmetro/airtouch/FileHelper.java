package com.jalmetro.airtouch;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Small text files under the external storage root, named by paths such as "/AirTouch/ip.txt".
 */
public class FileHelper {
	private String SDPATH = Environment.getExternalStorageDirectory().getPath();

	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + "/" + dirName);
		dir.mkdirs();
		return dir;
	}

	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * The file's first line, or "" when the file is empty.
	 */
	public String getIp(String fileName) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(SDPATH + fileName));
		try {
			String line = reader.readLine();
			return line == null ? "" : line;
		} finally {
			reader.close();
		}
	}

	/**
	 * Replaces the file's text.
	 */
	public void writeToSDCard(String fileName, String text) throws IOException {
		FileWriter writer = new FileWriter(SDPATH + fileName, false);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}
}
