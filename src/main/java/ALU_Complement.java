/**
 * Writes the bitwise complement of register A into R, with names taken from tokens 0 and 2; a
 * missing register leaves notOK set.
 */
class ALU_Complement extends ALUOperation
{
    private RegisterFunctions  R;
    private RegisterFunctions A;
    
    public ALU_Complement(ComputerInterface comp, String... sa)
    {
        // Format: R < A ALU_Complement
        this.setRegisters(comp.getRegisterByName(sa[0]), comp.getRegisterByName(sa[2]));
    }

    private void setRegisters(RegisterFunctions... rfa)
    {
        if(rfa.length < 2) { return; }
        R = rfa[0];
        A = rfa[1];
        if(A == null || R == null) { return; }
        notOK = false;
    }
    
    public void doOp()
    {
        int v = A.getValue();
        v = ~v;
        // Cutting to R's width drops the high bits that ~ sets: an 8-bit R with A = 0x0F gets
        // 0xF0.
        v &= mask[R.getSize()];
        R.setValue(v);
    }
    
    @Override
    public String toString()
    {
        if(notOK) { return "\n\nALU_Complement operation: problem with registers\n" + nameOf(R) + " " +  nameOf(A) + "\n"; }
        return R.getName() + " <" + " " + A.getName() + " ALU_Complement"; 
    }
}
