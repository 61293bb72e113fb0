/**
 * Adds registers A and B into R, masking the sum to A's width, and writes the bits above that
 * width to a carry register C when a sixth token names one; the names sit at tokens 0, 2, 4 and 5.
 */
class ALU_Add extends ALUOperation
{
    private RegisterFunctions R;
    private RegisterFunctions A;
    private RegisterFunctions B;
    private RegisterFunctions C;
    
    public ALU_Add(ComputerInterface comp, String... sa)
    {
        // Format: R < A ALU_Add B { C }
        if(sa.length < 3) { return; }
        R = comp.getRegisterByName(sa[0]);
        A = comp.getRegisterByName(sa[2]);
        B = comp.getRegisterByName(sa[4]);
        if(sa.length >= 6) { C = comp.getRegisterByName(sa[5]); }

        if(A == null || B == null || R == null) { return; }
        notOK = false;
    }

    public void doOp()
    {
        int v = A.getValue() + B.getValue();
        // The carry is taken before masking: with 8-bit A, 200 + 100 = 300 gives C = 300>>8 = 1,
        // and R = 300 & 255 = 44.
        if(C != null) { C.setValue(v>>A.getSize()); }
        v &= mask[A.getSize()];
        R.setValue(v);
    }
    
    @Override
    public String toString()
    {
        if(notOK) { return "\n\nALU_Add operation: problem with registers\n" + nameOf(R) + " " +  nameOf(A) +  " " +  nameOf(B) + "\n"; }
        if(C == null) { return R.getName() + " <" + " " + A.getName() + " ALU_Add " + B.getName(); }
        else { return R.getName() + " <" + " " + A.getName() + " ALU_Add " + B.getName() + " " + C.getName(); }
    }
}
