/**
 * This computer interface, is intended to be used by the ALU and 
 * the instructionSet, to pass information to the ALU and return
 * information back again.
 *
 */
public interface ComputerInterface {

	/**
	 * @param name of the register or flag, case sensitive
	 * @return the first register that has the designated name.
	 * NOTE: flags and registers are both reached through this method.
	 */
	public RegisterFunctions getRegisterByName(String name);

	/**
	 * @param address > 0
	 * @return value stored at the designated address
	 */
	public int readMemory(int address);

	/**
	 * store value at designated address in memory
	 * @param address > 0
	 * @param value to be stored
	 * @return the result of storing the value in memory
	 */
	public boolean writeMemory(int address, int value);

	
	/**
	 * @param b whether or not new output has been generated
	 */
	public void setNewOutput(boolean b);

	/**
	 * 
	 * @return true if output was turned "on" since last reset
	 */
	public boolean hasNewOutput();

}
