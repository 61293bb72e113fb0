import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
* get the text of the links from an HTML document
*/

public class HTMLParserND {

  // use HTMLEditorKit instead of HTMLEditorKit.Parser;
  // we can get the Document from a HTMLEditorKit via createDefaultDocument method.

	public HTMLDocument doc;

	/**
	 * The document is read over the URL's connection inside the constructor, which blocks until
	 * the whole stream has been read.
	 */
	public HTMLParserND(String name) throws MalformedURLException, IOException, BadLocationException {

		// Throws MalformedURLException when the name lacks a known protocol.
		URL url = new URL(name);

		/* Before we can parse our file, we need an instance of an html editor
		* kit, something that knows how to read and write HTML files.
		*/
		HTMLEditorKit kit = new HTMLEditorKit();

		/* In order to read our file, we first need an instance of an html document,
		* which represents the contents of an html file. In this case we create
		* a blank html document to read our file into.
		*/
		doc = (HTMLDocument) kit.createDefaultDocument();

		/* Html files come in many character sets, so the charset directive
		* embedded in the file is ignored while reading.
		*/
		doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);

		/* Now we read our file into the HTMLDocument; the reader is closed after it.
		*/
		try (Reader reader = new InputStreamReader(
			url.openConnection().getInputStream() )) {
			// Reading starts at offset 0 of the empty document made above.
			kit.read(reader, doc, 0);
		}
  }

	/**
	 * @return the texts of all anchors after the first one
	 */
	public ArrayList<String> getFiles () throws BadLocationException {
		ArrayList<String> targets = new ArrayList<String> ();
		int start = 0;
		int length = 0;
		HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A);
		// The first anchor is always skipped; a document with no more than one anchor gives an
		// empty list.
		if (it.isValid()) it.next();
		while (it.isValid()) {
			start = it.getStartOffset();
			length = it.getEndOffset() - start;
			// This is the anchor's visible text, not its href target.
			String s = doc.getText(start, length);
			if (s != null) {
				targets.add(s);
			}
			it.next();
		}
		return targets;
	}
}
