/*
 * Host stand-in for Android's media store (the MediaStore content provider, authority "media"),
 * used by the start on the host and by the tests; it is not part of the app or its manifest.
 * It answers MediaStore queries over the files of one folder: images (jpg, jpeg, png), audio
 * (mp3, ogg, wav, m4a, 3gp, amr) and video (mp4, 3gp, mkv, webm) found in the folder and its
 * subfolders, plus rows inserted through the content resolver. Thumbnail tables are empty.
 *
 * Use: MediaStoreProvider.register(folder) registers it with Robolectric and makes folder the
 * scanned one; call it in each test (Robolectric forgets providers between tests).
 */
package com.daltafen.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Media store over the files of one folder. Ids are given in path order on the first scan and
 * stay with their files; each query scans the folder again, so new files show up and deleted
 * ones go.
 */
public class MediaStoreProvider extends ContentProvider {

	public static final String AUTHORITY = "media";

	private static final String IMAGES = "images";
	private static final String AUDIO = "audio";
	private static final String VIDEO = "video";

	/** File extensions of each table. */
	private static final Map<String, List<String>> EXTENSIONS = new HashMap<String, List<String>>();
	/** Subfolder of the root for inserted rows that bring no path. */
	private static final Map<String, String> INSERT_FOLDERS = new HashMap<String, String>();
	/** MIME types by file extension; 3gp gets its table's type. */
	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();
	static {
		EXTENSIONS.put(IMAGES, Arrays.asList("jpg", "jpeg", "png"));
		EXTENSIONS.put(AUDIO, Arrays.asList("mp3", "ogg", "wav", "m4a", "3gp", "amr"));
		EXTENSIONS.put(VIDEO, Arrays.asList("mp4", "3gp", "mkv", "webm"));
		INSERT_FOLDERS.put(IMAGES, "Pictures");
		INSERT_FOLDERS.put(AUDIO, "Music");
		INSERT_FOLDERS.put(VIDEO, "Movies");
		MIME_TYPES.put("jpg", "image/jpeg");
		MIME_TYPES.put("jpeg", "image/jpeg");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("ogg", "audio/ogg");
		MIME_TYPES.put("wav", "audio/x-wav");
		MIME_TYPES.put("m4a", "audio/mp4");
		MIME_TYPES.put("amr", "audio/amr");
		MIME_TYPES.put("mp4", "video/mp4");
		MIME_TYPES.put("mkv", "video/x-matroska");
		MIME_TYPES.put("webm", "video/webm");
	}

	/** Columns of a media row, returned for a null projection. */
	private static final String[] ALL_COLUMNS = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
			MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.BUCKET_ID,
			MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.ORIENTATION,
			MediaStore.MediaColumns.DURATION };

	/** A selection the provider understands: one column compared with = or LIKE to one value. */
	private static final Pattern SELECTION = Pattern.compile(
			"\\s*(\\w+)\\s*(=|like)\\s*(\\?|'(?:[^']|'')*'|-?\\d+)\\s*", Pattern.CASE_INSENSITIVE);

	private static File sRoot;
	/** Rows by absolute path, in id order. */
	private static final Map<String, Row> sRows = new LinkedHashMap<String, Row>();
	private static long sNextId = 1;

	/**
	 * One file of the store.
	 */
	private static class Row {
		long id;
		File file;
		/** Table the row was inserted into, or null for a row found by scanning. */
		String table;
		ContentValues values = new ContentValues();

		boolean isIn(String tableName) {
			return table != null ? table.equals(tableName) : EXTENSIONS.get(tableName).contains(extension(file.getName()));
		}
	}

	/**
	 * Registers the provider with Robolectric under "media" and makes folder the one it
	 * answers for, forgetting earlier rows.
	 */
	public static MediaStoreProvider register(File folder) {
		synchronized (sRows) {
			sRoot = folder;
			sRows.clear();
			sNextId = 1;
		}
		return Robolectric.setupContentProvider(MediaStoreProvider.class, AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Answers content://media/VOLUME/TABLE/media[/ID] for TABLE images, audio or video, and
	 * VOLUME/TABLE/thumbnails (always empty). The selection may be null or one comparison
	 * "column = value" or "column LIKE value", the value being ?, a quoted string or a number;
	 * the sort order is a list of columns, each optionally ASC or DESC.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		String table = segments.size() > 1 ? segments.get(1) : null;
		if (!EXTENSIONS.containsKey(table) || segments.size() < 3) {
			throw new IllegalArgumentException("Unknown media uri " + uri);
		}
		String[] columns = projection != null ? projection : ALL_COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		// A thumbnails uri gives an empty cursor in this stub, while Android's media store lists
		// the thumbnails it holds.
		if (!"media".equals(segments.get(2))) {
			return cursor;
		}
		List<Row> rows = new ArrayList<Row>();
		synchronized (sRows) {
			scan();
			for (Row row : sRows.values()) {
				if (row.isIn(table) && (segments.size() < 4 || row.id == Long.parseLong(segments.get(3)))
						&& matches(row, table, selection, selectionArgs)) {
					rows.add(row);
				}
			}
		}
		sort(rows, table, sortOrder);
		for (Row row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = value(row, table, columns[i]);
			}
			cursor.addRow(values);
		}
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Adds a row to content://media/VOLUME/TABLE/media. The file is the one named by _data, or
	 * when there is none a new one in Pictures, Music or Movies of the folder, named by the title.
	 * A path that already has a row keeps its id and takes the new values.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() != 3 || !EXTENSIONS.containsKey(segments.get(1)) || !"media".equals(segments.get(2))) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		String table = segments.get(1);
		Row row;
		synchronized (sRows) {
			String path = values.getAsString(MediaStore.MediaColumns.DATA);
			if (path == null) {
				String name = values.getAsString(MediaStore.MediaColumns.TITLE);
				if (name == null) {
					name = String.valueOf(sNextId);
				}
				if (!EXTENSIONS.get(table).contains(extension(name))) {
					name += "." + EXTENSIONS.get(table).get(0);
				}
				path = new File(new File(sRoot, INSERT_FOLDERS.get(table)), name).getAbsolutePath();
			}
			row = sRows.get(path);
			if (row == null) {
				row = new Row();
				row.id = sNextId++;
				row.file = new File(path);
				sRows.put(path, row);
			}
			row.table = table;
			row.values.putAll(values);
			row.values.remove(MediaStore.MediaColumns.DATA);
		}
		Uri rowUri = ContentUris.withAppendedId(uri, row.id);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// This stub throws on every update, whereas Android's media store updates the matching
		// rows.
		throw new UnsupportedOperationException("The app does not update the media store");
	}

	/**
	 * Removes the row of content://media/VOLUME/TABLE/media/ID, and its file.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The selection is ignored and only an item uri deletes here, unlike Android's media
		// store, which deletes every row matching a table uri and selection.
		Row row = find(uri);
		if (row == null) {
			return 0;
		}
		synchronized (sRows) {
			sRows.remove(row.file.getAbsolutePath());
		}
		row.file.delete();
		getContext().getContentResolver().notifyChange(uri, null);
		return 1;
	}

	/**
	 * MIME type of a row, or the directory type of a table.
	 */
	@Override
	public String getType(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() == 4) {
			Row row = find(uri);
			return row == null ? null : (String) value(row, segments.get(1), MediaStore.MediaColumns.MIME_TYPE);
		}
		return "vnd.android.cursor.dir/" + (segments.size() > 1 ? segments.get(1) : "media");
	}

	/**
	 * Opens the file of content://media/VOLUME/TABLE/media/ID; writing creates its folders.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Row row = find(uri);
		if (row == null) {
			throw new FileNotFoundException("No media row for " + uri);
		}
		if (!"r".equals(mode)) {
			row.file.getParentFile().mkdirs();
		}
		return ParcelFileDescriptor.open(row.file, ParcelFileDescriptor.parseMode(mode));
	}

	/**
	 * The row of an item uri, or null.
	 */
	private static Row find(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() != 4) {
			return null;
		}
		long id = Long.parseLong(segments.get(3));
		synchronized (sRows) {
			scan();
			for (Row row : sRows.values()) {
				if (row.id == id) {
					return row;
				}
			}
		}
		return null;
	}

	/**
	 * Adds rows for new media files under the root, in path order, and drops scanned rows whose
	 * files are gone. Inserted rows stay, since their files may still be on the way.
	 */
	private static void scan() {
		for (Row row : new ArrayList<Row>(sRows.values())) {
			if (row.table == null && !row.file.exists()) {
				sRows.remove(row.file.getAbsolutePath());
			}
		}
		List<File> files = new ArrayList<File>();
		collect(sRoot, files);
		Collections.sort(files);
		for (File file : files) {
			String path = file.getAbsolutePath();
			String extension = extension(file.getName());
			if (!sRows.containsKey(path) && (EXTENSIONS.get(IMAGES).contains(extension)
					|| EXTENSIONS.get(AUDIO).contains(extension) || EXTENSIONS.get(VIDEO).contains(extension))) {
				Row row = new Row();
				row.id = sNextId++;
				row.file = file;
				sRows.put(path, row);
			}
		}
	}

	private static void collect(File folder, List<File> files) {
		File[] children = folder == null ? null : folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, files);
			} else {
				files.add(child);
			}
		}
	}

	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/**
	 * Whether the row passes the selection (see query).
	 */
	private static boolean matches(Row row, String table, String selection, String[] selectionArgs) {
		if (selection == null || selection.trim().length() == 0) {
			return true;
		}
		Matcher matcher = SELECTION.matcher(selection);
		// Only one column compared with = or LIKE is read here, whereas Android's media store
		// takes any SQLite where clause.
		if (!matcher.matches()) {
			throw new IllegalArgumentException("The media store stand-in cannot read the selection " + selection);
		}
		String operand = matcher.group(3);
		if (operand.equals("?")) {
			operand = selectionArgs[0];
		} else if (operand.startsWith("'")) {
			operand = operand.substring(1, operand.length() - 1).replace("''", "'");
		}
		Object value = value(row, table, matcher.group(1));
		if (value == null) {
			return false;
		}
		if (matcher.group(2).equals("=")) {
			return String.valueOf(value).equals(operand);
		}
		StringBuilder regex = new StringBuilder();
		for (char c : operand.toCharArray()) {
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
				.matcher(String.valueOf(value)).matches();
	}

	/**
	 * Sorts by the columns of sortOrder (see query); without one, by id.
	 */
	private static void sort(List<Row> rows, final String table, String sortOrder) {
		if (sortOrder == null || sortOrder.trim().length() == 0) {
			return;
		}
		final String[] terms = sortOrder.trim().split("\\s*,\\s*");
		Collections.sort(rows, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				for (String term : terms) {
					String[] parts = term.split("\\s+");
					int result = compareValues(value(a, table, parts[0]), value(b, table, parts[0]));
					if (parts.length > 1 && parts[1].equalsIgnoreCase("desc")) {
						result = -result;
					}
					if (result != 0) {
						return result;
					}
				}
				return 0;
			}
		});
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	/**
	 * Value of one column of a row: an inserted value, else one taken from the file.
	 */
	private static Object value(Row row, String table, String column) {
		if (row.values.containsKey(column)) {
			return row.values.get(column);
		}
		File file = row.file;
		String name = file.getName();
		if (column.equals(MediaStore.MediaColumns._ID)) {
			return row.id;
		} else if (column.equals(MediaStore.MediaColumns.DATA)) {
			return file.getAbsolutePath();
		} else if (column.equals(MediaStore.MediaColumns.DISPLAY_NAME)) {
			return name;
		} else if (column.equals(MediaStore.MediaColumns.TITLE)) {
			return name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
		} else if (column.equals(MediaStore.MediaColumns.MIME_TYPE)) {
			String extension = extension(name);
			return extension.equals("3gp") ? (table.equals(AUDIO) ? "audio/3gpp" : "video/3gpp") : MIME_TYPES.get(extension);
		} else if (column.equals(MediaStore.MediaColumns.SIZE)) {
			return file.length();
		} else if (column.equals(MediaStore.MediaColumns.DATE_ADDED) || column.equals(MediaStore.MediaColumns.DATE_MODIFIED)) {
			return file.lastModified() / 1000;
		} else if (column.equals(MediaStore.MediaColumns.DATE_TAKEN)) {
			return file.lastModified();
		} else if (column.equals(MediaStore.MediaColumns.BUCKET_ID)) {
			return file.getParentFile().getAbsolutePath().toLowerCase().hashCode();
		} else if (column.equals(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)) {
			return file.getParentFile().getName();
		} else if (column.equals(MediaStore.MediaColumns.ORIENTATION)) {
			return table.equals(IMAGES) ? orientation(file) : null;
		} else if (column.equals(MediaStore.MediaColumns.DURATION)) {
			return table.equals(IMAGES) ? null : duration(file);
		}
		return null;
	}

	/**
	 * Rotation in degrees from the image's EXIF data, 0 when it has none.
	 */
	private static int orientation(File file) {
		try {
			switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Length in ms that the media retriever reads from the file, 0 when it reads none.
	 */
	private static long duration(File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getAbsolutePath());
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Long.parseLong(duration);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
			}
		}
	}
}
