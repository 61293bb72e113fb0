/**
 * a condition to be checked in a 
 * register, Register[register][start toend] [op] value
 * where these parts are interpreted and tested
 */
class Condition {
	private RegisterFunctions register = null;
	private int value;
	private int startBit = -1;
	private int endBit = -1;
	private ConditionCase cc = ConditionCase.EQ;

	/**
	 * construct condition on the named register with this spec string
	 */
	public Condition(Computer computer, String spec) {
		value = 0;
		// parts[0] is the leading "c", as in "c R 3 5 EQ x1F"; one or two optional bit numbers
		// come before the operator.
		int index = 1; // skip character c
		String[] parts = spec.split("[\\s]+");
		register = computer.getRegisterByName(parts[index++]);
		if (Character.isDigit(parts[index].charAt(0))) {
			startBit = Integer.parseInt(parts[index++]);
			if (Character.isDigit(parts[index].charAt(0))) {
				endBit = Integer.parseInt(parts[index++]);
				// A reversed bit range is swapped, so startBit <= endBit always holds.
				if (endBit < startBit) {
					int temp = endBit;
					endBit = startBit;
					startBit = temp;
				}
			}
		}
		// An operator not listed leaves cc at EQ.
		if (parts[index].equals("=="))	cc = ConditionCase.EQ;
		if (parts[index].equals("!="))	cc = ConditionCase.NE;
		if (parts[index].equals("EQ"))	cc = ConditionCase.EQ;
		if (parts[index].equals("NE"))	cc = ConditionCase.NE;
		if (parts[index].equals("GT"))	cc = ConditionCase.GT;
		if (parts[index].equals("GE"))	cc = ConditionCase.GE;
		if (parts[index].equals("LT"))	cc = ConditionCase.LT;
		if (parts[index].equals("LE"))	cc = ConditionCase.LE;
		index++;
		// The value is always read as hex, with or without a leading x, so "10" means 16.
		if (parts[index].charAt(0) == 'x')
			value = Integer.parseInt(parts[index].substring(1), 16);
		else	
			value = Integer.parseInt(parts[index], 16);
	}

	/**
	 * test the condition against the current register value
	 * @return true if the condition is true, false otherwise
	 */
	public boolean testCondition() {
		if (register == null) return false;
		else {
			int rv = register.getValue();
			if (endBit != -1) {
				// The mask index is the width of the range, e.g. 3 for bits 3 to 5.
				rv >>= startBit;
				rv &= ALUOperation.mask[endBit - startBit + 1];
			} else
			if (startBit != -1) {
				rv >>= startBit;
				// With only a start bit, just that single bit is tested.
				rv &= 1;
			}
			switch (cc) {
			case EQ: return (value == rv);
			case NE: return (value != rv);
			// The register bits are on the left: GT is true when they are greater than the
			// constant.
			case GT: return (rv > value);
			case GE: return (rv >= value);
			case LT: return (rv < value);
			case LE: return (rv <= value);
			default: return false;
			}
		}
	}

	/**
	 * the unique string representation for the condition
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// A condition whose register was not found throws here, while testCondition just returns
		// false.
		sb.append("c " + register.getName());
		if (startBit != -1) sb.append(" " + startBit);
		if (endBit != -1) sb.append(" " + endBit);
		switch (cc) {
		case EQ: sb.append( " EQ ");	break;
		case NE: sb.append( " NE ");	break;
		case GT: sb.append( " GT ");	break;
		case GE: sb.append( " GE ");	break;
		case LT: sb.append( " LT ");	break;
		case LE: sb.append( " LE ");	break;
		}
		// Values above 9 get an x prefix, e.g. 10 prints as "xa". The parser reads both forms as
		// hex, so digits 0-9 mean the same either way.
		if (value > 9) { sb.append("x");}
		sb.append(String.format("%x",value));
		return sb.toString();
	}
}
