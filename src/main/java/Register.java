/*
 * Named register built from spec strings, where "size" sets its bit width and digit count.
 * setValue stores the int as given, with no masking to the width. toString shows the name and the
 * value in zero-padded hex, with the binary form appended unless displayBinary(false) was called.
 */
import java.util.Scanner;

class Register implements RegisterFunctions {

    private int wordSize=8;
    /**
     * Hex digits rounded up, so 8 bits give 2 and 12 bits give 3.
     */
    private int hexDigits=(wordSize+3)/4;
    private int value=0;
    private String name;
    private boolean displayBinaryF=true;

    public void setValue(int i)
    {   value=i;  }

    public int getValue()
    {   return(value);  }

    public String  getName()
    {   return(name);   }

    public int     getSize()
    {   return(wordSize);   }

    public void displayBinary(boolean i)
    {
        displayBinaryF=i;
    }

    public Register(String[] spec)
    {
       for (String ss : spec)
       {
          Scanner in = new Scanner(ss);
          while (in.hasNext())
          {
             String s=in.next();
             if (s.equals("name")) name =  in.next();
             // hexDigits is recomputed here because the initializer used the default width.
             if (s.equals("size")) {wordSize=in.nextInt(); hexDigits=(wordSize+3)/4;}
          }
       }
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        if (displayBinaryF)  
          sb.append(String.format("%4s: %0"+hexDigits+"x %16s",name,value,Integer.toBinaryString(value)));
        else sb.append(String.format("%4s: %0"+hexDigits+"x",name,value));
        return(sb.toString());
    }


}
