/*
 * Checks the two-pass assembler against a small instruction set fed in as definition lines before
 * each test. assemble turns source into a loadRam block followed by a PCStart line.
 * successfulFlag, getMessages and symbols then report on that run.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The assembler as the frame joins it: the assembler block's lines go through processLine, the
 * source through assemble, and the result is the text that Load Program From Assembler reads.
 */
class AssemblerTest {

	/**
	 * JUnit builds a new test instance per method, so each test gets a fresh Computer and uses
	 * only its assembler.
	 */
	Assembler asm = new Computer().asm;

	@BeforeEach
	void describeMachine() {
		for (String line : new String[] {
				"word, bytes 2",
				"format, name none, words 1, fieldCount 0, codeBits 15 0",
				"format, name mem, words 1, fieldCount 1, codeBits 15 12, f1 11 0",
				"format, name memI, words 1, fieldCount 2, codeBits 15 12, f1 11 0",
				"LDA, mem, 2000",
				"ADD, memI, 9000",
				"HLT, none, 7001" })
			asm.processLine(line);
	}

	@Test
	void assemblesBothPassesIntoLoadableLines() {
		// The instructions take 100 to 102, so VAL is 103 and PTR is 104, and the HLT after END is
		// never emitted.
		String code = asm.assemble(String.join("\n",
				"      ORG 100",
				"      LDA VAL    / VAL is defined below",
				"      ADD PTR I",
				"      HLT",
				"VAL,  DEC -2",
				"PTR,  HEX 105",
				"C,    CHR 'Z'",
				"S,    STR \"Hi!\"",
				"      END",
				"      HLT"));
		// Each instruction word is its template plus an address (2000 + 103 = 2103, 9000 + 104 =
		// 9104), and the number after the dash is the zero-based source line. DEC -2 gives fffe,
		// and STR packs two characters a word, padding the last.
		assertEquals(String.join("\n",
				"loadRam",
				" 100: 2103 -    1",
				" 101: 9104 -    2",
				" 102: 7001 -    3",
				" 103: fffe",
				" 104: 0105",
				" 105: 005a",
				" 106:  4869 2100",
				"endLoadRam",
				"",
				"PCStart, PC, 100",
				""), code);
		assertTrue(asm.successfulFlag);
		assertEquals("Assembly successful", asm.getMessages());
		assertEquals("106", asm.symbols.get("S").toString());
	}

	@Test
	void indentedCommentsPassAndALabelAloneIsReported() {
		assertTrue(asm.assemble("      ORG 10\n   / a note\n      HLT\n").contains("  10: 7001 -    2"));
		assertTrue(asm.successfulFlag, asm.getMessages());
		// The label takes no word of its own, so X and the LDA share address 0.
		String code = asm.assemble("X,\n      LDA X\n");
		assertTrue(code.contains("   0: 2000 -    1"), code);
		assertTrue(asm.getMessages().contains("Code could not be generated for the following line:\nX,"));
	}

	@Test
	void templateWithTheHighBitSet() {
		asm.processLine("format, name long, words 2, fieldCount 0, codeBits 31 16");
		asm.processLine("FAR, long, 80001234");
		// 0x80001234 is above Integer.MAX_VALUE, and both words of the template print on one line.
		assertTrue(asm.assemble("      FAR\n").contains("   0: 8000 1234 -    0"));
	}

	@Test
	void setPcStartWinsOverOrg() {
		String code = asm.assemble("      ORG 10\nGO,   HLT\n      SETPCSTART GO\n");
		// The SETPCSTART address prints as four digits, unlike the ORG form in the first test.
		assertTrue(code.endsWith("PCStart, PC, 0010\n"), code);
	}

	@Test
	void unknownSymbolFailsTheAssembly() {
		asm.assemble("      ORG 0\n      LDA NOWHERE\n");
		assertFalse(asm.successfulFlag);
		assertTrue(asm.getMessages().contains("Symbol not found: NOWHERE"), asm.getMessages());
		assertTrue(asm.getMessages().contains("Assembly ERRORS!"));
	}
}
