/*
 * Parses one comma-separated line of a microprogram into an instruction node: a leading index,
 * then tokens that set the halt, start and tick values, attach conditions, link predecessors or
 * successors, or build ALU operations. Linking searches the computer's shared instruction set by
 * index, so the instruction being linked to must already be in that list when this line is parsed.
 * execute runs the operations in order, then returns the first successor whose own conditions all
 * test true, or null when halting or when none qualifies.
 */
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JOptionPane;

class Instruction {

    private Computer comp;
    private ArrayList<Instruction> instructionSet;
    /**
     * Successors in the order their links were made; execute takes the first that qualifies, so
     * the order of n and f links decides ties.
     */
    private ArrayList<Instruction> nextList = new ArrayList();
    private ArrayList<Instruction> fromList = new ArrayList();
    /**
     * Stays -1 until a t token sets it; only toString reads it.
     */
    private int tick = -1;
    int index=0;
    private boolean haltFlag=false;
    private boolean initialInstructionFlag=false;
    private boolean showConnectionsFlag=true;
    /**
     * Guards for entering this instruction, tested by a predecessor's execute and not by this
     * instruction's own.
     */
    private ArrayList<Condition> conditionList = new ArrayList();
    private ArrayList<ALUOperation> ops = new ArrayList();

    public Instruction ( Computer computer, String lin)
    {
       comp= computer;
       instructionSet = comp.instructionSet;
       Scanner in = new Scanner(lin);
       in.useDelimiter(",");
       // The first field must be an integer index; a missing or non-numeric field throws out of
       // the constructor.
       index=Integer.parseInt(in.next().trim());

       while (in.hasNext())
       {
           String s = in.next();
           s = s.trim();
           if (s.length() == 0)
           {
               continue;
           }
           // Dispatch on the first character, e.g. "n 5" links to index 5 and "t 3" sets the tick
           // to 3; a token starting with any other character is parsed as an ALU operation, and
           // "/" tokens are skipped.
           switch (s.charAt(0))
           {
               case 'f':
                   // linkFrom also adds this to the predecessor's nextList, so both directions are
                   // recorded, while linkTo records only the forward edge.
                   linkFrom(Integer.parseInt(s.substring(1).trim()));
                   break;
               case 'h':
                   haltFlag=true;
                   break;
               case 'n':
                   linkTo(Integer.parseInt(s.substring(1).trim()));
                   break;
               case 's':
                   initialInstructionFlag=true;
                   break;
               case 't':
                   tick=Integer.parseInt(s.substring(1).trim());
                   break;
               case 'c':
                   processCondition(s);
                   break;
               case '/':
                   break;
               default:
                   ALUOperation op;
                   op=processALUopToken(s);
                   if (op != null)
                       ops.add(op);
           }
       }
    }

    public boolean getHaltFlag()
    {
        return(haltFlag);
    }
    public boolean isInitialInstruction()
    {
       return(initialInstructionFlag);
    }

    public Instruction execute()
    {
        // A halting instruction runs none of its operations.
        if (haltFlag) return(null);
        // Execute instruction
        for (ALUOperation op1 : ops)
            op1.doOp();

        // Pick the first successor whose conditions all hold
        Instruction i=null;
        // The labelled continue moves to the next candidate as soon as one condition fails; a
        // successor with no conditions always qualifies.
        nextCandidate:
        for (Instruction n : nextList)
        {
            for (Condition c : n.conditionList)
            {
                if (!c.testCondition()) continue nextCandidate;
            }
            i=n;
            break;
        }
        return(i);
    }

    private boolean linkFrom (int index)
    {
      for (Instruction i : instructionSet)
          if  (i.index == index)
          {
              i.nextList.add(this);
              fromList.add(i);
              return(true);
          }
      // False when no instruction has that index; the constructor ignores the result, so no link
      // is made.
      return(false);
    }

    private boolean linkTo (int index)
    {
      for (Instruction i : instructionSet)
          if  (i.index == index)
          {
              nextList.add(i);
              return(true);
          }
      return(false);
    }


    private boolean processCondition (String condition)
    {
     conditionList.add(new Condition(comp,condition));
     return(true);
    }


    private ALUOperation processALUopToken(String token)
    {
        String[] tkns;
        ALUOperation op=null;

        //Test for ALU operation/////////////////////////////////////////////////////
        tkns = token.split("[\\s]+");
        // Tokens are split on whitespace, so a single word never becomes an operation.
        if (tkns.length < 2) return(null);
        //Memory Move
        if ( token.indexOf("<") >=0 )
        {
            if (tkns.length < 3) return(null);
            try
            {
                op=memoryInstruction(tkns);
                if (op != null) return(op);
                Class<?> operationClass = Class.forName(tkns[3]);
                Constructor<?> operationConstructor = operationClass.getConstructor(new Class[] {(comp.getClass().getInterfaces()[0]), tkns.getClass()});
                op=(ALUOperation)operationConstructor.newInstance(comp, tkns);
            }
            catch (Exception exc)
            {
                // Any reflective failure shows a dialog and leaves op null, so the token adds no
                // operation.
                JOptionPane.showMessageDialog(null,"processALUopToken Exception: " + exc + " on line: " + token);
            }
            return(op);
        }

        // "R ++" builds an increment of register R.
        if (tkns[1].equals("++"))
        {
            op= new ALU_Increment(comp.getRegisterByName(tkns[0]));
            return(op);
        }

        try
        {
            // Otherwise the second token is a hex constant, so "A 1f" sets register A to 31; a bad
            // number shows a dialog and returns null.
            int v=Integer.parseInt(tkns[1], 16);
            op= new ALU_Set(v,new RegisterFunctions[] {comp.getRegisterByName(tkns[0])});
            
        } catch (NumberFormatException exc)
        {
            JOptionPane.showMessageDialog(null,"processALUopToken Exception: \n"+"-- Number format exception: "+exc+" on line: "+token);
        }

        return(op);

    }

    private ALUOperation memoryInstruction (String[] tkns)
    {
        ALUOperation op;
        op=new ALU_RegisterMove(comp,tkns);
        // notOK means the tokens are not a register move; returning null makes the caller fall
        // back to reflection.
        if (op.notOK) return(null);
        return(op);
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append(index);
      if (initialInstructionFlag)
          sb.append(", s");
      if (haltFlag)
          sb.append(", h");
      // The output follows the input syntax, with each condition's current value appended and the
      // links on a second line.
      sb.append(", t " + tick);
      for (Condition cd : conditionList)
            sb.append("," + cd + " Value: "+cd.testCondition());
      if (showConnectionsFlag)
      {
        sb.append("\n");
        for (Instruction i : fromList)
              sb.append(", f " + i.index);
        for (Instruction i : nextList)
              sb.append(", n " + i.index);
      }
      for (ALUOperation op : ops)
            sb.append(", "+ op);

      return(sb.toString());
    }
}
