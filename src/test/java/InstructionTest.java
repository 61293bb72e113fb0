/*
 * Runs single RTL lines against a small hand-built computer. The tests check register moves, bit
 * ranges, memory access, add and subtract with carry or borrow into E, the choice of successor
 * step, and halting.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * RTL lines built the way the frame's processInput and readInstructions build them.
 */
class InstructionTest {

	Computer comp = new Computer();

	InstructionTest() {
		comp.clearComputer();
		for (String r : new String[] {"AR 12", "AC 16", "DR 16", "TR 16"})
			comp.registerFile.add(new Register(("register, name " + r.replace(" ", ", size ")).split(",")));
		comp.flagFile.add(new Flag("flag, name E".split(",")));
		comp.ram = new Memory("ram, name M, start 0, size 4096 16".split(","), new JTextArea(), comp);
	}

	Instruction line(String text) {
		Instruction inst = new Instruction(comp, text);
		comp.instructionSet.add(inst);
		return inst;
	}

	int value(String name) {
		return comp.getRegisterByName(name).getValue();
	}

	@Test
	void operationsRunInOrder() {
		comp.getRegisterByName("DR").setValue(0xab00);
		comp.ram.setMemory(0x20, 0x1234);
		// Steps run left to right. AC 0 7 < DR 8 15 puts ab into AC's low byte, giving ffab, and
		// AR goes from 1f to 20. TR then reads 1234 from address 20 before ffab is written there.
		Instruction inst = line("0, s, AC fffe, AC 0 7 < DR 8 15, AR 1f, AR ++, TR < M AR, M AR < AC, "
				+ "AC < AC ALU_Add DR E, SimulatorOutput < AC 0 7");
		assertNull(inst.execute());
		assertEquals(0x20, value("AR"));
		assertEquals(0x1234, value("TR"));
		assertEquals(0xffab, comp.readMemory(0x20));
		// ffab + ab00 carries out of 16 bits
		assertEquals(0xaaab, value("AC"));
		assertEquals(1, value("E"));
		assertEquals(0xab, value("SimulatorOutput"));
		assertTrue(comp.hasNewOutput());
	}

	@Test
	void bitRangesKeepTheOtherBitsAndSubtractionBorrows() {
		comp.getRegisterByName("DR").setValue(0xab12);
		comp.getRegisterByName("AC").setValue(0x00ff);
		comp.getRegisterByName("TR").setValue(0xac);
		// AC's high byte takes DR's low byte 12 and keeps ff below it. ac - ab12 wraps to 559a,
		// and the borrow sets E.
		line("0, AC 8 15 < DR 7 0, TR < TR ALU_Sub DR E").execute();
		assertEquals(0x12ff, value("AC"));
		assertEquals(0x559a, value("TR"));
		assertEquals(1, value("E"));
	}

	@Test
	void unknownRegistersAreReported() {
		assertTrue(new ALU_RegisterMove(comp, "M XX < AC".split(" ")).notOK);
		assertTrue(new ALU_RegisterMove(comp, "AC < M XX".split(" ")).notOK);
		assertTrue(new ALU_RegisterMove(comp, "AC < DR 1 2 3".split(" ")).toString().contains("problem with registers"));
		assertTrue(new ALU_Add(comp, "AC < XX ALU_Add DR".split(" ")).toString().contains("AC null DR"));
	}

	@Test
	void firstSuccessorWhoseConditionsHoldIsNext() {
		Instruction start = line("0, s, AC 8005");
		line("1, f 0, c AC 0 3 EQ 4");
		Instruction taken = line("2, f 0, c AC 15 EQ 1, c AC GT 8004");
		line("3, f 0");
		// With AC at 8005, bits 0 to 3 are 5, so step 1 fails. Step 2 holds (bit 15 is set and
		// 8005 > 8004) and comes before the unconditional step 3.
		assertSame(taken, start.execute());
		comp.getRegisterByName("AC").setValue(0);
		// With AC at 0, only step 3, which has no condition, qualifies.
		assertEquals(3, line("4, n 1, n 2, n 3").execute().index);
		assertNull(line("5, n 1").execute());
	}

	@Test
	void haltRunsNothing() {
		Instruction halt = line("0, h, AC 5, n 0");
		assertTrue(halt.getHaltFlag());
		assertNull(halt.execute());
		assertEquals(0, value("AC"));
	}
}
