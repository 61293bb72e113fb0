/**
 * Loads a fixed value into a register: zero, or the value passed to the second constructor,
 * written as given without masking to the register's width.
 */
class ALU_Set extends ALUOperation
{
    private RegisterFunctions R;
    private int value = 0;
 
    public ALU_Set(RegisterFunctions... rfa)
    {
        // Format: R=0
        if(rfa.length < 1) { return; }
        R = rfa[0];
        
        notOK = false;
    }

    public ALU_Set(int vp, RegisterFunctions... rfa)
    {
        // Format: R=vp
        if(rfa.length < 1) { return; }
        R = rfa[0];
        value = vp;
        
        notOK = false;
    }

    public void doOp() { R.setValue(value); }
    
    @Override
    public String toString()
    {
        // The value prints in hex, so 255 shows as ff.
        return R.getName() + String.format(" %x",value); 
    }
}
