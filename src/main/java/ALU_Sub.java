/**
 * Subtracts register B from A into R, masking to A's width, and writes a borrow bit to C when a
 * sixth token names a register; the token layout and problem report follow the same pattern as
 * ALU_Add.
 */
class ALU_Sub extends ALUOperation
{
    private RegisterFunctions R;
    private RegisterFunctions A;
    private RegisterFunctions B;
    private RegisterFunctions C;
    
    public ALU_Sub(ComputerInterface comp, String... sa)
    {
        // Format: R < A ALU_Sub B { C }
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
        // Without a borrow the bit is 0: 7 - 5 = 2 gives C = 0 and R = 2.
        int v = A.getValue() - B.getValue();
        // A borrow sets C to 1; with 8-bit A, 5 - 7 = -2 gives C = 1 and R = 0xFE.
        if(C != null) { C.setValue((v>>A.getSize())&1); }
        // Masking turns a negative difference into its two's-complement value at A's width.
        v &= mask[A.getSize()];
        R.setValue(v);
    }
    
    @Override
    public String toString()
    {
        if(notOK) { return "\n\nALU_Sub operation: problem with registers\n" + nameOf(R) + " " +  nameOf(A) +  " " +  nameOf(B) + "\n"; }
        if(C == null) { return R.getName() + " <" + " " + A.getName() + " ALU_Sub " + B.getName(); }
        else { return R.getName() + " <" + " " + A.getName() + " ALU_Sub " + B.getName() + " " + C.getName(); }
    }
}
