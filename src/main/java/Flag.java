import java.util.Scanner;

/**
 * A flag: a simple register-like part of the machine, one bit by default.
 *
 */
class Flag implements RegisterFunctions {
	private int wordSize = 1;
	/**
	 * Computed from the default size of 1, giving 1 digit. The constructor recomputes it when a
	 * size is given: size 8 gives 2, size 5 also gives 2.
	 */
	private int hexDigits = (wordSize + 3) / 4;
	private int value = 0;
	private String name;
	private boolean displayBinaryF = true;


	/**
	 * set the value of this flag
	 * @param v
	 */
	@Override
	public void setValue(int v) {
		// Stored as given; the value is not limited to wordSize bits.
		value = v;
	}
	/**
	 * @return value of flag
	 */
	@Override
	public int getValue() { return value; }
	/**
	 * @return name of flag
	 */
	@Override
	public String getName() { return name; }

	/**
	 * switch the display between hex with binary and hex only.
	 */
	@Override
	public void displayBinary(boolean d) {displayBinaryF = d;}

	/**
	 * @return the word size of this register/flag
	 */
	@Override
	public int getSize() { return wordSize; }

	/**
	 * create a flag from the supplied strings, each holding
	 * a keyword ("name" or "size") followed by its value.
	 *
	 * @param tokens is an array of strings that contain the parameters
	 */
	public Flag(String[] tokens) {
		Scanner st;
		String label;
		for (String token:tokens) {
			st = new Scanner(token);
			// One token may hold several keyword/value pairs; other words are skipped. A
			// non-numeric size throws InputMismatchException.
			while (st.hasNext()) {
				label = st.next();
				if (label.equals("name")) name = st.next();
				if (label.equals("size")) {
					wordSize = st.nextInt();
					hexDigits = (wordSize + 3) / 4;
				}
			}
		}
	}
	/**
	 * list and describe the fields in this flag
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (displayBinaryF) {
		    // Hex is zero-padded to hexDigits; binary is not padded with zeros, only right-aligned
		    // in 16 columns.
		    sb.append(String.format("%4s: %0" + hexDigits + "x %16s", name, value,Integer.toBinaryString(value))); 
		}
		else {
		    sb.append(String.format("%4s: %0" + hexDigits + "x", name, value)); 
		    }
		return sb.toString();
	}
}
