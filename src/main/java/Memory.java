/*
 * Simulated memory shown as a hex dump in a text area, addressed from a start address that need
 * not be zero. Reads and writes subtract startAddress to index the backing array; a write masks
 * the value to the word size, records the address, and, unless skipUpdate is set or the area is
 * empty, rewrites that cell's digits in place and highlights them. Highlight offsets are computed
 * from the same row layout toString produces, so columnsToDisplay, wordSize and rowSize must match
 * the text shown. PCold and PCnew are marked in separate colours by updatePCHighlights.
 */
import java.awt.Color;
import java.util.Scanner;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

class Memory {

    /**
     * Static, so one highlighter is shared by every Memory and installed on each text area by the
     * constructors.
     */
    static Highlighter hilit = new DefaultHighlighter();
    static Highlighter.HighlightPainter painterRed = new DefaultHighlighter.DefaultHighlightPainter(Color.red);
    static Highlighter.HighlightPainter painterChng = new DefaultHighlighter.DefaultHighlightPainter(new Color(255,170,170));
    static Highlighter.HighlightPainter painterPrev = new DefaultHighlighter.DefaultHighlightPainter(new Color( 170 ,255 , 170 )  );
    static Highlighter.HighlightPainter painterNext = new DefaultHighlighter.DefaultHighlightPainter(new Color( 170 ,170, 255 )  );

    private Computer             comp;
    private int                  columnsToDisplay=16;
    private int                  wordSize=8;
    private int                  startAddress=0;
    private int[]                ram;
    /**
     * Last address written, or -1 after clearMemory or before any write.
     */
    public int                   changed=-1;
    public int                   PCold=-1;
    public int                   PCnew=-1;
    private int                  start=0;
    private int                  end=0;
    private String               name;
    public boolean               skipUpdate=false;
    JTextArea                    jta;
    Object                       highlightChange;
    Object                       highlightPrev;
    Object                       highlightNext;
    /**
     * Characters per dump row: each cell is a space plus wordSize/4 hex digits, two spaces split
     * the row in half when there is more than one column, and one is the newline; with 16 columns
     * and 8-bit words that is 16*3+2+1 = 51.
     */
    int                          rowSize=columnsToDisplay*(wordSize/4+1) + (columnsToDisplay > 1 ? 2 : 0) + 1;

    public Memory(int wordSize, int size, JTextArea pJTA, Computer Comp)
    {
        comp=Comp;
        this.wordSize=wordSize;
        ram= new int[size];
        // Recomputed because wordSize changed after the field initializer ran.
        rowSize=columnsToDisplay*(wordSize/4+1) + (columnsToDisplay > 1 ? 2 : 0) + 1;
        jta=pJTA; jta.setHighlighter(hilit);
    }

    public Memory(int wordSize, int size, int memorystart, JTextArea pJTA, Computer Comp)
    {
        comp=Comp;
        this.wordSize=wordSize;
        ram= new int[size];
        startAddress=memorystart;
        rowSize=columnsToDisplay*(wordSize/4+1) + (columnsToDisplay > 1 ? 2 : 0) + 1;
        jta=pJTA; jta.setHighlighter(hilit);
    }

    public Memory(String []spec, JTextArea pJTA, Computer Comp)
    {
       comp=Comp;
       jta=pJTA; jta.setHighlighter(hilit);
       for (String ss : spec)
       {
          Scanner in = new Scanner(ss);
          while (in.hasNext())
          {
             String s=in.next();
             if (s.equals("name")) name =  in.next();
             // start is read in hex and size as a decimal word count followed by the word size,
             // e.g. "size 256 8".
             if (s.equals("start")) startAddress=in.nextInt(16);
             if (s.equals("size")) {ram=new int[in.nextInt()]; wordSize=in.nextInt();}
          }
       }
        rowSize=columnsToDisplay*(wordSize/4+1) + (columnsToDisplay > 1 ? 2 : 0) + 1;
    }

    public boolean clearMemory()
    {
        changed=-1;
        for (int i=0; i < ram.length; i++)
            ram[i]=0;
    return(true);
    }


    /**
     * Offset of the space that opens the address's cell in a dump laid out from address 0.
     */
    private int cellOffset(int address)
    {
        int offset=(address%columnsToDisplay)*(wordSize/4+1)+rowSize*(address/columnsToDisplay);
        // Cells in the right half sit two characters further on, past the mid-row gap.
        if ((address%columnsToDisplay) >= (columnsToDisplay+1)/2) offset+=2;
        return(offset);
    }

    private Object setRange(int PC,Object oldHighlight,Highlighter.HighlightPainter painter,String text)
    {
         try {
                 // With no PC to mark, null is returned before any old highlight is removed.
                 if (PC == -1) return(null);
                 if (oldHighlight != null)  hilit.removeHighlight(oldHighlight);
                 // Offset of the cell's first digit, matching toString: with 16 columns, 8-bit
                 // words and start address 0, address 0x13 is row 1, column 3, so start = 3*3 + 51
                 // + 1 = 61 and end = 63.
                 // The dump starts at startAddress, in the middle of a row when it is not a multiple
                 // of columnsToDisplay, so that cell's place in the same layout comes off.
                 start=cellOffset(PC)-cellOffset(startAddress)+1;
                 // end is exclusive, so the span covers exactly wordSize/4 digits.
                 end=start+wordSize/4;
                 // The replacement has as many characters as it replaces, so later offsets stay
                 // valid.
                 if (text != null) jta.replaceRange(text, start, end);
                 return(hilit.addHighlight(start, end, painter));
                } catch (BadLocationException BL)
                {
                 // An offset outside the text yields no highlight.
                 return(null);
                }
    }

    public void updatePCHighlights()
    {
    // Nothing can be marked until the dump has been drawn.
    if (jta.getText().length() == 0) return;
    highlightPrev=setRange(PCold,highlightPrev,painterPrev,null);
    highlightNext=setRange(PCnew,highlightNext,painterNext,null);
    }

    public boolean setMemory(int address, int value)
    {
        // The index is relative to startAddress; an address outside startAddress to
        // startAddress+size-1 throws.
        ram[address-startAddress]=(value & ALUOperation.mask[wordSize]);
        changed=address;
        // With skipUpdate set, ram and changed are updated but the text is left alone.
        if (skipUpdate) {return(true);}
        if (jta.getText().length() == 0) return(true);
        // For 8-bit words the format is "%02x", so 10 is written as "0a".
        highlightChange=setRange(address, highlightChange, painterChng, String.format("%0"+wordSize/4+"x",ram[address-startAddress]));
        return(true);
    }

    public int getMemory(int address)
    {
        return(ram[address-startAddress]);
    }

    public void setColumns(int pColsToDisplay, JTextArea jta)
    {
        columnsToDisplay=pColsToDisplay;
        // The address column is rebuilt before rowSize changes; toAddrString does not use rowSize,
        // but later highlight offsets do.
        jta.setText(toAddrString());
        rowSize=columnsToDisplay*(wordSize/4+1) + (columnsToDisplay > 1 ? 2 : 0) + 1;
    }

    public String toAddrString()
    {
        String st = String.format("%4x:",startAddress);
        // One label per dump row: the start address, then each address that begins a new row.
        for (int i = startAddress+1; i < (ram.length + startAddress) ; i++)
        {
            if (i % columnsToDisplay == 0)
                st = st + String.format("\n%4x:",i);
        }
        return(st);
    }

    public String toString()
    {
        String st = "";
        for (int i = startAddress; i < (ram.length + startAddress) ; i++)
        {
            if (i > startAddress)
            {
                // A newline at each multiple of the column count, and a two-space gap at each
                // other multiple of half of it.
                if (i % columnsToDisplay == 0)
                    st = st + String.format("\n");
                else if (i % (columnsToDisplay/2) == 0)
                    {
                    st = st + "  ";
                    }
            }
            st = st + String.format(" %0"+wordSize/4+"x",ram[i-startAddress]);
        }
        return(st);

    }
}
