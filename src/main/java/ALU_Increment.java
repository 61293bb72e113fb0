/**
 * Adds one to a single register in place, wrapping at its width.
 */
class ALU_Increment extends ALUOperation
{
    private RegisterFunctions R;
 
    public ALU_Increment(RegisterFunctions... rfa)
    {
        // Format: R++
        if(rfa.length < 1) { return; }
        R = rfa[0];
        
        notOK = false;
    }

    public void doOp()
    {
        int v = R.getValue() +1;
        // With an 8-bit register, 255 + 1 = 256, which masks to 0.
        v &= mask[R.getSize()];
        R.setValue(v);
    }
    
    @Override
    public String toString()
    {
        return R.getName() + " ++"; 
    }
}
