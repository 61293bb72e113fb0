/*
 * Checks a 64-word, 16-bit memory: writes are masked to the word size. Once a dump is in the text
 * area, later writes rewrite those cells in place so the text matches a fresh dump, for several
 * row widths and a nonzero start.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class MemoryTest {

	JTextArea jta = new JTextArea();
	Memory mem = new Memory("ram, name M, start 0, size 64 16".split(","), jta, new Computer());

	@Test
	void wordsAreMaskedToTheWordSize() {
		// Only the low 16 bits, 2345, are kept.
		mem.setMemory(0x3f, 0x12345);
		assertEquals(0x2345, mem.getMemory(0x3f));
	}

	@Test
	void cellsAreRewrittenInPlaceInTheDump() {
		assertTrue(mem.toString().startsWith(" 0000 0000 0000 0000 0000 0000 0000 0000   0000"));
		for (int columns : new int[] {16, 8, 2, 1}) {
			mem.setColumns(columns, new JTextArea());
			jta.setText(mem.toString());
			mem.setMemory(0x13, 0xabcd);
			mem.setMemory(0x3e, columns);
			assertEquals(mem.toString(), jta.getText(), "columns " + columns);
		}
	}

	@Test
	void aDumpFromANonzeroStartIsRewrittenInPlace() {
		mem = new Memory("ram, name M, start 18, size 40 16".split(","), jta, new Computer());
		for (int columns : new int[] {16, 8}) {
			mem.setColumns(columns, new JTextArea());
			jta.setText(mem.toString());
			mem.setMemory(0x1b, 0xabcd);
			mem.setMemory(0x3f, columns);
			assertEquals(mem.toString(), jta.getText(), "columns " + columns);
			// The first row starts at 18, so 1b is its fourth word.
			assertTrue(jta.getText().startsWith(" 0000 0000 0000 abcd"));
		}
	}
}
