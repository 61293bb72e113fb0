/*
 * Translates assembly source into a loadRam text block in two passes, using the formats and
 * mnemonics defined by lines fed to processLine. assemble runs loadSymbols to give each label its
 * word address and then runs generateCode, which emits the hex entries. Errors are appended to
 * messages, and only an empty text after both passes counts as success. The symbol table is
 * created by assemble, so the passes and toStringSymbolTable rely on that call having been made.
 */
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class Assembler
{
    /**
     * Indexed by word size in bytes, each entry is the mask that keeps that many low bytes; index
     * 4 keeps all 32 bits.
     */
    static int[] masksB = new int[] {0,255,65535,16777215,-1};
    /**
     * Entry k is 256 to the power k, the multiplier that places a character in byte k of a word.
     */
    static int[] shiftB = new int[] {1,256,65536, 16777216};
    
    /**
     * Bytes per memory word; it sets string word counts, value masks and the hex digit count,
     * which is 2 per byte.
     */
    int wordSize = 1;

    ArrayList<AssemblerFormat> af = new ArrayList<AssemblerFormat>();
    ArrayList<AssemblerInstruction> aInstructions = new ArrayList<AssemblerInstruction>();
    
    Hashtable<String,MyInteger> symbols;
    
    String messages = "No messages";
    boolean successfulFlag = true;
    
    public Assembler()
    {
    }
    
    public void clear()
    {
        af.clear();
        aInstructions.clear();
        if(symbols != null) { symbols.clear(); }
        messages = "";
    }
    
    public boolean processLine(String st)
    {
    	int commentLocator = st.indexOf(';');
    	if(commentLocator == -1) 
    	{ commentLocator = st.indexOf('/'); }
    	if(commentLocator == -1) 
    	{ commentLocator = st.length(); }
    	// Text from the first ';' is dropped, or from the first '/' if there is no ';'. For a word
    	// line, 'word, bytes 2' leaves ' bytes 2' in tk[1], and skipping its first six characters
    	// gives wordSize 2, the same form toString writes.
    	String stc = st.substring(0,commentLocator);
    	String[] tk = stc.split(",");
        if(tk.length == 0) { return true; }
        if(tk[0].trim().equals("word")) { wordSize = Integer.parseInt(tk[1].substring(6).trim()); }
        else if(tk[0].trim().equals("format"))
        { af.add(new AssemblerFormat(tk)); }
        else { aInstructions.add(new AssemblerInstruction(this, tk)); }
        return true;
    }
    
    public AssemblerFormat getAssemblerFormatByName(String st)
    {
        for(AssemblerFormat f : af)
        {
            if(f.name.equals(st)) { return f; }
        }
        return null;
    }

    /**
     * Both the mnemonic and the operand count must match the format's field count, so one mnemonic
     * can have several forms; the first match in definition order is returned.
     */
    public AssemblerInstruction getAssemblerInstructionByName(String st, int fieldNum)
    {
        for(AssemblerInstruction f : aInstructions)
        {
            if(f.mnemonic.equals(st)&&(f.fmt.fieldCount==fieldNum)) { return f; }
        }
        return null;
    }

    /**
     * In the first pass, a word counter is advanced over the source and no code is emitted, so
     * labels defined later are known when generateCode resolves them.
     */
    public void loadSymbols(String[] lines)
    {
        int location = 0;
        for(String line : lines)
        {
            if(line.trim().length()==0) { continue; }
			if(line.startsWith("/")) { continue; }
			if(line.startsWith(";")) { continue; }
	    	int commentLocator = line.indexOf(';');
	    	if(commentLocator == -1) 
	    	{ commentLocator = line.indexOf('/'); }
	    	if(commentLocator == -1) 
	    	{ commentLocator = line.length(); }
	    	String stc = line.substring(0,commentLocator);
			// An indented comment leaves nothing before it.
			if(stc.trim().length()==0) { continue; }
			// A line that starts with whitespace splits to an empty first token, so only text in
			// the first column is taken as a label: ' LDA X' gives '', 'LDA', 'X'.
			String[] tokens = stc.split("[\\s,]+");
			if(tokens[0].length()>0)
			{
				symbols.put(tokens[0], new MyInteger(location));
			}
			// A line with a label and no mnemonic takes no space; generateCode reports it.
			if(tokens.length < 2) { continue; }
			// ORG moves the counter to a hex address; DEC, HEX and CHR take one word each; STR
			// takes as many words as its text fills; END stops the pass. Any other mnemonic takes
			// its format's length, looked up with the token count minus label and mnemonic as the
			// operand count.
			if(tokens[1].equals("SETPCSTART")) {}
			else if(tokens[1].equals("ORG")) { location = Integer.parseInt(tokens[2],16); }
			else if(tokens[1].equals("DEC")) { location++; }
			else if(tokens[1].equals("HEX")) { location++; }
			else if(tokens[1].equals("CHR")) { location++; }
			else if(tokens[1].equals("STR")) { location+=getLocationString(stc); }
			else if(tokens[1].equals("END")) { break; }
			else 
			{
				int tokenCount = tokens.length;
				AssemblerInstruction aInstruction = this.getAssemblerInstructionByName(tokens[1], tokenCount-2);
				if(aInstruction == null) { JOptionPane.showMessageDialog(null, "Assembler.loadSymbols - cannot find instruction: \n"+line); messages += "\nAssembler.loadSymbols - cannot find instruction: \n"+line; }
				else { location += aInstruction.fmt.length; }
			}
		}
    }
    
    int getLocationString(String stc)
    {
        int start = stc.indexOf("\"")+1;
        int end = stc.indexOf("\"",start);
        String st = stc.substring(start, end);
        // The count rounds up: with 2-byte words, the text ABC takes (3 + 1) / 2 = 2 words.
        return (st.length()+wordSize-1)/wordSize;
    }    
 
    int countChars(String stc)
    {
        int start = stc.indexOf("\"")+1;
        int end = stc.indexOf("\"",start);
        return (end-start+wordSize-1)/wordSize;
    }
    
    String processSTR(String stc)
    {
    	String sb = "";
        int start = stc.indexOf("\"")+1;
        int end = stc.indexOf("\"",start);
        String st = stc.substring(start, end);
        
        int position = wordSize-1;
        int word = 0;
        for(char c : st.toCharArray())
        {
        	// The first character goes into the highest byte: with 2-byte words, ABC gives 0x4142
        	// and then 0x4300, written as ' 4142 4300'.
        	word += (c&255)*shiftB[position--]; 
        	if(position < 0)
        	{
        		sb += String.format(" %0"+2*wordSize+"x",word);
        		position = wordSize-1;
        		word = 0;
        	}     	
        }
        if(word != 0)
    	{
        	sb += String.format(" %0"+2*wordSize+"x",word);
    	}
    	sb += "\n";
        return sb;
    }
    
    /**
     * In the second pass, each line handled without an exception adds exactly one newline, blank
     * and comment lines included. An exception on a line is caught, that line adds no output, and
     * a message is appended.
     */
    public String generateCode(String[] lines)
    {
        String sb = "";
        String pcStart = "";
        int location = 0;
        sb += "loadRam";
		for(int i=0; i<lines.length; i++)
        {
            try{
            if(lines[i].trim().length()==0){ sb += "\n"; continue; }
			if(lines[i].startsWith("/")) { sb += "\n"; continue; }
			if(lines[i].startsWith(";")) { sb += "\n"; continue; }
			int commentLocator = lines[i].indexOf(';');
	    	if(commentLocator == -1) 
	    	{ commentLocator = lines[i].indexOf('/'); }
	    	if(commentLocator == -1) 
	    	{ commentLocator = lines[i].length(); }
	    	String stc = lines[i].substring(0,commentLocator);
			if(stc.trim().length()==0) { sb += "\n"; continue; }
          	String[] tokens = stc.split("[\\s,]+");
			if(tokens[0].length()>0)
			{
				symbols.put(tokens[0], new MyInteger(location));
			}
			if(tokens[1].equals("SETPCSTART")) 
			{
				int v1 = getValue(tokens[2]).i&masksB[wordSize];
				sb+="\n"; 
                // SETPCSTART always sets the start, while ORG sets it only if it is still empty,
                // so SETPCSTART wins wherever it appears; otherwise the first ORG's text is used
                // as written.
                pcStart = String.format("%0"+2*wordSize+"x",v1); 
			}
			else if(tokens[1].equals("ORG")) 
			{ 
				location = Integer.parseInt(tokens[2],16); 
				sb+="\n"; 
                if(pcStart.equals("")) { pcStart = tokens[2]; } 
			}
			else if(tokens[1].equals("DEC")) 
			{ 
				// DEC parses a decimal number and masks it to the word: with 1-byte words, -1
				// becomes ff.
				int v1 = Integer.parseInt(tokens[2]) & masksB[wordSize];
				sb += String.format("%4x: %0"+2*wordSize+"x\n", location,v1);
				location++; 
			}
			else if(tokens[1].equals("HEX")) 
			{ 
				// HEX takes a hex number or a label; for an unknown label getValue returns null,
				// and the failed dereference is caught as an error line.
				int v1 = getValue(tokens[2]).i&masksB[wordSize];
				sb += String.format("%4x: %0"+2*wordSize+"x\n", location, v1);
				location++; 
			}
			else if(tokens[1].equals("CHR")) 
			{ 
				int v1 = tokens[2].charAt(1);
				sb += String.format("%4x: %0"+2*wordSize+"x\n", location, v1);
				location++; 
			}
			else if(tokens[1].equals("STR")) 
			{ 
				sb += String.format("%4x: ", location)+processSTR(stc);
				location+=countChars(stc); 
			}
			else if(tokens[1].equals("END")) { break; }
			else 
			{
				int tokenCount = tokens.length;
				AssemblerInstruction asmInst = this.getAssemblerInstructionByName(tokens[1], tokenCount-2);
				MyInteger p3=null, p2=null, p1=null;
				// Up to three operands are resolved with getValue; a second operand written as i,
				// in either case, is passed as null and is not looked up.
				if(tokenCount>2)
				{
					p1 = getValue(tokens[2]);
				}
				if(tokenCount>3)
				{
					if(!"i".equalsIgnoreCase(tokens[3]))
							p2 = getValue(tokens[3]);
				}
				if(tokenCount>4)
				{
					p3 = getValue(tokens[4]);
				}
				sb += String.format("%4x: %s - %4d\n", location, asmInst.getCode(wordSize, p1, p2, p3), i);
				location += asmInst.fmt.length; 
			}
            }
            catch(Exception e)
            {
                messages += "\nCode could not be generated for the following line:\n" + lines[i];
            }
          }
	sb += "endLoadRam\n\n";
        // The final line gives the PC start, which is empty when neither SETPCSTART nor ORG
        // appeared.
        sb += "PCStart, PC, " + pcStart + "\n";
        return sb;
    }

    public MyInteger getValue(String st)
    {
        try
        {
            // Hex is tried first, so a label made only of hex digits, such as ABC, is read as the
            // number 0xABC.
            int v = Integer.parseInt(st,16);
            return new MyInteger(v);
        }
        catch(Exception e)
        {
            MyInteger mi = symbols.get(st);
            if(mi == null)
            {
        	 messages += "\nSymbol not found: " + st;
            }
            return mi;
        }
    }
    
    public String assemble(String sc)
    {
        messages = "";
        symbols = new Hashtable<String,MyInteger>();
        // CR and LF split separately, so a CRLF ending yields an extra empty line, which
        // loadSymbols skips and generateCode turns into a newline.
        String[] lines = sc.split("[\\r\\n]");
        loadSymbols(lines);
        String sb = generateCode(lines);
        
        if(messages.length() == 0) { messages += "Assembly successful"; successfulFlag = true; }
        else { messages += "\n--- Assembly ERRORS! ---\n"; successfulFlag = false; }
        return sb;
    }    
    
    public String getMessages()
    {
        return messages;
    }
    
    public String toStringSymbolTable()
    {
        String st="Symbol Table:";
        
        // Hashtable iteration order is unspecified, so the entries appear in no fixed order.
        for(String s: symbols.keySet())
        {
            st += String.format("\n%4s = %s", symbols.get(s), s);
        }
        return st;
    }
    
    @Override
    public String toString()
    {
        String sb = "";
        sb += "\nassembler\n";
        sb += "\nword, bytes " + wordSize + "\n";
        sb += "\n// The formats:\n\n";
        for(AssemblerFormat x : af) { sb += x + "\n"; }
        
        sb += "\n// The instructions:\n\n";
        for(AssemblerInstruction x : aInstructions) { sb += x + "\n"; }
        sb += "\nendAssembler\n";
        return sb;
    }
}
