package com.vallator.pe.DynamicFileLoader.util;

import com.vallator.pe.DynamicFileLoader.defines.Defines;
import com.vallator.pe.DynamicFileLoader.model.LoadingEventsModel;
import com.vallator.pe.common.logger.PeLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.stereotype.Component;

/**
 * File and date helpers of the loader tasks. Directories are given with their trailing '/'.
 */
@Component
public class Utility {

	/**
	 * Throws ParseException when the value does not match the format.
	 */
	public Date parseDate(String value, String format) throws ParseException {
		// A new format is made on each call, since SimpleDateFormat keeps state and is not safe to
		// share between threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		// Strict parsing, so 2026-13-01 is rejected instead of rolling into the next year. Text
		// after a full match is still ignored.
		dateFormat.setLenient(false);
		return dateFormat.parse(value);
	}

	/**
	 * Records an alarm of the engine as an error line in the log.
	 */
	public void archiveError(int source, String message, int severity) {
		PeLogger.business.error(Defines.DWH_ENGINE_NAME + message + " (alarm source " + source + ", severity "
				+ severity + ")");
	}

	/**
	 * Writes the content of a .gz file into the target directory, named as the file up to its
	 * event's extension: data.csv.gz.104 gives data.csv.
	 */
	public File decompressGzFile(File file, String targetDirectory, LoadingEventsModel event) throws IOException {
		String name = file.getName();
		// This is the last match of the extension, ignoring case: with gz, c.csv.gz gives c.csv. A
		// name that lacks the extension, or starts with it, is kept whole.
		int extensionIndex = name.toLowerCase().lastIndexOf("." + event.getExtension().toLowerCase());
		File target = new File(targetDirectory + (extensionIndex > 0 ? name.substring(0, extensionIndex) : name));
		try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
			copy(in, target);
		}
		return target;
	}

	/**
	 * Writes the first file of a .zip into the target directory under its own name; returns null
	 * when the archive holds no file.
	 */
	public File unzipFile(File file, String targetDirectory, LoadingEventsModel event) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
			ZipEntry entry = in.getNextEntry();
			// Directory entries are skipped. Only the first file is written and the rest are
			// ignored.
			while (entry != null && entry.isDirectory())
				entry = in.getNextEntry();
			if (entry == null)
				return null;
			// Folders in the entry name are dropped: a/d.csv gives d.csv.
			File target = new File(targetDirectory + new File(entry.getName()).getName());
			copy(in, target);
			return target;
		}
	}

	public boolean deleteFile(File file) {
		// Gives false, with no exception, when the file is not deleted.
		return file.delete();
	}

	/**
	 * Moves the file into the destination directory under its own name; the file already holds its
	 * source directory in its path.
	 */
	public void moveFile(File file, String destinationDirectory, String sourceDirectory) throws IOException {
		File target = new File(destinationDirectory + file.getName());
		Files.createDirectories(target.getParentFile().toPath());
		Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private void copy(InputStream in, File target) throws IOException {
		Files.createDirectories(target.getParentFile().toPath());
		Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
