/**
 * Shifts register A left by one through carry register B: B's old value enters bit 0 of the result
 * stored in R, and A's top bit becomes B's new value.
 */
class ALU_ShiftLeftWithCarry extends ALUOperation
{
    private RegisterFunctions R;
    private RegisterFunctions A;
    private RegisterFunctions B;
    
    public ALU_ShiftLeftWithCarry(ComputerInterface comp, String... sa)
    {
        // Format: R < A ALU_ShiftLeftWithCarry B
        this.setRegisters(comp.getRegisterByName(sa[0]), comp.getRegisterByName(sa[2]), comp.getRegisterByName(sa[4]));
    }

    private void setRegisters(RegisterFunctions... rfa)
    {
        if(rfa.length < 3) { return; }
        R = rfa[0];
        A = rfa[1];
        B = rfa[2];
        if(A == null || B == null || R == null) { return; }
        notOK = false;
    }
    
    public void doOp()
    {
        int a = A.getValue();
        int b = B.getValue();
        // For an 8-bit A = 0x81 and B = 1: c = 1 and d = 0x102 & 0xFF = 0x02, so R gets 0x03 and B
        // gets 1.
        int c = a>>(A.getSize()-1);
        int d = (a<<1)&mask[A.getSize()];
        // A and B are both read before any register is written, so R may be the same register as
        // A.
        R.setValue(b+d);
        B.setValue(c);
    }

    @Override
    public String toString()
    {
        if(notOK) { return "\n\nALU_ShiftLeftWithCarry operation: problem with registers\n" + nameOf(R) + " " +  nameOf(A) +  " " +  nameOf(B) + "\n"; }
        return R.getName() + " <" + " " + A.getName() + " ALU_ShiftLeftWithCarry " + B.getName(); 
    }
}
