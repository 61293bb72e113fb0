import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextArea;

/**
 * The computer object is used to group all of the parts
 * of the simulator together: memories, registers, flags,
 * the instruction set and the assembler.
 */
class Computer implements ComputerInterface {

	/**
	 * These constants equal the name tokens of the built-in registers and flag below, so
	 * getRegisterByName finds them.
	 */
	static final String R_SIM_IN = "SimulatorInput";
	static final String R_SIM_OUT = "SimulatorOutput";
	static final String F_SIM_IN = "SimulatorHasInput";
	Memory ram;
	Memory cram;
	Memory iram;
	boolean newInput = false;
	boolean newOutput = false;
	Register output = new Register (new String[] {"name SimulatorOutput", "size 8"} );
	Register input = new Register(new String[] {"name SimulatorInput", "size 8"} );
	Flag hasInput = new Flag(new String[] {"name SimulatorHasInput"});
	GroupFile<Register> registerFile = new GroupFile<Register>("Registers");
	GroupFile<Flag> flagFile = new GroupFile<Flag>("Flags");
	/**
	 * The RTL instructions, in the order they were read.
	 */
	ArrayList<Instruction> instructionSet = new ArrayList<Instruction>();

	Assembler asm = new Assembler ();

	/**
	 * empty computer with the simulator input and output registers and flag
	 */
	public Computer () {
		output.displayBinary(false);
		input.displayBinary(false);
		hasInput.displayBinary(false);
	}
	
	/**
	 * clear all the information that is specific to 
	 * the computer, i.e., all the memories, registers, 
	 * and flags.
	 */
	public void clearComputer() {
		// With ram null, readMemory and writeMemory throw NullPointerException until a new memory
		// is assigned.
		cram = null;
		iram = null;
		ram = null;
		registerFile.clear();
		// The simulator I/O registers and flag are re-added after every clear, so they are always
		// present, output before input.
		registerFile.add(output);
		registerFile.add(input);
		flagFile.clear();
		flagFile.add(hasInput);
		instructionSet.clear();
		asm.clear();
	}

	
	/** normalize the columns for the cram and iram memories
	 * of the machine to "nice" values
	 */
	public void normalize(JTextArea jtaDisplay) {
		// Absent memories are skipped; only cram and iram are set to 8 columns.
		if (cram != null) cram.setColumns(8,jtaDisplay);
		if (iram != null) iram.setColumns(8,jtaDisplay);
	}

	/**
	 * @param name of the register or flag, case sensitive
	 * @return the first register, then flag, that has the designated name.
	 */
	@Override
	public RegisterFunctions getRegisterByName(String name) {
			// Registers are searched before flags, so a register hides a flag of the same name;
			// null means neither exists.
			for (RegisterFunctions f:registerFile) { if (f.getName().equals(name)) return f; }
			for (RegisterFunctions f:flagFile) { if (f.getName().equals(name)) return f; }
			return null;
	}
	
	/**
	 * @param address > 0
	 * @return value stored at the designated address
	 */
	@Override
	public int readMemory(int address){
		return ram.getMemory(address);
	}

	/**
	 * store value at designated address in memory
	 * @param address > 0
	 * @param value to be stored
	 * @return the result of storing the value in memory
	 */
	@Override
	public boolean writeMemory(int address, int value){
		return ram.setMemory(address, value);
	}

	/**
	 * @param b whether or not new output has been generated
	 */
	@Override
	public void setNewOutput(boolean b) {
		newOutput = b;
	}

	/**
	 * 
	 * @return true if output was turned "on" since last reset
	 */
	@Override
	public boolean hasNewOutput(){
		return newOutput;
	}

	/**
	 * return a displayable string describing the complete instruction set
	 */
	public String toStringInstructionSet() {
		StringBuffer sb = new StringBuffer();
		for (Iterator<Instruction> it = instructionSet.iterator(); it.hasNext(); ){
			sb.append( it.next() + "\n"); 
		}
		return sb.toString(); 
	}
}
