/*
 * Part of the backend stand-in: reads a multipart/form-data body (the app's uploads, e.g.
 * UpLoadIdImage): its text parts become the call's fields, its file parts are kept for the method
 * answering the request on this thread.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Multipart {

	/** A file sent in a multipart body. */
	public static final class FilePart {
		public final String name;
		public final String fileName;
		public final byte[] data;

		FilePart(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}
	}

	private static final ThreadLocal<List<FilePart>> FILES = ThreadLocal.withInitial(ArrayList::new);

	private Multipart() {
	}

	/**
	 * When the body is multipart/form-data, puts its text parts into the fields, keeps its files
	 * for files() and returns true; otherwise keeps no files and returns false.
	 */
	static boolean parse(String contentType, byte[] body, Map<String, String> fields) {
		List<FilePart> files = new ArrayList<>();
		FILES.set(files);
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			return false;
		}
		String boundary = parameter(contentType, "boundary");
		if (boundary.isEmpty()) {
			return true;
		}
		// ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = text.indexOf(delimiter);
		while (at >= 0) {
			int start = at + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int headersEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = text.substring(start, headersEnd);
			String disposition = "";
			for (String header : headers.split("\r\n")) {
				if (header.toLowerCase().startsWith("content-disposition:")) {
					disposition = header;
				}
			}
			String name = utf8(parameter(disposition, "name"));
			byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			if (disposition.contains("filename=")) {
				files.add(new FilePart(name, utf8(parameter(disposition, "filename")), content));
			} else {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
		return true;
	}

	/** The files of the multipart request being answered on this thread (none for other requests). */
	public static List<FilePart> files() {
		return Collections.unmodifiableList(FILES.get());
	}

	/** A parameter of a header value (name="x" or name=x). */
	private static String parameter(String header, String key) {
		for (String part : header.split(";")) {
			String item = part.trim();
			if (item.startsWith(key + "=")) {
				String value = item.substring(key.length() + 1);
				return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
						? value.substring(1, value.length() - 1) : value;
			}
		}
		return "";
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
