import java.util.Scanner;

import javax.swing.JOptionPane;

/**
* Used to define the format of an instruction for the assembler:
* the number of words in the encoded instruction, the number of
* fields (fieldCount), and the bit positions of the code bits and
* of up to three fields (f1, f2, f3).
*
* The fields for an assembly format are described by lines such as
*     name add
*     words 4
*     fieldCount 2
*     codeBits 31 28
*     f1 27 16
*     f2 15 13
*
* each line gives a keyword followed by its values.
*/

class AssemblerFormat {
	String name; // name of format, used to look the format up
	int	length; // number of words in hex output for the encoded instruction
	int fieldCount;// number of fields in the instruction format
	int[] fields;//  pairs of bit numbers for the code bits and the fields in this format
	AssemblerFormatFieldType f1type; // type of the first field
	AssemblerFormatFieldType f2type; // type of the second field
	AssemblerFormatFieldType f3type; // type of the third field
	
	/**
	 * create an assembler format defined by the incoming array of strings 
	 * and initialize all the settings
	 * @param tokens for the assembler format, one keyword with its values each
	 */
	public AssemblerFormat(String[] tokens) {
		// default settings when format created 
		length = 2;
		fieldCount = 0;
		// Four pairs of bit numbers: indices 0-1 hold the code bits, 2-3 f1, 4-5 f2 and 6-7 f3.
		// Pairs never given stay 0, not -1.
		fields = new int[8];
		f1type = AssemblerFormatFieldType.NONE;
		f2type = AssemblerFormatFieldType.NONE;
		f3type = AssemblerFormatFieldType.NONE;
		Scanner sc;
		String n;
		for (String token:tokens) {
		sc = new Scanner(token);
		// The first word of each token picks the setting and unknown keywords are ignored. A
		// repeated keyword keeps its last value, and an empty token makes Scanner.next throw.
		n = sc.next().trim();
		if (n.equals("name")) {name = sc.next().trim();}
		if (n.equals("words")) {length = sc.nextInt();}
		if (n.equals("fieldCount")) {fieldCount = sc.nextInt();} 
		if (n.equals("codeBits")) {fields[0] = sc.nextInt(); fields[1] = sc.nextInt();}
		if (n.equals("f1")) {fields[2] = sc.nextInt(); fields[3] = sc.nextInt(); }
		if (n.equals("f2")) {fields[4] = sc.nextInt(); fields[5] = sc.nextInt(); }
		if (n.equals("f3")) {fields[6] = sc.nextInt(); fields[7] = sc.nextInt(); }
		}
		// Runs only after all tokens are read, so every bit number given is checked.
		sanityCheck();
	}
	
	/**
	 * quick sanity check for the assembler format
	 */
    private void sanityCheck() {
		for (int i = 0; i < fields.length; i++) {
			// Any bit number above 31 becomes -1, and one dialog appears for each such entry.
			if (fields[i] > 31) {
				fields[i] = -1;
				JOptionPane.showMessageDialog(null,
					"AssemblerFormat.sanityCheck\nField sizes larger than 31 not currently supported");
			}
		}
    }

	/**
	 * return the format in the same style as used in one of the assembler definition files
	 */
	@Override
	public String toString() {
		String sb = "";
		sb += "format, name " + name;
		sb += ", words " + length;
		sb += ", fieldCount " + fieldCount;
		sb += ", codeBits " + fields[0] + " " + fields[1];
		// Only -1 entries, which only sanityCheck sets, are left out; fields never given still
		// print as 0.
		if (fields[2] != -1) sb += ", f1 " + fields[2];
		if (fields[3] != -1) sb += " " + fields[3];
		if (fields[4] != -1) sb += ", f2 " + fields[4];
		if (fields[5] != -1) sb += " " + fields[5];
		if (fields[6] != -1) sb += ", f3 " + fields[6];
		if (fields[7] != -1) sb += " " + fields[7];
		return sb;
	}
}
