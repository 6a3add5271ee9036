/*
 * Maps a content or file Uri, such as one from a file picker, to a filesystem path. File Uris give
 * their path at once. Storage-framework document Uris are split by provider. Other content Uris
 * are asked for their MediaStore data column through queryData. Any shape it does not know gives
 * null.
 */
package com.mr.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked file's Uri: a file Uri's own path, a media or document Uri's
 * MediaStore data column, or null when the Uri has no file behind it.
 */
public class UriPathUtil {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// The limit of 2 splits only at the first colon, so "primary:DCIM/a.jpg" gives
			// "primary" and "DCIM/a.jpg".
			String[] parts = docId.split(":", 2);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority) && parts.length == 2) {
				if ("primary".equalsIgnoreCase(parts[0])) {
					// Only the primary volume is mapped; any other volume gives null.
					return Environment.getExternalStorageDirectory() + "/" + parts[1];
				}
				return null;
			}
			if ("com.android.providers.downloads.documents".equals(authority)) {
				// A "raw:" id already holds the path itself.
				if (parts.length == 2 && "raw".equals(parts[0])) {
					return parts[1];
				}
				try {
					// Otherwise the id must be a number, such as "42", which is appended to the
					// public downloads Uri. A non-numeric id gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return queryData(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if ("com.android.providers.media.documents".equals(authority) && parts.length == 2) {
				Uri contentUri;
				switch (parts[0]) {
					case "image":
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						break;
					case "video":
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						break;
					case "audio":
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						break;
					default:
						return null;
				}
				// For example, "image:42" queries the images table for the row whose _id is 42.
				return queryData(context, contentUri, "_id=?", new String[] { parts[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return queryData(context, uri, null, null);
		}
		return null;
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				// Only the first row is read. A provider without the data column gives null.
				return index < 0 ? null : cursor.getString(index);
			}
			return null;
		} catch (RuntimeException e) {
			// Provider failures such as a refused query also give null, and the cursor is closed
			// either way.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
