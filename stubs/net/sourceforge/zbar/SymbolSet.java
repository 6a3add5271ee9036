/*
 * Stand-in for ZBar's SymbolSet (net.sourceforge.zbar; its jar is JNI over an Android-only native
 * library): the barcodes found in the last scanned image.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {

	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = new ArrayList<Symbol>(symbols);
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
