/*
 * Drives the simulator window through its buttons, menus and text areas, with Swing calls made on
 * the event dispatch thread and modal dialogs answered by the shared DialogAnswerer. Each test
 * starts from a frame opened by the start window with the default computer from mano.txt. Programs
 * go through the assembler panel by way of load, runs are waited on through noThreadFlag, and
 * results are read back from registers, memory and the frame's text areas.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the simulator window, driven as a user would: a frame opened from the start window,
 * with the default computer read from the definitions server's stand-in (simulator.base).
 */
class ComputerSimulatorFrameTest {

	/**
	 * It is static so its AWT listener is installed once per class. Its messages are cleared after
	 * each test, so indices count from the current frame's opening.
	 */
	static final DialogAnswerer dialogs = new DialogAnswerer();

	/**
	 * 20 + 21 = 41 hex, the letter A, is stored in Z at 107 and written by OUT; the program fills
	 * 100 to 107.
	 */
	static final String SUM = "      ORG 100\n      LDA X\n      ADD Y\n      STA Z\n      OUT\n      HLT\n"
			+ "X,    HEX 20\nY,    HEX 21\nZ,    HEX 0\n      END\n";
	/**
	 * Each BUN loops back to its SKI until the skip is taken, so the program reads and echoes
	 * exactly two characters.
	 */
	static final String ECHO_TWO = "      ORG 100\nL1,   SKI\n      BUN L1\n      INP\n      OUT\n"
			+ "L2,   SKI\n      BUN L2\n      INP\n      OUT\n      HLT\n";

	ComputerSimulator start;
	ComputerSimulatorFrame frame;

	@BeforeEach
	void openFromTheStartWindow() throws Exception {
		onEdt(() -> start = new ComputerSimulator());
		click(DialogAnswerer.find(start, JButton.class, "New Computer Simulator"));
		frame = frames().get(0);
	}

	@AfterEach
	void closeAll() throws Exception {
		onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		dialogs.messages.clear();
	}

	static List<ComputerSimulatorFrame> frames() {
		List<ComputerSimulatorFrame> found = new ArrayList<ComputerSimulatorFrame>();
		for (Frame f : Frame.getFrames())
			if (f instanceof ComputerSimulatorFrame && f.isDisplayable()) found.add((ComputerSimulatorFrame) f);
		return found;
	}

	/**
	 * invokeAndWait returns only after the action finishes; any modal dialog it opens is answered
	 * by dialogs, so the call can return.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void click(AbstractButton b) throws Exception {
		onEdt(b::doClick);
	}

	/**
	 * Polls up to 400 times at 50 ms, about 20 seconds, then fails with the timeout message.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean(), "timed out");
	}

	int register(String name) {
		return frame.comp.getRegisterByName(name).getValue();
	}

	/** types the program into the assembler panel, assembles it, loads it and resets */
	void load(String source) throws Exception {
		onEdt(() -> frame.assp.codeTA.setText(source));
		click(frame.assp.jbAssemble);
		click(frame.jbLoadAsm);
		click(frame.jbReset);
	}

	void clickAndWait(AbstractButton b) throws Exception {
		click(b);
		// noThreadFlag is false while the run thread lives, as the kill test checks, so this waits
		// for the run to end.
		await(() -> frame.noThreadFlag);
	}

	@Test
	void startWindowOpensFramesWithTheDefaultComputer() throws Exception {
		assertTrue(dialogs.messages.get(0).startsWith("Program Copyright"));
		assertTrue(dialogs.messages.get(1).startsWith("Sample Lab Host: CONNECTED"), dialogs.messages.get(1));
		assertTrue(frame.jlDocName.getText().endsWith("defs/mano.txt"));
		assertTrue(frame.jtaRegisters.getText().contains("  AC: 0000"));
		assertTrue(frame.jtaRegisters.getText().contains(" IEN: 0"));
		// Rows hold 16 words, so the last row of 4096 words starts at ff0.
		assertTrue(frame.jtaMemAddr.getText().endsWith("ff0:"));
		assertTrue(frame.jbLoadAsm.isEnabled());
		assertFalse(frame.jbRun.isEnabled());
		click(DialogAnswerer.find(start, JButton.class, "New Computer Simulator"));
		assertEquals(2, frames().size());
	}

	@Test
	void loadMenuListsAndLoadsTheServersDefinitions() throws Exception {
		List<String> items = new ArrayList<String>();
		for (Component c : frame.menuLoad.getMenuComponents()) items.add(((AbstractButton) c).getText());
		assertEquals(List.of("mano.txt", "Open"), items);
		frame.comp.getRegisterByName("AC").setValue(5);
		// Reloading mano.txt rebuilds the computer, so AC returns to 0 and the host status dialog
		// appears again.
		click(frame.menuLoad.getItem(0));
		assertEquals(0, register("AC"));
		assertTrue(dialogs.messages.get(2).startsWith("Sample Lab Host: CONNECTED"));
	}

	@Test
	void openLoadsALocalFileAndCancelChangesNothing(@TempDir Path dir) throws Exception {
		Path tiny = dir.resolve("tiny.txt");
		// This defines a computer with a 16-word, 8-bit memory M, a control memory C and one
		// register XY. Values on a load line fill consecutive addresses, so 2b lands at 4 and the
		// second control value at 1b.
		Files.writeString(tiny, "ram, name M, start 0, size 16 8\ncram, name C, start 0, size 32 4\nregister, name XY, size 8\n"
				+ "loadCRam\n1a: 101 11\nendLoadRam\nloadRam\n3: 2a 2b\nendLoadRam\n");
		dialogs.file = tiny.toFile();
		click(frame.fmOpen);
		assertEquals("  Computer Architecture: tiny.txt", frame.jlDocName.getText());
		assertTrue(frame.jtaRegisters.getText().contains("XY: 00"));
		assertNull(frame.comp.getRegisterByName("AC"));
		assertEquals(0x2b, frame.comp.readMemory(4));
		assertEquals(3, frame.comp.cram.getMemory(0x1b));
		// A null file makes the chooser cancel. Neither load that follows may change anything, so
		// the name and the 7 written at 4 both stay.
		dialogs.file = null;
		frame.comp.writeMemory(4, 7);
		click(frame.jbLoadFile);
		click(frame.cmLoadF);
		assertEquals("  Computer Architecture: tiny.txt", frame.jlDocName.getText());
		assertEquals(7, frame.comp.readMemory(4));
	}

	@Test
	void assemblerDumpShowsTheDefinitionsAssembler() throws Exception {
		click(frame.assp.jbDump);
		String text = frame.assp.jepMessages.getText();
		assertTrue(text.contains("word, bytes 2"), text);
		assertTrue(text.contains("LDA, addressI, a000"), text);
	}

	@Test
	void assemblerMenuTogglesThePanel() throws Exception {
		click(frame.fmAsm);
		assertFalse(frame.assp.isVisible());
		click(frame.fmAsm);
		assertTrue(frame.assp.isVisible());
	}

	@Test
	void assembledProgramRunsToHalt() throws Exception {
		load(SUM);
		assertTrue(frame.assp.jepMessages.getText().contains("Assembly successful"));
		assertTrue(frame.jbRun.isEnabled());
		clickAndWait(frame.jbRun);
		assertTrue(dialogs.messages.contains("ComputerSimulator.processTick\nHalt instruction encountered\nEnd Simulation"));
		assertEquals(0x41, frame.comp.readMemory(0x107));
		assertEquals("A", frame.jtaOutput.getText());
		// Row 16 covers 100 to 10f: the five instruction words, then X, Y and the stored sum.
		assertTrue(frame.jtaMemory.getText().split("\n")[16].startsWith(" 2105 1106 3107 f400 7001 0020 0021 0041"));
		assertFalse(frame.jbRun.isEnabled());
	}

	@Test
	void manoInstructionSetComputes() throws Exception {
		load(String.join("\n", "      ORG 100", "      LDA PTR I", "      ADD MONE", "      CIR", "      STA R1",
				"      CIL", "      CME", "      SZE", "      HLT", "      CMA", "      SPA", "      INC", "      SNA",
				"      HLT", "      AND MSK", "      BSA SUB", "      ISZ CNT", "      HLT", "      STA PTR I", "      CLA",
				"      SZA", "      HLT", "      SKO", "      HLT", "      ION", "      HLT", "SUB,  HEX 0", "      CLE",
				"      BUN SUB I", "PTR,  HEX 120", "MONE, DEC -1", "MSK,  HEX FF", "CNT,  DEC -1", "V1,   HEX 5",
				"R1,   HEX 0", ""));
		clickAndWait(frame.jbRun);
		// a wrong skip stops at one of the earlier HLTs
		assertEquals(0x119, register("PC"));
		// R1 gets 8002: V1's 5 plus MONE's -1 leaves AC at 4 with the carry in E, and CIR shifts E
		// in at bit 15.
		assertEquals(0x8002, frame.comp.readMemory(0x121));
		assertEquals(0xfc, frame.comp.readMemory(0x120));
		// ISZ raises CNT from -1 to 0 and so skips the HLT after it.
		assertEquals(0, frame.comp.readMemory(0x11f));
		assertEquals(0x10f, frame.comp.readMemory(0x119));
		assertEquals(0, register("E"));
		assertEquals(1, register("IEN"));
	}

	@Test
	void nextInstructionAndNextTickStep() throws Exception {
		load(SUM);
		clickAndWait(frame.jbNextInstruction);
		// One instruction is the whole LDA X: AC holds X's 20 and PC points at the ADD.
		assertEquals(0x101, register("PC"));
		assertEquals(0x20, register("AC"));
		assertEquals(0x100, frame.comp.ram.PCold);
		assertEquals(0x101, frame.comp.ram.PCnew);
		// One tick copies PC into AR, and the message area then shows the next microstep, which
		// reads IR from memory and increments PC.
		clickAndWait(frame.cmNextTick);
		assertEquals(0x101, register("AR"));
		assertTrue(frame.jtaMessages.getText().endsWith("Next Instruction:\n1, t 1\n, f 0, n 2, IR < M AR, PC ++\n"));
	}

	@Test
	void killStopsAnEndlessLoop() throws Exception {
		// BUN LOOP jumps to itself, so the run ends only when killed; the loop tries the button,
		// then the menu item.
		load("      ORG 100\nLOOP, BUN LOOP\n");
		for (AbstractButton kill : new AbstractButton[] {frame.jbKillRun, frame.cmKillRun}) {
			click(frame.cmReset);
			click(frame.cmRun);
			Thread.sleep(300);
			assertFalse(frame.noThreadFlag);
			clickAndWait(kill);
			assertFalse(frame.runningFlag);
		}
		assertEquals(2, dialogs.messages.stream().filter(m -> m.equals("Stop run: Simulation Killed by user.")).count());
	}

	@Test
	void setValueSetsRegistersAndMemory() throws Exception {
		// The input is a register name and a hex value; for M it is an address and then a value.
		dialogs.input = "PC 1a";
		click(frame.jbSetValue);
		assertEquals(0x1a, register("PC"));
		dialogs.input = "M 105 41";
		click(frame.cmSetValue);
		assertEquals(0x41, frame.comp.readMemory(0x105));
		// Row 16 starts at 100, so 105 is its sixth word, shown between zeros.
		assertTrue(frame.jtaMemory.getText().split("\n")[16].contains("0000 0041 0000"));
		dialogs.input = "XY 5";
		click(frame.jbSetValue);
		assertTrue(dialogs.messages.contains("Register not found: >XY<"));
	}

	@Test
	void clearRegistersAndMemory() throws Exception {
		frame.comp.getRegisterByName("AC").setValue(5);
		frame.comp.getRegisterByName("E").setValue(1);
		frame.comp.writeMemory(0x10, 7);
		click(frame.jbClearR);
		assertEquals(0, register("AC"));
		assertEquals(0, register("E"));
		assertTrue(frame.jtaRegisters.getText().contains("  AC: 0000"));
		click(frame.cmClearM);
		assertEquals(0, frame.comp.readMemory(0x10));
		assertFalse(frame.jtaMemory.getText().contains("7"));
	}

	@Test
	void dumpListsTheInstructionSetAndAssembler() throws Exception {
		click(frame.jbDump);
		String text = frame.jtaMessages.getText();
		assertTrue(text.startsWith("Instruction Memory:\nnull\nControl Memory:\nnull\nRTL Instruction Set:\n0, s, t 0\n"), text);
		// Step 41 halts when IR bits 12 to 15 equal 7 and bit 0 is 1, which HLT 7001 matches. Both
		// conditions are false before any program runs.
		assertTrue(text.contains("\n41, h, t 3,c IR 12 15 EQ 7 Value: false,c IR 0 EQ 1 Value: false\n, f 2"), text);
		assertTrue(text.contains("HLT, none, 7001"), text);
	}

	@Test
	void memoryWordsPerLine() throws Exception {
		onEdt(() -> frame.jcbMemSize.setSelectedItem("4"));
		String[] addresses = frame.jtaMemAddr.getText().split("\n");
		assertEquals(1024, addresses.length);
		assertEquals("   4:", addresses[1]);
		assertEquals(" 0000 0000   0000 0000", frame.jtaMemory.getText().split("\n")[0]);
	}

	@Test
	void typedInputReachesTheProgramAndOutputShowsInEachFormat() throws Exception {
		load(ECHO_TWO);
		onEdt(() -> frame.jtaInput.setText("hi"));
		clickAndWait(frame.jbRun);
		assertEquals("hi", frame.jtaOutput.getText());
		click(frame.jrbOutputHex);
		// Switching format redisplays what was already output: h and i are 68 and 69 hex, 104 and
		// 105 decimal.
		assertEquals("68 69 ", frame.jtaOutput.getText());
		click(frame.jrbOutputDec);
		assertEquals("104 105 ", frame.jtaOutput.getText());
		onEdt(() -> frame.jtaInput.setText("41 42"));
		click(frame.jrbInputHex);
		// Switching input to hex leaves the typed text as it is; the program then reads 41 and 42,
		// that is 65 and 66.
		assertEquals("41 42", frame.jtaInput.getText());
		click(frame.jbReset);
		clickAndWait(frame.jbRun);
		// Reset clears neither the output nor its format, so each run appends to it in decimal.
		assertEquals("104 105 65 66 ", frame.jtaOutput.getText());
		click(frame.jrbInputDec);
		onEdt(() -> frame.jtaInput.setText("67 68"));
		click(frame.jbReset);
		clickAndWait(frame.jbRun);
		assertEquals("104 105 65 66 67 68 ", frame.jtaOutput.getText());
	}

	@Test
	void helpFramesShowTheirPagesAndAbout() throws Exception {
		click(frame.hmHelpC);
		assertTrue(frame.helpFrameC.isVisible());
		assertTrue(frame.helpFrameCtxt.getText().contains("basic computer"));
		click(frame.hmHelpA);
		assertTrue(frame.helpFrameAtxt.getText().contains("SETPCSTART"));
		click(frame.hmHelpS);
		JEditorPane page = DialogAnswerer.find(frame.helpFrameS, JEditorPane.class, null);
		await(() -> page.getText().contains("Writing and running a program"));
		// The link is resolved against the loaded page's URL, and following it shows a directory
		// listing.
		URL link = new URL(page.getPage(), "defs/index.html");
		onEdt(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, link)));
		await(() -> page.getText().contains("Parent Directory"));
		click(frame.hmAbout);
		assertTrue(dialogs.messages.contains(ComputerSimulator.aboutMessage));
	}

	@Test
	void quitEndsTheProgram() {
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status, so quitting ends the test instead of the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission p) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			assertEquals("exit 0", assertThrows(SecurityException.class, frame.fmQuit::doClick).getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
