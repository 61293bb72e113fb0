import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Show the machine code on the left and the source code on the right,
 * with the assembler messages below. The Assembler Panel uses the Assembler class
 * that is part of the computer.
 * The source code is edited in the right area, the machine code is shown on the left.
 * Structured within a BorderLayout.
 */
public class AssemblerPanel extends JPanel
	implements ActionListener, KeyListener {
	static final long serialVersionUID = 3800099848963174524L;
	/**
	 * Default divider positions in pixels, used by resetDisplayAreas.
	 */
	int displayTopDiv = 100;
	int displayDiv = 500;
	Assembler	asm;
	JTextArea	codeTA;
	JTextArea	machineTA; 
	JTextPane jepMessages;
	Highlighter hilit;
	Highlighter.HighlightPainter painterRed;
	Highlighter.HighlightPainter painterChng;
	Highlighter.HighlightPainter painterPrev;
	Highlighter.HighlightPainter painterNext;
	JLabel codeL = new JLabel("Source Code"); 
	JLabel machineL = new JLabel("Machine Code"); 
	JLabel messagesL = new JLabel("Assembler Messages"); 
	JButton jbAssemble = new JButton("Assemble");
	JButton jbDump	 = new JButton("Dump");
	JPanel codeP = new JPanel(); 
	JPanel machineP = new JPanel(); 
	JPanel messagesP = new JPanel(); 
	JToolBar controlPanel = new JToolBar();
	JScrollPane codeSP;
	JScrollPane machineSP;
	/**
	 * The machine scroll bar's own model, kept so that it can be restored after assemble makes it
	 * share the source pane's model.
	 */
	BoundedRangeModel brmMachineSP; // save the bounded range model 
	MyBasicScrollBarUI mbsbMachineKnob = new MyBasicScrollBarUI();
	MyBasicScrollBarUI mbsbCodeKnob = new MyBasicScrollBarUI();
	MyBasicScrollBarUI mbsbMessageKnob = new MyBasicScrollBarUI();
	JScrollPane messagesSP;
	JSplitPane displayTop;
	JSplitPane display;
	
	/**
	 * Used to present both source and machine code side-by-side, 
	 * and the assembler messages below them.
	 * Structured within a BorderLayout
	 * with most of the work done in this constructor;
	 * the assembler can be changed using the setAssembler method.
	 * @param asm to be set for the just-created AssemblerPanel.
	 */
	public AssemblerPanel(Assembler asm) {
	    this.asm = asm;
		setBackground(Color.green);
		setLayout(new BorderLayout());
		codeTA	= new JTextArea(); 
		machineTA = new JTextArea(); 
		jepMessages = new JTextPane(); 

		codeSP = new JScrollPane(codeTA);
		machineSP = new JScrollPane(machineTA);
		codeSP.getVerticalScrollBar().setUI(mbsbCodeKnob);
		mbsbCodeKnob.setColor(Color.green);
		machineSP.getVerticalScrollBar().setUI(mbsbMachineKnob);
		mbsbMachineKnob.setColor(Color.yellow);
		// Must be saved before assemble replaces this scroll bar's model.
		brmMachineSP = machineSP.getVerticalScrollBar().getModel();
		codeSP.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		machineSP.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		messagesSP = new JScrollPane(jepMessages);
		messagesSP.getVerticalScrollBar().setUI(mbsbMessageKnob);
		mbsbMessageKnob.setColor(Color.yellow);
		codeP.setLayout(new BorderLayout());
		machineP.setLayout(new BorderLayout());
		messagesP.setLayout(new BorderLayout());
		codeP.add(codeL, BorderLayout.NORTH);
		codeP.add(codeSP, BorderLayout.CENTER);
		machineP.add(machineL, BorderLayout.NORTH);
		machineP.add(machineSP, BorderLayout.CENTER);
		messagesP.add(messagesL, BorderLayout.NORTH);
		messagesP.add(messagesSP,BorderLayout.CENTER); 
		displayTop = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, machineP, codeP);
		display = new JSplitPane(JSplitPane.VERTICAL_SPLIT, displayTop, messagesP);
		display.setOneTouchExpandable(true);
		codeTA.setFont(new Font("Monospaced", Font.PLAIN, 12));
		machineTA.setFont(new Font("Monospaced", Font.PLAIN, 12));
		jepMessages.setFont(new Font("Monospaced", Font.PLAIN, 12));

		codeTA.setText("");
		machineTA.setText("");
		machineTA.setBackground(Color.yellow);
		jepMessages.setText("");

		hilit = new DefaultHighlighter();

		painterRed = new DefaultHighlighter.DefaultHighlightPainter(Color.red);
		painterChng = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 170, 170));
		painterPrev = new DefaultHighlighter.DefaultHighlightPainter(new Color(170, 255, 170));
		painterNext = new DefaultHighlighter.DefaultHighlightPainter(new Color(170, 170, 255));
		// Only the source area uses this highlighter; dump removes all of its highlights.
		codeTA.setHighlighter(hilit);

	    jbAssemble.setBackground(Color.cyan);
		jbAssemble.addActionListener(this);
		jbDump.addActionListener(this);

		// Listening on the source area lets any edit mark the machine code as out of date.
		codeTA.addKeyListener(this);
		controlPanel.add(jbAssemble);
		controlPanel.add(jbDump);
		add(controlPanel, BorderLayout.NORTH);
		add(display);
		// Needs displayTop and display, so it must come after both split panes exist.
		resetDisplayAreas();
	}

	/**
	 * Public method to reset split pane divider locations
	 * to the primary values for the panel, or similar numbers.
	 * @param topDivider location, default is 100.
	 * @param divider default is 500.
	 */
	public void resetDisplayAreas(int topDivider, int divider){
		displayTop.setDividerLocation(topDivider);
		display.setDividerLocation(divider);
	}

	
	/**
	 * Quick way to reset all divider locations to their default value.
	 */
	public void resetDisplayAreas(){ 
		resetDisplayAreas(displayTopDiv, displayDiv);
	}

	
	/**
	 * public method to change the assembler being used by this 
	 * panel to assemble machine code
	 * @param asm 
	 */
	public void setAssembler(Assembler asm) { this.asm = asm; }

	
	/**
	 * Shows the assembler's own description in the message pane and clears the source highlights.
	 */
	public void dump() {
		jepMessages.setText(asm.toString());
		hilit.removeAllHighlights();
	}

	
	public void assemble() {
		if (asm == null) 
			{ jepMessages.setText("No assembler specified"); }
		else {
			try {
				machineTA.setText(asm.assemble(codeTA.getText()) ); 
				// Moving the caret to 0 scrolls the new machine code to its top.
				machineTA.setCaretPosition(0);
				// The message knob is green after a successful assembly and red otherwise.
				if (asm.successfulFlag) {mbsbMessageKnob.setColor(Color.green); }
				else { mbsbMessageKnob.setColor(Color.red); }
			    jepMessages.setText("Assembling ...\n" 
			            + asm.getMessages() + "\n");
			    // Each row is [location, symbol]: the map's value goes in column 0 and its key in
			    // column 1.
			    Object[] symbolNames = asm.symbols.keySet().toArray();
			    Object[][] rows = new Object[symbolNames.length][2];
			    for (int i = 0; i < rows.length; i++) {
			        rows[i][1] = symbolNames[i]; 
			        rows[i][0] = asm.symbols.get(symbolNames[i]);
			    }
			    JTable table = new JTable(rows,new Object[]{"Location", "Symbol"});
			    // Lets the user sort the symbol table by clicking a column header.
			    table.setAutoCreateRowSorter(true);
			    JScrollPane pane = new JScrollPane(table);
			    table.setPreferredScrollableViewportSize(new Dimension(10,90));
                StyledDocument sd = jepMessages.getStyledDocument();			    
			    // Text inserted with this style is shown as the embedded table component, not as
			    // its characters.
			    Style style = sd.addStyle("StyleName", null);
			    StyleConstants.setComponent(style, pane);
			    sd.insertString(sd.getLength(), "ignored text", style);
			        } 
			catch (BadLocationException ble) {}
			// The machine pane now shares the source pane's vertical model, so both scroll
			// together until a key is released in the source area.
			machineSP.getVerticalScrollBar().setModel(codeSP.getVerticalScrollBar().getModel());
			mbsbMachineKnob.setColor(Color.green);
			// A white background and green knob mark the machine code as matching the source.
			machineTA.setBackground(Color.white);
		}	
	}

	/** 
	 * highlight sample ranges of the code with the red and change painters.
	 */
	public void highlightCode(int start, Object key, Highlighter hilit, Highlighter.HighlightPainter hlp) {
		// Marks offsets 10 to 20 in red and 40 to 60 with the change color in the highlighter
		// passed in. A text too short for these offsets only prints a console line.
		try {
			hilit.addHighlight(10,20,painterRed);
			hilit.addHighlight(40,60,painterChng);
		} 
		catch (BadLocationException e)  {
			System.out.println("Assembler.assemble execption: BadLocation");
		}

	}

	

	@Override
    public void actionPerformed(ActionEvent event) {
		// Both buttons share this listener and are told apart by object identity.
		if (event.getSource() == jbDump)  {dump();}
		if (event.getSource() == jbAssemble) {assemble();}
	}

	@Override
    public void keyPressed(KeyEvent event) {}

	@Override
    public void keyTyped(KeyEvent event) {
	}

	@Override
    public void keyReleased(KeyEvent event) {
		// any key released in the source area marks the machine code as out of date
		machineSP.getVerticalScrollBar().setModel(brmMachineSP);
		// The yellow background and knob mark the machine code as out of date.
		machineTA.setBackground(Color.yellow);
		mbsbMachineKnob.setColor(Color.yellow);
		
	}
}
