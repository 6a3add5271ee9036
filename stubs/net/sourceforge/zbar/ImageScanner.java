/*
 * Stand-in for ZBar's ImageScanner (net.sourceforge.zbar; its jar is JNI over an Android-only
 * native library). It decodes nothing from the pixels: a scan finds the barcode handed to it with
 * handResult, if its symbology is enabled, and nothing otherwise.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

	/** ENABLE setting per symbology; symbology 0 holds the value for all of them. */
	private final Map<Integer, Integer> enabled = new HashMap<Integer, Integer>();
	private Symbol handed;
	private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

	public ImageScanner() {
		enabled.put(0, 1);
	}

	/** Only the ENABLE setting changes what the stand-in finds; it ignores density settings. */
	public void setConfig(int symbology, int config, int value) {
		if (config != Config.ENABLE) {
			return;
		}
		if (symbology == 0) {
			enabled.clear();
		}
		enabled.put(symbology, value);
	}

	/** The real scanner then reports a barcode only once while it stays in view. */
	public void enableCache(boolean enable) {
	}

	/** The next scan finds this barcode, as if it were in the image. */
	public void handResult(int symbology, String data) {
		handed = new Symbol(symbology, data);
	}

	/** Returns the number of barcodes found; they are then read with getResults. */
	public int scanImage(Image image) {
		List<Symbol> found = new ArrayList<Symbol>();
		if (handed != null && isEnabled(handed.getType())) {
			found.add(handed);
		}
		handed = null;
		results = new SymbolSet(found);
		return found.size();
	}

	public SymbolSet getResults() {
		return results;
	}

	private boolean isEnabled(int symbology) {
		Integer value = enabled.get(symbology);
		if (value == null) {
			value = enabled.get(0);
		}
		return value != null && value != 0;
	}
}
