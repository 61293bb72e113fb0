/**
 * Stores the bitwise AND of registers A and B in R, with names taken from tokens 0, 2 and 4; if
 * any name is not found, notOK stays set and toString reports the problem.
 */
class ALU_And extends ALUOperation
{
    private RegisterFunctions R;
    private RegisterFunctions A;
    private RegisterFunctions B;
    
    public ALU_And(ComputerInterface comp, String... sa)
    {
        // Format: R < A ALU_And B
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
        // No mask is applied, so R receives exactly the AND, for example 0xF0 & 0x3C = 0x30.
        R.setValue(A.getValue() & B.getValue());
    }
    
    @Override
    public String toString()
    {
        if(notOK) { return "\n\nALU_And operation: problem with registers\n" + nameOf(R) + " " +  nameOf(A) +  " " +  nameOf(B) + "\n"; }
        return R.getName() + " <" + " " + A.getName() + " ALU_And " + B.getName(); 
    }
}
