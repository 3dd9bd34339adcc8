package com.valtador.xsdou.tool;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file of the app's folder on the device's storage.
 */
public class FileWriteRead {

	private final File file;

	public FileWriteRead(String name) {
		file = new File(new File(Environment.getExternalStorageDirectory(), "xsdou"), name);
	}

	/**
	 * The file's text, or "" when there is none.
	 */
	public String file_read() {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}
}
