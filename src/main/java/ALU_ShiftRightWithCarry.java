/**
 * Shifts register A right by one through carry register B: B's old value enters A's top bit
 * position in the result stored in R, and A's lowest bit becomes B's new value.
 */
class ALU_ShiftRightWithCarry extends ALUOperation
{
    private RegisterFunctions R;
    private RegisterFunctions A;
    private RegisterFunctions B;
    
    public ALU_ShiftRightWithCarry(ComputerInterface comp, String... sa)
    {
        // Format: R < A ALU_ShiftRightWithCarry B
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
        // For an 8-bit A = 0x03 and B = 1: b = 0x80, c = 1 and d = 0x01, so R gets 0x81 and B gets
        // 1.
        int b = B.getValue()<<(A.getSize()-1);
        int c = a&1;
        int d = (a>>1)&mask[A.getSize()];

        R.setValue(b+d);
        B.setValue(c);
    }
    
    @Override
    public String toString()
    {
        if(notOK) { return "\n\nALU_ShiftRightWithCarry operation: problem with registers\n" + nameOf(R) + " " +  nameOf(A) +  " " +  nameOf(B) + "\n"; }
        return R.getName() + " <" + " " + A.getName() + " ALU_ShiftRightWithCarry " + B.getName(); 
    }
}
