public class ALUOperation
{
    /**
     * mask[i] has the low i bits set, e.g. mask[8] = 255; only widths 0 to 31 have an entry.
     */
    static final int[] mask = new int[32];
    static 
    {
        int j=1;
        mask[0] = 0;
        for(int i=1;i<32;i++) 
        {
        	mask[i] = mask[i-1]+j;
        	j<<=1; 
        }
    }
    boolean notOK = true;

    /**
     * The register's name, or "null" for a register that was not found, for the problem reports.
     */
    static String nameOf(RegisterFunctions r)
    {
        return r == null ? "null" : r.getName();
    }
    
    public ALUOperation(RegisterFunctions... rfa)
    {
    }
    
	public void doOp()
    {
    }
}
