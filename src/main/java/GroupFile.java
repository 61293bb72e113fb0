import java.util.ArrayList;

/**
 * This class is the basis for constructing displays 
 * for labeled collections of registers or flags.
 */
class GroupFile<T extends RegisterFunctions> extends ArrayList<T> {
	static final long serialVersionUID = 8532593703354346653L;
	String label = null;

	public GroupFile(String s) {
		label = s;
	}

	/**
	 * clear all the values that are present in the group file
	 */
	public boolean clearFile() {
		// Zeroes each element's value but keeps the elements, unlike clear, which removes them.
		for (RegisterFunctions f:this) 
			f.setValue(0);
		return true;
	}

	
	/** 
	 * Make a string able to display the elements of the file
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(label + ":\n");
		// Produces the label line, then one line per element, in list order.
		for (T t:this) { sb.append(t.toString() + "\n"); }
		return sb.toString();
    }
}
