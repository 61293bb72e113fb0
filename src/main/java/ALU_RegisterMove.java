/**
 * Copies one register into another, optionally from and into a bit range of each; it also covers
 * memory reads and writes through M and moves involving the simulator's input and output
 * registers. The constructor turns the token array into a MoveDirection plus ranges, and doOp acts
 * on them.
 */
class ALU_RegisterMove extends ALUOperation
{
    private RegisterFunctions R;
    private RegisterFunctions A;
    private ComputerInterface comp;
    private MoveDirection memoryDirection = MoveDirection.NONE;
    
    /**
     * Inclusive low and high bit indexes; -1 means no range was written, and a single index sets
     * both ends to the same value.
     */
    private int startS = -1, endS = -1, startT = -1, endT = -1;

    public ALU_RegisterMove(ComputerInterface ci, String... sa)
    {
        // Format: R < A
        comp = ci;
        /* memory direction - WRITE */
        if(sa[0].equals("M"))
        { 
        	// The layout here is M, register, arrow, register, and no range is parsed.
        	memoryDirection = MoveDirection.WRITE;
            this.setRegisters(comp.getRegisterByName(sa[1]), comp.getRegisterByName(sa[3]));
            return;
        }
        // OUTPUT and INPUT only tag the move; the register and range parsing below still runs, and
        // its outcome decides notOK.
        if(sa[0].equals(Computer.R_SIM_OUT)) 
        {
        	memoryDirection = MoveDirection.OUTPUT;
            notOK = false;
        }
        /* memory direction - READ */
        if(sa[2].equals("M")) 
        {
        	memoryDirection = MoveDirection.READ; 
            // The layout here is register, arrow, M, register; doOp passes A's value to readMemory
            // and stores the result in R.
            this.setRegisters(comp.getRegisterByName(sa[0]), comp.getRegisterByName(sa[3]));
            return;
        }
        if(sa[2].equals(Computer.R_SIM_IN)) 
        {
        	memoryDirection = MoveDirection.INPUT;
            notOK = false;
        }

        RegisterFunctions rt;
        RegisterFunctions rs;
        int i = 0;
        rt = comp.getRegisterByName(sa[i]);
        try
        {
            // Two integers after the target name form a range; if either is missing or not a
            // number, the single-index form is tried next. For R < A, the token < fails and i
            // stays 0.
            startT = Integer.parseInt(sa[i+1].trim());
            endT = Integer.parseInt(sa[i+2].trim());
            // A range written high index first is reordered low first, here and for the source.
            if(startT > endT)
            {
                int tmp = startT;
                startT = endT;
                endT = tmp;
            }
            i+=2;
            notOK = false;
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            notOK = true;
        }
        catch(NumberFormatException e)
        {
            notOK = true;
        }
        if(notOK)
        {
            try
            {
                startT = Integer.parseInt(sa[i+1].trim());
                endT = startT;
                i++;
                notOK = false;
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                notOK = true;
            }
            catch(NumberFormatException e)
            {
                notOK = true;
            }
        }

        i+=2; // skip the arrow token
        // i now indexes the source name: R < A gives 2, and R 3 5 < A gives 4. The source name and
        // its range are parsed the same way as the target's.
        rs = comp.getRegisterByName(sa[i]);
        try
        {
            startS = Integer.parseInt(sa[i+1].trim());
            endS = Integer.parseInt(sa[i+2].trim());
            if(startS > endS)
            {
                int tmp = startS;
                startS = endS;
                endS = tmp;
            }
            i+=2;
            notOK = false;
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            notOK = true;
        }
        catch(NumberFormatException e)
        {
            notOK = true;
        }
        if(notOK)
        {
            try
            {
               startS = Integer.parseInt(sa[i+1].trim());
                endS = startS;
                i++;
                notOK = false;
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                notOK = true;
            }
            catch(NumberFormatException e)
            {
                notOK = true;
            }
        }
        // This step counts the source name, so a well-formed line ends with i equal to the token
        // count; R < A 0 3 ends at 5.
        i++;
        
        // Extra tokens leave notOK set and the registers unassigned; otherwise the null checks in
        // setRegisters alone decide notOK.
        if(i != sa.length) { notOK = true; }
        else { this.setRegisters(rt,  rs); }
    }

    private void setRegisters(RegisterFunctions x, RegisterFunctions y)
    {
        R = x;
        A = y;
        if(A == null || R == null) { notOK = true; return; }
        notOK = false;
    }
    
    public void doOp()
    {
        int x = A.getValue();
        switch (memoryDirection) 
        {
			case OUTPUT:
		        // There is no break, so an output move then copies like a plain move.
		        comp.setNewOutput(true);
			case INPUT:
			case NONE:
		        // A source range brings bits startS..endS down to bit 0: A = 0xB4 with range 2..5
		        // gives (0xB4>>2) & 15 = 0xD.
		        if(endS != -1) { x = (x>>startS)&(mask[endS-startS+1]); }
		        if(endT != -1) 
		        { 
		            // A target range clears bits startT..endT of R and adds the shifted value: R =
		            // 0xFF, range 4..7 and x = 0xD give 0x0F + 0xD0 = 0xDF.
		            int m = mask[endT-startT+1];
		            int r = R.getValue()&(~(m<<startT));
		            x = r+(x<<startT);
		        }
		        R.setValue(x); break;
			case READ: R.setValue(comp.readMemory(A.getValue()));break;
			case WRITE:comp.writeMemory(R.getValue(),A.getValue()); break;
			default:
				break;
        }
    }
    
    @Override
    public String toString()
    {
        if(notOK) { return "\n\nALU_RegisterMove operation: problem with registers\n" + nameOf(R) + " " +  nameOf(A) + "\n"; }
        String bitt = "";
        // A single index was stored with endT equal to startT, so it prints as two equal numbers.
        if(endT != -1) { bitt = " " + startT + " " + endT; }
        else if(startT != -1) { bitt =  " " + startT; }
        String bits = "";
        if(endS != -1) { bits = " " + startS + " " + endS; }
        else if(startS != -1) { bits =  " " + startS; }
        switch (memoryDirection) {
			case OUTPUT:
			case INPUT:
			case NONE: return R.getName() + bitt + " <" + " " + A.getName() + bits; 
			case READ: return R.getName() + " <" + " M " + A.getName(); 
			case WRITE: return " M " + R.getName() + " <" + " " + A.getName();
			default:
	            return "\n\nALU_RegisterMove operation: problem with registers, but was OK\n" + R.getName() + " " +  A.getName() + "\n";
        }
    }
}
