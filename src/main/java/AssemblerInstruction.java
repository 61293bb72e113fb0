/**
 * The instruction part of a format for the assembler.
 * Each instruction has a mnemonic, an instruction format, and the
 * template for the code.
 */
class AssemblerInstruction {
	Assembler assembler = null; // assembler for which this ai is defined
	String mnemonic = null; // mnemonic for the assembler statement
	AssemblerFormat fmt = null;
	MyInteger code; // initial code template
	
	/**
	 * create an assembly source language instruction for the designated Assembler
	 */
	public AssemblerInstruction(Assembler assembler, String[] tokens) {
		this.assembler = assembler;
		// tokens[0] is the mnemonic, tokens[1] the format name and tokens[2] the code template in
		// hex without a prefix.
		mnemonic = tokens[0].trim();
		fmt = assembler.getAssemblerFormatByName(tokens[1].trim());
		// Read as a long and cut to 32 bits, so a template such as 80000000 loads too.
		code = new MyInteger((int)Long.parseLong(tokens[2].trim(),16));
	}

	/**
	 * Used when creating machine code outputs like a file in image format
	 * @param ws is the word size, probably 1,2, or 4
	 * @param operand1 is the assembled result of the first operand, if any
	 * @param operand2 is the assembled result of the second operand, if any
	 * @param operand3 is the assembled result of the third operand, if any
	 * @return the coded values as a string, probably useful only for word size 1,2,4
	 */
	public String getCode (int ws,
			MyInteger operand1,
			MyInteger operand2,
			MyInteger operand3) {
	    String sb = ""; // string buffer used to collect output hex strings
	    int v = code.i;
	    // Operands are ORed in, so each must already sit at its field's bit positions; overlapping
	    // bits merge.
	    if (operand1 != null) v |= operand1.i;
	    if (operand2 != null) v |= operand2.i;
	    if (operand3 != null) v |= operand3.i;
	    switch(ws) { // write out values 
		case 1: // one byte at a time
		    // fmt.length limits how many low-order bytes are written: length 2 with v = 0x12345678
		    // gives "56 78".
		    if (fmt.length > 3)  sb  += String.format ("%02x ", (v>>>24)   &0xff);
		    if (fmt.length > 2)  sb  += String.format ("%02x ", (v>>>16)   &0xff);
		    if (fmt.length > 1)  sb  += String.format ("%02x ", (v>>>8)    &0xff);
		                         sb  += String.format ("%02x",   v         &0xff);
		    break;
		case 2:
		    // At most two 16-bit words are written; length 1 gives only the low word. Word size 4
		    // always gives all 32 bits, and any other size gives "".
		    if (fmt.length > 1)  sb  += String.format ("%04x ", (v>>>16)  &0xffff);
		                         sb  += String.format ("%04x",    v        &0xffff);
		    break;
		case 4:  sb += String.format ("%08x", v);
		    break;
		}
		return sb;
	}

	/**
	 * return a string with all the information about the instruction
	 * describing it.
	 */
	@Override
	public String toString() {
		String sb = "";
		sb += mnemonic + ", ";
		sb += fmt.name + ", ";
		sb += code;
		return sb;
	}

}
