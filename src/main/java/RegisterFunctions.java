/**
 * Operations a register offers: value access, bit width, name, binary display toggle.
 */
public interface RegisterFunctions {
    public void setValue(int i);
    public int  getValue();
    public int     getSize();
    public void displayBinary(boolean i);
    public String getName();
}
