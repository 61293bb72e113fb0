import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;

/***************************************************************************************************************************************/
class ComputerSimulatorFrame extends JFrame implements ActionListener, ItemListener
/***************************************************************************************************************************************/
{
	static final long serialVersionUID = 2544741685298068348L;
	
	static final String helpStringDefault = "This should be help for the ComputerSimulator";  // modify for help for Computer Architecture
	/**
	 * The base can be overridden with the simulator.base system property. Every web name below is
	 * built by plain concatenation onto it, so it has to end with a slash.
	 */
	static final String defaultBaseLocation= System.getProperty("simulator.base", "https://simulator.example/files/");
	static final String defaultDefinitions = "defs/";
	static final String defaultFileName    = "mano.txt";
	/**
	 * init later cuts defaultFileName back off this string to recover the definitions folder,
	 * whose index page lists the files offered in the Load submenu.
	 */
	static final String defaultFileWebName = defaultBaseLocation + defaultDefinitions + defaultFileName;
	
	static final String defaultHelpName    = "helpSimulator.html";
	static final String helpFileWebName    = defaultBaseLocation + "index.html";
	/**
	 * Not final and taken from ComputerSimulator; the About menu item shows whatever it holds when
	 * clicked.
	 */
	static       String aboutMessage       = ComputerSimulator.aboutMessage; // modify for particular simulator

	/**
	 * Pixel positions of the split-pane dividers; the instance copies below start from these
	 * values.
	 */
	static final int DISPLAY_ASM_TOP_DIV    = 100;  // assembler messages area
	static final int DISPLAY_ASM_MES_DIV    = 500;  // assembler messages area
	static final int DISPLAY_IO_DIV         = 200;  // I/O horizontal area
	static final int DISPLAY_IOR_DIV        = 200;  // left of IO area
	static final int DISPLAY_MID_DIV        = 450;  // register, message area
	static final int DISPLAY_LEFT_DIV       = 370;  // display divider: memory is right
	static final int DISPLAY_DIV            = 795;  // display divider: memory is right
	
	
	/**
	 * resetDisplayAreas reapplies these every time a pane is shown or hidden, so changing them
	 * changes the layout restored after each toggle.
	 */
	int displayASMTopDiv	= DISPLAY_ASM_TOP_DIV;
	int displayASMMesDiv	= DISPLAY_ASM_MES_DIV;
	int displayIODiv    	= DISPLAY_IO_DIV;
	int displayIORDiv    	= DISPLAY_IOR_DIV;
	int displayMidDiv    	= DISPLAY_MID_DIV;
	int displayLeftDiv   	= DISPLAY_LEFT_DIV;
	int displayDiv 	     	= DISPLAY_DIV;
	
	/**
	 * inputFormat decides how setupInput reads the input area (characters or whitespace-separated
	 * numbers); outputFormat decides how valuesOut is rendered in the output area.
	 */
	IOFormat inputFormat    = IOFormat.ASCII;
	IOFormat outputFormat   = IOFormat.ASCII;
		
	/**
	 * Position of the next value to hand to the simulated program: a character index in ASCII
	 * mode, a token index in HEX and DEC mode. startRun sets it back to 0.
	 */
	int      inputCursor    = 0;
	int      charsPerLine   = 8;
	
	Container cp;
	
	/**
	 * Set from the file chooser in readFile and used as the chooser's starting directory; a URL
	 * load sets it to null, so the next chooser starts at the current directory.
	 */
	File documentFile;  // Load/Save file
	JLabel   jlDocName = new JLabel("Computer Architecture"); // on menu line
	/**
	 * This panel is also the left side of displayLeft and is shown or hidden by the Assembler menu
	 * item.
	 */
	AssemblerPanel assp  = new AssemblerPanel(null); // assembler is attached in init
	
	JMenuBar mainMenuBar;
	JMenu    menuFile    = new JMenu("File");
	JMenu    menuLoad    = new JMenu("Load");
	JMenu    menuControl = new JMenu("Control");
	JMenu    menuHelp    = new JMenu("Help");
	
	JMenuItem fmAsm     = new JMenuItem("Assembler");
	JMenuItem fmNew     = new JMenuItem("New");
	JMenuItem fmSave    = new JMenuItem("Save");
	JMenuItem fmSaveAs  = new JMenuItem("Save As ...");
	JMenuItem fmPrint   = new JMenuItem("Print");
	JMenuItem fmQuit    = new JMenuItem("Quit");
	JMenuItem fmOpen    = new JMenuItem("Open");
	
	JMenuItem cmRun     = new JMenuItem("Run");
	JMenuItem cmKillRun = new JMenuItem("KillRun");
	JMenuItem cmNextTick= new JMenuItem("Next Tick");
	JMenuItem cmNextInst= new JMenuItem("Next Instruction");
	JMenuItem cmReset   = new JMenuItem("Reset");
	JMenuItem cmSetValue= new JMenuItem("Set Value");
	JMenuItem cmClearR  = new JMenuItem("Clear Registers");
	JMenuItem cmClearM  = new JMenuItem("Clear Memory");
	JMenuItem cmLoadF   = new JMenuItem("Load File");
	JMenuItem cmLoadA   = new JMenuItem("Load Asm");
	JMenuItem cmDump    = new JMenuItem("Dump");
	
	JMenuItem hmAbout   = new JMenuItem("About");
	JMenuItem hmHelpS   = new JMenuItem("Simulator Help");
	JMenuItem hmHelpC   = new JMenuItem("Computer Help");
	JMenuItem hmHelpA   = new JMenuItem("Assembler Help");
	
	JTextArea  jtaMemory =new JTextArea();
	JTextArea  jtaMemAddr=new JTextArea();     // addresses across top of display
	JTextArea  jtaRegisters     = new JTextArea(1,1);
	JTextArea  jtaMessages      = new JTextArea(1,1);
	JTextArea  jtaInput         = new JTextArea(1,1);
	JTextArea  jtaOutput        = new JTextArea(1,1);

	JScrollPane     memorySP	= null;
	JScrollPane     registersSP = new JScrollPane(jtaRegisters);
	JScrollPane     messagesSP  = new JScrollPane( jtaMessages);
	JScrollPane     inputSP     = new JScrollPane( jtaInput);
	JScrollPane     outputSP    = new JScrollPane( jtaOutput);
	
	JLabel          jlMemory    = new JLabel("Memory");
	JLabel          jlRegisters = new JLabel("Registers");
	JLabel          jlMessages  = new JLabel("Simulator Messages");
	JLabel          jlInput     = new JLabel("Input");
	JLabel          jlOutput    = new JLabel("Output");
	
	JPanel          pMemory     = new JPanel();
	JPanel          pMemDisplay = new JPanel();
	JPanel          pRegisters  = new JPanel();
	JPanel          pMessages   = new JPanel();
	JPanel          pInput      = new JPanel();
	JPanel          pOutput     = new JPanel();
	JPanel          plInput     = new JPanel();
	JPanel          plOutput    = new JPanel();
	JPanel          plMemory    = new JPanel();
	
	JRadioButton    jrbInputHex   = new JRadioButton("Hex");
	JRadioButton    jrbInputDec   = new JRadioButton("Dec");
	JRadioButton    jrbInputAscii = new JRadioButton("ASCII");
	JRadioButton    jrbOutputHex   = new JRadioButton("Hex");
	JRadioButton    jrbOutputDec   = new JRadioButton("Dec");
	JRadioButton    jrbOutputAscii = new JRadioButton("ASCII");
	
	/**
	 * The selected index i gives 2^i words per line through power(), so index 0 shows 1 word and
	 * index 4 shows 16.
	 */
	JComboBox       jcbMemSize   = new JComboBox(new String[] {"1", "2", "4", "8", "16"});  // words per memory display line
	
	ButtonGroup     bgInput     = new ButtonGroup();
	ButtonGroup     bgOutput    = new ButtonGroup();
	
	/**
	 * The split panes nest: display puts the left side beside memory; displayLeft puts the
	 * assembler panel beside displayMid; displayMid puts displayIOR above messages; displayIOR
	 * puts displayIO beside registers; displayIO puts input above output.
	 */
	JSplitPane   displayIO    = new JSplitPane(JSplitPane.VERTICAL_SPLIT,   pInput, pOutput);
	JSplitPane   displayIOR   = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, displayIO, pRegisters);
	JSplitPane   displayMid   = new JSplitPane(JSplitPane.VERTICAL_SPLIT,   displayIOR, pMessages);
	JSplitPane   displayLeft  = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, assp, displayMid);
	JSplitPane   display      = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, displayLeft, pMemory);
	
	JFrame       helpFrameS  = new JFrame("Simulator Help");
	JFrame       helpFrameC  = new JFrame("Computer Help");
	JFrame       helpFrameA  = new JFrame("Assembler Help"); 
	/**
	 * Kept so that helpComputer and helpAssembler sections of a definition file can replace the
	 * placeholder text set in init.
	 */
	JEditorPane  helpFrameCtxt;
	JEditorPane  helpFrameAtxt;
		
	JToolBar    controlPanel   = new JToolBar();
	JButton     jbKillRun      = new JButton("Kill");
	JButton     jbRun          = new JButton("Run");        // loop control
	JButton     jbNextInstruction= new JButton("Next I");   // loop control
	JButton     jbNextTick     = new JButton("Next T");     // step control
	JButton     jbReset        = new JButton("Reset");
	JButton     jbSetValue     = new JButton("Set Value");
	JButton     jbClearR       = new JButton("Clear Registers");
	JButton     jbClearM       = new JButton("Clear Memory");
	JButton     jbLoadFile     = new JButton("Load Program From File");
	JButton     jbLoadAsm      = new JButton("Load Program From Assembler");
	JButton     jbDump         = new JButton("Dump");
	
	Computer      comp;

	/**
	 * runningFlag is set on the event thread and read by the RunTask worker; clearing it ends any
	 * loop in progress. Both flags are volatile, so each thread sees the other's change.
	 */
	volatile boolean runningFlag   = false;
	/**
	 * False from runWork until the worker finishes; actionPerformed redraws memory at its end only
	 * while this is true.
	 */
	volatile boolean noThreadFlag  = true;
	/**
	 * Chosen by actionPerformed just before runWork and read once by RunTask to pick tick,
	 * instruction or full run.
	 */
	RunType       runType		= RunType.NONE;
	RunTask		  runTask;
	
	/**
	 * The next RTL instruction to execute: startRun sets it to the initial instruction,
	 * processTick replaces it with the result of execute, and null means the run has ended.
	 */
	Instruction   currentInstruction = null;
	Instruction   startCycle  = null;
	/**
	 * pcName names the register used as program counter and pcStart is the hex text startRun loads
	 * into it; a PCStart line replaces both.
	 */
	String        pcName      = "PC";
	String        pcStart     = "0";
	/**
	 * Every value the program has written to the output register, in order, so the output area can
	 * be redrawn in any format from the raw numbers.
	 */
	ArrayList<Integer> valuesOut = new ArrayList<Integer>();
	ArrayList<Integer> valuesIn  = new ArrayList<Integer>();
	
	/*************************************************/
	public ComputerSimulatorFrame()
	/*************************************************/
	{
		setBackground(Color.green);
		setTitle("Computer Simulator by Alex Sample (MAINTAINED BY SAMPLE LAB)");
		setSize(1450, 800);
		setLocationRelativeTo(null); // centers on screen
		
		// init runs before setVisible, so the frame appears with its menus, panes and default
		// definition already in place.
		init();

		setVisible(true);
	}
	
	/*************************************************/
	public void init()
	/*************************************************/
	{
		// The Computer has to exist first: the assembler panel, the load menu listeners and
		// readFile all work on comp.
		comp = new Computer();
		assp.setAssembler(comp.asm); // associate panel with assembler
		
		cp = getContentPane();

		cp.setLayout(new BorderLayout());

		mainMenuBar  = new JMenuBar();
		setJMenuBar(mainMenuBar);
		
		menuFile.setMnemonic('F');
		menuHelp.setMnemonic('H');
		menuControl.setMnemonic('C');
		
		mainMenuBar.add(menuFile);
		mainMenuBar.add(menuControl);
		mainMenuBar.add(menuHelp);
		// Added after the three menus, so the label sits to their right; readFile rewrites its
		// text with the loaded file name.
		mainMenuBar.add(jlDocName); // last add
		
		menuFile.add(fmAsm);
		menuFile.add(menuLoad);
		menuFile.add(fmNew);
		menuFile.add(fmSave);
		menuFile.add(fmSaveAs);
		menuFile.add(fmPrint);
		menuFile.add(fmQuit);
		
		try
		{
			// Everything before the first occurrence of the file name: a web name ending in
			// defs/mano.txt yields the same string ending in defs/, to which item names are
			// appended.
			String definitionsBaseName = defaultFileWebName.substring(0, defaultFileWebName.indexOf(defaultFileName));
			// Each name the parser returns from the folder's index page becomes a Load submenu
			// item; names beginning with Parent are skipped.
			HTMLParserND parser = new HTMLParserND(definitionsBaseName + "index.html");
			for (String file : parser.getFiles())
			{
				if (file.startsWith("Parent"))
				{
					continue;
				}
				JMenuItem menuItem = new JMenuItem(file);
				menuLoad.add(menuItem);
				// The item's own text is the file name, so one listener serves every item;
				// readFile clears the computer again once the file is open.
				menuItem.addActionListener(ae ->
				{
					JMenuItem jmi = (JMenuItem) ae.getSource();
					comp.clearComputer();
					readFile(definitionsBaseName + jmi.getText());
				});
			}
		}
		catch (MalformedURLException e)
		{
			JOptionPane.showMessageDialog(null, "ComputerSimulator.init (creating load submenu)\nMalformed url:\n" + e);
		}
		catch (IOException ie)
		{
			JOptionPane.showMessageDialog(null, "ComputerSimulator.init (creating load submenu)\nIOException:\n" + ie);
		}
		catch (BadLocationException ble)
		{
			JOptionPane.showMessageDialog(null, "ComputerSimulator.init (creating load submenu)\nBadLocationException:\n" + ble);
		}
		// Added after the loop, so Open is the last entry of the Load submenu even when the
		// listing failed.
		menuLoad.add(fmOpen);

		menuControl.add(cmRun);
		menuControl.add(cmKillRun);
		menuControl.add(cmNextTick);
		menuControl.add(cmNextInst);
		menuControl.add(cmReset);
		menuControl.add(cmSetValue);
		menuControl.add(cmClearR);
		menuControl.add(cmClearM);
		menuControl.add(cmLoadF);
		menuControl.add(cmLoadA);
		menuControl.add(cmDump);
		
		menuHelp.add(hmAbout);
		menuHelp.add(hmHelpS);
		menuHelp.add(hmHelpC);
		menuHelp.add(hmHelpA);
		
		fmAsm.addActionListener(this);
		// Ctrl-F9 toggles the assembler panel, the same as choosing the Assembler item.
		fmAsm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, ActionEvent.CTRL_MASK));
		
		fmNew.addActionListener(this);
		fmNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		fmOpen.addActionListener(this);
		fmOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		fmSave.addActionListener(this);
		fmSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		fmSaveAs.addActionListener(this);
		fmPrint.addActionListener(this);
		fmPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		fmQuit.addActionListener(this);
		fmQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		
		cmRun.addActionListener(this);
		cmNextTick.addActionListener(this);
		cmNextTick.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
		cmNextInst.addActionListener(this);
		cmNextInst.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
		cmReset.addActionListener(this);
		cmReset.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
		cmSetValue.addActionListener(this);
		cmSetValue.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, ActionEvent.CTRL_MASK));
		cmClearR.addActionListener(this);
		cmClearR.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
		cmClearM.addActionListener(this);
		cmClearM.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
		cmLoadF.addActionListener(this);
		cmLoadF.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
		cmLoadA.addActionListener(this);
		cmLoadA.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
		cmDump.addActionListener(this);
		cmDump.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
		
		hmAbout.addActionListener(this);
		hmHelpS.addActionListener(this);
		hmHelpS.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		hmHelpC.addActionListener(this);
		hmHelpC.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		hmHelpA.addActionListener(this);
		hmHelpA.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		
		pRegisters.setLayout(new BorderLayout());
		pRegisters.add(jlRegisters, BorderLayout.NORTH);
		pRegisters.add(registersSP, BorderLayout.CENTER);
		
		pMessages.setLayout(new BorderLayout());
		pMessages.add(jlMessages, BorderLayout.NORTH);
		pMessages.add(messagesSP, BorderLayout.CENTER);
		
		// A monospaced font keeps memory words in fixed columns lined up with the address column.
		jtaMemory.setFont(new Font("monospaced", Font.PLAIN, 12));
		jtaMemAddr.setFont(new Font("monospaced", Font.PLAIN, 12));
		pMemDisplay.setLayout(new BorderLayout());
		// The address area sits to the west of the memory area inside one panel, so the addresses
		// run down the left edge and scroll together with the memory lines in memorySP.
		pMemDisplay.add(jtaMemAddr, BorderLayout.WEST);
		pMemDisplay.add(jtaMemory, BorderLayout.CENTER);
		memorySP        = new JScrollPane(pMemDisplay);

		plMemory.setLayout(new FlowLayout());
		plMemory.add(jlMemory);
		jlMemory.setToolTipText("Set number of words to display on each line");
		// Selected before addButtonListeners attaches this frame as listener, so this choice does
		// not trigger updateMemorySize at startup.
		jcbMemSize.setSelectedItem("16");
		plMemory.add(jcbMemSize);
		
		pMemory.setLayout(new BorderLayout());
		pMemory.add(plMemory, BorderLayout.NORTH);
		pMemory.add(memorySP, BorderLayout.CENTER);
		jtaMemAddr.setText("fff");   // set preferred length using a string

		// configure the radio buttons
		plInput.setLayout(new FlowLayout());
		plInput.add(jlInput);
		// ASCII is selected to match the initial inputFormat and outputFormat values; the
		// ButtonGroup keeps only one of the three selected.
		jrbInputAscii.setSelected(true);
		bgInput.add(jrbInputAscii);
		bgInput.add(jrbInputHex);
		bgInput.add(jrbInputDec);
		plInput.add(jrbInputAscii);
		plInput.add(jrbInputHex);
		plInput.add(jrbInputDec);
		
		pInput.setLayout(new BorderLayout());
		pInput.add(plInput, BorderLayout.NORTH);
		pInput.add(inputSP, BorderLayout.CENTER);
		
		plOutput.setLayout(new FlowLayout());
		plOutput.add(jlOutput);
		jrbOutputAscii.setSelected(true);
		bgOutput.add(jrbOutputAscii);
		bgOutput.add(jrbOutputHex);
		bgOutput.add(jrbOutputDec);
		plOutput.add(jrbOutputAscii);
		plOutput.add(jrbOutputHex);
		plOutput.add(jrbOutputDec);
	
		pOutput.setLayout(new BorderLayout());
		pOutput.add(plOutput, BorderLayout.NORTH);
		pOutput.add(outputSP, BorderLayout.CENTER);
		
		// Adds the small arrows that let the user collapse either side of the outer divider in one
		// click.
		display.setOneTouchExpandable(true);
		
		jtaRegisters.setFont(new Font("Monospaced", Font.PLAIN, 12));
		jtaMessages. setFont(new Font("Monospaced", Font.PLAIN, 12));
		jtaInput.    setFont(new Font("Monospaced", Font.PLAIN, 12));
		jtaOutput.   setFont(new Font("Monospaced", Font.PLAIN, 12));
	
		// With BorderLayout an add without a constraint goes to CENTER, so the split panes take
		// all space left by the toolbar added to NORTH.
		cp.add(display);
		jbKillRun.setBackground(Color.red);
		jbRun.setBackground(Color.green);
		jbLoadAsm.setBackground(Color.orange);
		jbReset.setBackground(Color.orange);
		jbRun.addActionListener(this);           // loop control
		jbRun.setToolTipText("Run to halt instruction");
		jbNextInstruction.addActionListener(this); // loop control
		jbNextInstruction.setToolTipText("Next Instruction - Shortcut: Ctrl-G");
		jbNextTick.addActionListener(this);      // step control
		jbNextTick.setToolTipText("Next Clock Tick - Shortcut: Ctrl-F");
		jbReset.addActionListener(this);
		jbReset.setToolTipText("PC <- start - Shortcut: Ctrl-R");
		jbSetValue.addActionListener(this);
		jbSetValue.setToolTipText("Sets Register or Memory Value - Shortcut: Ctrl-J");
		jbClearR.addActionListener(this);
		jbClearR.setToolTipText("Clears the Registers - Shortcut: Ctrl-B");
		jbClearM.addActionListener(this);
		jbClearM.setToolTipText("Clears the Memory - Shortcut: Ctrl-M");
		jbLoadFile.addActionListener(this);
		jbLoadFile.setToolTipText("Adds Computer Specifications - Shortcut: Ctrl-F");
		jbLoadAsm.addActionListener(this);
		jbLoadAsm.setToolTipText("Adds Computer Specifications - Shortcut: Ctrl-L");
		jbDump.addActionListener(this);
		jbDump.setToolTipText("Various Information in Messages Window - Shortcut: Ctrl-D");
		// Level 0 disables every toolbar button; readFile enables level 1 after a successful load
		// and startRun enables level 2.
		enableButtons(0);
		controlPanel.add(jbLoadAsm);
		controlPanel.add(jbReset);
		controlPanel.add(jbNextTick);
		controlPanel.add(jbNextInstruction);
		controlPanel.add(jbRun);
		controlPanel.add(jbKillRun);
		controlPanel.add(jbSetValue);
		controlPanel.add(jbClearR);
		controlPanel.add(jbClearM);
		controlPanel.add(jbLoadFile);
		controlPanel.add(jbDump);

		cp.add(controlPanel, BorderLayout.NORTH);
		
		// Simulator help is loaded from the web index page; the other two frames get placeholder
		// text. All three are built before the default file is read below, because that file's
		// help sections write into these panes.
		initHelpFrameS(helpFileWebName);
		
		helpFrameCtxt = // modify help for particular simulator
				initHelpFrame(
						helpFrameC, 
						"Help for the particular computer architecture should be here");

		helpFrameAtxt = // modify help for particular assembler
				initHelpFrame(
						helpFrameA, 
						"Help for the particular computer assembler should be here");
		
		// Nothing before this point sets documentFile, so startup always tries to read the default
		// definition file.
		if (documentFile == null)
		{
			// try to read template from the server
			readFile(defaultFileWebName);
			
		}
		
		// Run after every pane has been added, since divider positions are applied to the finished
		// split-pane tree.
		resetDisplayAreas();
		
		// Radio-button and combo-box listeners are attached only now, after their initial
		// selections were made, so setting those selections fires no action events.
		addButtonListeners();
		// The Kill menu item and button get their listener here rather than with the other
		// controls; they work the same way.
		cmKillRun.addActionListener(this);
		jbKillRun.addActionListener(this);
		jbKillRun.setToolTipText("Stop a run");
	} // end init

	/*************************************************/
	void addButtonListeners()
	/*************************************************/
	{
		jrbInputHex.addActionListener(this);
		jrbInputDec.addActionListener(this);
		jrbInputAscii.addActionListener(this);
		
		jrbOutputHex.addActionListener(this);
		jrbOutputDec.addActionListener(this);
		jrbOutputAscii.addActionListener(this);
		
		jcbMemSize.addActionListener(this);
	}
	
	/*************************************************/
	void resetDisplayAreas()
	/*************************************************/
	{
		// The assembler panel keeps its own two dividers and gets their positions here together
		// with the frame's.
		assp.resetDisplayAreas(
				displayASMTopDiv,
				displayASMMesDiv);
				
		displayIO.setDividerLocation(    displayIODiv);
		displayIOR.setDividerLocation(   displayIORDiv);
		displayMid.setDividerLocation(   displayMidDiv);
		displayLeft.setDividerLocation(  displayLeftDiv);

		display.setDividerLocation(      displayDiv);
		// A resize weight of 1 gives all extra space on resize to the left component, so the
		// memory pane and the registers pane keep their width while the left side and the I/O
		// areas grow.
		display.setResizeWeight(         1);
		displayLeft.setResizeWeight(     1);
		displayIOR.setResizeWeight(      1);
	}
	
	/*************************************************/
	void toggleDisplay(JPanel panel)
	/*************************************************/
	{
		// Flips visibility and then reapplies all divider positions so the remaining panes fill
		// the space.
		panel.setVisible(!panel.isVisible());
		resetDisplayAreas();
	}
	
	/*************************************************/
	private void enableButtons(int level)
	/*************************************************/
	{
		/* disable all the buttons */
		jbKillRun.setEnabled(false);
		// Only toolbar buttons are affected; the Control menu items stay enabled whatever the
		// level.
		jbRun.setEnabled(false);
		jbNextInstruction.setEnabled(false);
		jbNextTick.setEnabled(false);
		jbReset.setEnabled(false);
		jbSetValue.setEnabled(false);
		jbClearR.setEnabled(false);
		jbClearM.setEnabled(false);
		jbLoadFile.setEnabled(false);
		jbLoadAsm.setEnabled(false);
		jbDump.setEnabled(false);
		/* restore some buttons according to level passed in */
		switch (level)
		{
		case 2:
			jbKillRun.setEnabled(true);
			jbRun.setEnabled(true);
			jbNextInstruction.setEnabled(true);
			jbNextTick.setEnabled(true);
		case 1:
			jbSetValue.setEnabled(true);
			jbReset.setEnabled(true);
			jbClearR.setEnabled(true);
			jbClearM.setEnabled(true);
			jbLoadFile.setEnabled(true);
			jbLoadAsm.setEnabled(true);
			jbDump.setEnabled(true);
		default:
			break;
		}
	} // end enableButtons

	/*************************************************/
	private void initHelpFrameS(String url)
	/*************************************************/
	{
		JEditorPane helpPane          = new JEditorPane();
		helpPane.setEditable(true);
		// With the HTML editor kit the pane renders the help page as HTML.
		helpPane.setEditorKit(new javax.swing.text.html.HTMLEditorKit());
		helpPane.setEditable(false);
		JScrollPane     helpPaneSP    = new JScrollPane(helpPane);
		helpPaneSP.setPreferredSize(new Dimension(800, 600));
		helpPaneSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		helpFrameS.getContentPane().add(helpPaneSP);
		helpFrameS.pack();
		helpFrameS.setLocationRelativeTo(null); // center on screen
		try
		{
			// setPage loads the page from the given address; on failure a dialog shows the
			// exception with each comma turned into a line break, and the frame stays empty.
			helpPane.setPage(url); // address of web page
			helpPane.setCaretPosition(0);
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(null, "ComputerSimulator.initHelpFrameS (a): exception reading help\n" + e.toString().replaceAll(",", "\n"));
		}
		// Clicking a link loads its target into the same pane. Events with no URL are ignored, and
		// only ACTIVATED events navigate, so hovering over a link does nothing.
		helpPane.addHyperlinkListener(e ->
		{
			try
			{
				if (e.getURL() == null)
				{
					return;
				}
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					helpPane.setPage(e.getURL());
				}
			}
			catch(IOException ie)
			{
				JOptionPane.showMessageDialog(null, "ComputerSimulator.initHelpFrameS (b): exception reading help\n" + ie.toString().replaceAll(",", "\n"));
			}
		});
	} // end initHelpFrameS
	
	/*************************************************/
	private JEditorPane initHelpFrame(JFrame helpFrame, String helpString)
	/*************************************************/
	{
		// Returns the pane so that readHelp can later replace its placeholder text with help read
		// from a definition file.
		JEditorPane helpPane          = new JEditorPane();
		helpPane.setEditable(true);
		helpPane.setEditorKit(new javax.swing.text.html.HTMLEditorKit());
		helpPane.setText(helpString);
		helpPane.setEditable(false);
		JScrollPane     helpPaneSP    = new JScrollPane(helpPane);
		helpPaneSP.setPreferredSize(new Dimension(800, 500));
		helpPaneSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		helpFrame.getContentPane().add(helpPaneSP);
		helpFrame.pack();
		helpFrame.setLocationRelativeTo(null); // center on screen
		return helpPane;
	} // end initHelpFrame
	
	/*************************************************/
	private void readHelp(String [] fields, Scanner scanner, JEditorPane helpPane)
	/*************************************************/
	{
		// Collects lines up to the endHelp marker or the end of input; the marker is consumed but
		// not kept, and each kept line gets its newline back.
		String line;
		String linesBuffer = "";
		
		while(scanner.hasNextLine())
		{
			line = scanner.nextLine();
			if (line.equals("endHelp"))
			{
				break;
			}
			line += "\n";
			linesBuffer += line;
		}
		// Because the pane uses the HTML editor kit, the collected text is rendered as HTML; the
		// caret reset scrolls the view to the top.
		helpPane.setText(linesBuffer);
		helpPane.setCaretPosition(0);
	} // end readHelp
	

	
	/*************************************************/
	public void processInput(String line, Scanner scanner)
	/*************************************************/
	{
		// The line is split on commas and only fields[0] is tested as a keyword; a line matching
		// no keyword is ignored. For example setRegister,PC,100 sets PC to hex 100, that is 256.
		String [] fields = line.split(",");
		if (fields[0].equals("ram"))
		{
			comp.ram = new Memory(fields, jtaMemory, comp);
		}
		if (fields[0].equals("iram"))
		{
			comp.iram = new Memory(fields, jtaMemory, comp);
		}
		if (fields[0].equals("cram"))
		{
			comp.cram = new Memory(fields, jtaMemory, comp);
		}
		if (fields[0].equals("register"))
		{
			comp.registerFile.add(new Register(fields));
		}
		if (fields[0].equals("flag"))
		{
			comp.flagFile.add(new Flag(fields));
		}
		// These sections read further lines from the same scanner, so readFile's loop resumes
		// after the section's end marker. loadRam writes into whatever Memory comp.ram holds, so
		// the ram line has to come first.
		if (fields[0].equals("loadRam"))
		{
			readRam(comp.ram, fields, scanner);
		}
		if (fields[0].equals("loadIRam"))
		{
			readRam(comp.iram, fields, scanner);
		}
		if (fields[0].equals("loadCRam"))
		{
			readRam(comp.cram, fields, scanner);
		}
		if (fields[0].equals("setRegister"))
		{
			setRegister(fields);
		}
		if (fields[0].equals("setFlag"))
		{
			setFlag(fields);
		}
		if (fields[0].equals("RTLinstructions"))
		{
			readInstructions(fields, scanner);
		}
		if (fields[0].equals("assembler"))
		{
			readAssembler(fields, scanner);
		}
		if (fields[0].equals("helpComputer"))
		{
			readHelp(fields, scanner, helpFrameCtxt);
		}
		if (fields[0].equals("helpAssembler"))
		{
			readHelp(fields, scanner, helpFrameAtxt);
		}
		
		// A keyword line with too few fields, such as PCStart alone, throws on fields[1] or
		// fields[2]; readFile and readAsmFile catch that and report the line being processed.
		if (fields[0].equals("PCStart"))
		{
			setPCstart(fields);
		}
		// setICstart searches the instructions already loaded, so this line has to follow the
		// RTLinstructions section to find its target.
		if (fields[0].equals("InstructionCycleStart"))
		{
			setICstart(fields[1]);
		}
	} // end processInput

	/*************************************************/
	public void readFile(String fileName)
	/*************************************************/
	{
		String   inputLine = null;
		File     newFile = null;
		File     saveFile= documentFile;
		Scanner  scanner = null;
		URL      url = null;
		
		try
		{  
			// A null name means the user picks a local file; cancelling the chooser returns before
			// anything is cleared.
			if (fileName == null)
			{
				if (saveFile == null)
				{
					saveFile = new File(".");
				}
				JFileChooser fc = new JFileChooser(saveFile);
				int returnVal = fc.showOpenDialog(null);
				
				if (returnVal != JFileChooser.APPROVE_OPTION)
				{
					return;
				}
				newFile = fc.getSelectedFile(); 
				fileName= newFile.getName();
				scanner = new Scanner(newFile);
			}
			else
			{
				// test to see if file is remote or local
				if (defaultFileName.startsWith("../"))
				{
					fileName =defaultFileName; // just try local file
					scanner = new Scanner(new File(defaultFileName));
				}
				else
				{
					url = new URL(fileName);
					URLConnection connection = url.openConnection();
					scanner = new Scanner(new InputStreamReader(connection.getInputStream()));					
				}
			}			
			// The old machine and displays are cleared only after the source has opened, so a
			// failed open leaves them untouched; a failure while parsing leaves a partly loaded
			// machine.
			comp.clearComputer();
			clearDisplays();
			while (scanner.hasNextLine())
			{
				inputLine = scanner.nextLine();
				processInput(inputLine, scanner);
			}
			// normalize receives the address area so it can adjust it to the loaded memory before
			// everything is redrawn.
			comp.normalize(jtaMemAddr);
			updateDisplay();
			updateMemoryDisplay();
			JOptionPane.showMessageDialog(null, "Sample Lab Host: CONNECTED\nFile retrieved: " + fileName);
			// set the file name on the menu line
			documentFile = newFile;
			jlDocName.setText("  Computer Architecture: " + fileName);
			// validate lays the menu bar out again so the longer label text is not cut off.
			mainMenuBar.validate();
			// Level 1 enables loading, setting, clearing and Reset, but not Run or stepping; Reset
			// enables those.
			enableButtons(1);
		} // end try    
		catch(IOException e) 
		{  
			// inputLine shows the last line handed to processInput, or null if the failure came
			// before any line was read.
			JOptionPane.showMessageDialog(null,  "Sample Lab Host: DISCONNECTED\nFile read FAILED (a)\n" + inputLine + "\n" + e);
		}  
		catch(Exception e) 
		{  
			JOptionPane.showMessageDialog(null,  "Sample Lab Host: DISCONNECTED\nFile read FAILED (b)\n" + inputLine + "\n" + e);
		}  
		finally
		{
			// Closing the Scanner also closes the file or URL stream it wraps.
			if (scanner != null) scanner.close();
		}
	} // end readFile
	
	/*************************************************/
	private void readAsmFile()
	/*************************************************/
	{
		String   inputLine = null;
		
		try
		{
			// The assembler panel's machine-code text goes through the same processInput keywords
			// as a definition file, usually loadRam sections. The computer is not cleared first,
			// so these lines add to the current machine.
			String codeText = assp.machineTA.getText();
			Scanner scanner = new Scanner(codeText);
			while (scanner.hasNextLine())
			{
				inputLine = scanner.nextLine();
				processInput(inputLine, scanner);
			}
			jtaMessages.setText("Code:\n\n" + codeText);
			comp.ram.changed = -1; // trigger re-draw
			// The memory area itself is refreshed by readRam for loadRam sections and again by
			// actionPerformed when no worker is running.
			updateDisplay();
			JOptionPane.showMessageDialog(null,  "Assembler read OK: ");
		} // end try    
		catch(Exception e) 
		{  
			JOptionPane.showMessageDialog(null,  "Assembler read FAILED\n" + inputLine + "\n" + e);
		}
	} // end readAsmFile
	
	/*************************************************/
	private void readRam(Memory memory, String [] fields, Scanner scanner)
	/*************************************************/
	{
		if (scanner.hasNextLine())  // there is some code
		{
			// Words for ram and iram are hex; words for cram are binary. The start address is hex
			// for all three memories.
			int radix = 16;
			if (memory == comp.cram)
			{
				radix = 2;
			}
			while (scanner.hasNextLine())
			{
				String inputLine = scanner.nextLine();
				// loadRam, loadIRam and loadCRam sections all end at the same endLoadRam marker.
				if (inputLine.equals("endLoadRam"))
				{
					break;
				}
				Scanner sline = new Scanner(inputLine);
				// Whitespace and colons both separate tokens, so "10:1 2" and "10 1 2" load the
				// same way. A line whose first token isn't a hex number is skipped.
				sline.useDelimiter("[\\s:]+");
				if (sline.hasNextInt(16))
				{
					// first value is the hex start address, the rest are words
					int address = sline.nextInt(16);
					while (sline.hasNextInt(radix))
					{
						memory.setMemory(address++,sline.nextInt(radix));
					}
				}
			}
			// Only main memory is shown in the memory area, so loading iram or cram leaves the
			// display as it was.
			if (memory == comp.ram)
			{
				jtaMemAddr.setText(memory.toAddrString());
				jtaMemory.setText(memory.toString());
				jtaMemory.setCaretPosition(0);
			}
		}
	} // end readRam
	
	/*************************************************/
	public int getPCValue()
	/*************************************************/
	{
		// Looks the register up by pcName on every call, so it follows whatever register a PCStart
		// line named as program counter.
		RegisterFunctions pcReg = comp.getRegisterByName(pcName);
		return pcReg.getValue();
	}
	
	/*************************************************/
	public void setRegister(String name, String value)
	/*************************************************/
	{
		// The name is trimmed and the value parsed as hex: PC with 1f sets PC to 31. An unknown
		// name or a bad number shows a dialog and leaves every register unchanged.
		RegisterFunctions regFound = comp.getRegisterByName(name.trim());
		if (regFound == null)
		{
			JOptionPane.showMessageDialog(null, "Register not found: >" + name + "<");
		}
		else
		{
			try
			{
				regFound.setValue(Integer.parseInt(value.trim(), 16));
			}
			catch(NumberFormatException e) 
			{  
				JOptionPane.showMessageDialog(null, "ComputerSimulator.setRegister - Number format on: >" + name + " to " + value + "<");
			}
		}
	}
	
	/*************************************************/
	public void setRegister(String [] fields)
	/*************************************************/
	{
		// Handles setRegister,name,value lines: fields[1] is the register name and fields[2] its
		// hex value.
		setRegister(fields[1], fields[2]);
	}
	
	/*************************************************/
	private void setValueDialog()
	/*************************************************/
	{
		// Builds the prompt listing every register name from the register file, followed by two
		// input examples.
		StringBuffer buffer = new StringBuffer();
		buffer.append("Possible Registers: ");
		for (Register r : comp.registerFile)
		{
			buffer.append(", " + r.getName());
		}
		buffer.append("\nExample: PC 1234\n");
		buffer.append("Memory changes example:\nM 1234 33");
		// use an input dialog here
		String result = JOptionPane.showInputDialog(buffer);
		// Cancelling the dialog returns null and changes nothing.
		if (result != null)
		{
			// The reply is split on each single whitespace character, so two spaces in a row add
			// an empty field. Two fields set a register; three write memory.
			String [] fields = result.split("[\\s]");
			if (fields.length == 2)
			{
				setRegister(fields[0], fields[1]);
			}
			if (fields.length == 3)
			{
				try
				{
					// The first word is not checked: any three-field reply writes memory. M 1234
					// 33 writes 0x33 at address 0x1234. Replies with other field counts change
					// nothing but still refresh the display.
					comp.writeMemory(Integer.parseInt(fields[1], 16), Integer.parseInt(fields[2], 16));
				}
				catch(NumberFormatException e)
				{
					JOptionPane.showMessageDialog(null, "ComputerSimulator.setValueDialog - Number format on: >" + result + "<");
				}
			}
			updateDisplay();
		}
	} // end setValueDialog
	
	/*************************************************/
	public void setFlag(String [] fields)
	/*************************************************/
	{
		Flag flagFound = null;
		// The first flag whose name equals the trimmed fields[1] is used; its value is parsed as
		// hex. A bad number is not caught here and surfaces in readFile's catch.
		for (Flag f : comp.flagFile)
		{
			if (fields[1].trim().equals(f.getName()))
			{
				flagFound = f;
				break;
			}
		}
		if (flagFound == null)
		{
			JOptionPane.showMessageDialog(null, "Flag not found: " + fields[1]);
		}
		else
		{
			flagFound.setValue(Integer.parseInt(fields[2].trim(), 16));
		}
	}
	
	/*************************************************/
	private void readInstructions(String [] fields, Scanner scanner)
	/*************************************************/
	{
		if (scanner.hasNextLine())  // there is some code
		{
			String inputLine = scanner.nextLine();
			while (!inputLine.equals("endInstructions") && scanner.hasNextLine())
			{
				// Empty lines and lines starting with a slash are skipped. The rest become
				// instructions in file order, and that order decides which initial instruction
				// startRun finds first.
				if (inputLine.length() > 0 && inputLine.charAt(0) != '/')
				{
					Instruction inst = new Instruction(comp, inputLine);
					comp.instructionSet.add(inst);
				}
				inputLine = scanner.nextLine();
			}
		}
	}
	
	/*************************************************/
	private void readAssembler(String [] fields, Scanner scanner)
	/*************************************************/
	{
		if (scanner.hasNextLine())  // there is some code
		{
			String inputLine = scanner.nextLine();
			while (!inputLine.equals("endAssembler") && scanner.hasNextLine())
			{
				// Same line rules as readInstructions; each kept line goes to the assembler up to
				// the endAssembler marker.
				if (inputLine.length() > 0 && inputLine.charAt(0) != '/')
				{
					comp.asm.processLine(inputLine);
				}
				inputLine = scanner.nextLine();
			}
		}
	}
	
	/*************************************************/
	private void clearDisplays()
	/*************************************************/
	{
		// Clears only the text areas; the Computer and valuesOut are left as they are.
		jtaMemory.setText("");
		jtaRegisters.setText("");
		jtaMessages.setText("");
		jtaInput.setText("");
		jtaOutput.setText("");
	}
	
	/*************************************************/
	private void updateDisplay()
	/*************************************************/
	{
		// Registers are listed first, then flags, in the text their files produce; the area is
		// made read-only so edits cannot diverge from the machine.
		jtaRegisters.setText(comp.registerFile.toString());
		jtaRegisters.append("\n" + comp.flagFile.toString());
		jtaRegisters.setCaretPosition(0);
		jtaRegisters.setEditable(false);
		
		// A new output value is appended once and the new-output mark cleared, so later refreshes
		// do not record it again. The whole text is then rebuilt from valuesOut.
		if (comp.hasNewOutput())
		{
			RegisterFunctions r = comp.getRegisterByName(Computer.R_SIM_OUT);
			int value = r.getValue();
			valuesOut.add(value);
			comp.setNewOutput(false);
			String s = "";
			for (int v : valuesOut)
			{
				// For values 72 and 105: ASCII gives Hi, HEX gives 48 69 followed by a space, DEC
				// gives 72 105 followed by a space. DEC groups digits by locale, so 1234 shows as
				// 1,234.
				switch (outputFormat)
				{
				case HEX:
					s += Integer.toHexString(v) + " ";
					break;
				case ASCII:
					s += Character.toString((char) v);
					break;
				case DEC:
					s += String.format("%,d ", v);
					break;
				}
			}
			jtaOutput.setText(s);
		}
	} // end updateDisplay
	
	/*************************************************/
	private void updateMemoryDisplay()
	/*************************************************/
	{
		jtaMemory.setEditable(true);
		// Redraws the whole of main memory and moves the caret to the start so the view scrolls
		// back to the top.
		String result = comp.ram.toString();
		jtaMemory.setText(result);
		jtaMemory.setCaretPosition(0);
		jtaMemory.setEditable(false);
	} // end updateMemoryDisplay

	/*************************************************/
	private void clearRegisters()
	/*************************************************/
	{
		// Clears both register and flag files; the register area is then rebuilt from them.
		comp.registerFile.clearFile();
		comp.flagFile.    clearFile();
		updateDisplay();
	}
	
	/*************************************************/
	private void clearMemory()
	/*************************************************/
	{
		// Only main memory is cleared, not iram or cram. The memory area is redrawn by the
		// updateMemoryDisplay call at the end of actionPerformed when no worker is running.
		comp.ram.clearMemory(); // need to update display too
		updateDisplay();
	}
	
	/*************************************************/
	private void setPCstart(String [] fields)
	/*************************************************/
	{
		// Handles PCStart,name,value. The value is kept as text and trimmed later by setRegister,
		// so PCStart,PC, 100 starts PC at 0x100.
		pcName   = fields[1].trim();
		pcStart  = fields[2];
	}
	
	/*************************************************/
	private void setICstart(String Istart)
	/*************************************************/
	{
		// The index is decimal. The first instruction with that index becomes startCycle; if none
		// matches, startCycle keeps its earlier value.
		int index = Integer.parseInt(Istart.trim());
		for (Instruction i : comp.instructionSet)
		{
			if (i.index == index)
			{
				startCycle = i;
				break;
			}
		}
	}
	
	/*************************************************/
	private void setupInput()
	/*************************************************/
	{
		// Handshake through a flag register: a new value is placed in the input register only when
		// the flag is not 1, and the flag is then set to 1, so each value is delivered once and
		// waits until the flag is no longer 1.
		RegisterFunctions simulatorHasInput = comp.getRegisterByName(Computer.F_SIM_IN);
		// if input is free (SimulatorHasInput == 0)
		if (simulatorHasInput.getValue() != 1)
		{
			// The input area is read again on every tick, so text typed during a run is picked up
			// at the current cursor.
			String input = jtaInput.getText();
			if (inputFormat == IOFormat.ASCII)
			{
				if (input.length() <= inputCursor)
				{
					return; // nothing to do
				}
				// Example: with input ab the first delivery places 97 ('a') and moves the cursor
				// to 1; the next places 98 after the flag has been released.
				char ch = input.charAt(inputCursor++);
				// set ch in simulator input
				RegisterFunctions r = comp.getRegisterByName(Computer.R_SIM_IN);
				r.setValue(ch);
				
				// update simulator status flag
				simulatorHasInput.setValue(1);
			}
			else
			{
				// In HEX and DEC modes the text is split on runs of whitespace and the cursor
				// counts tokens: 1f 20 in HEX delivers 31, then 32.
				String [] inputTokens = input.split("[\\s]+");
				if (inputTokens.length <= inputCursor)
				{
					return; // nothing to do
				}
				if (inputTokens[inputCursor].length() == 0)
				{
					return;
				}
				// The cursor is advanced while the argument is evaluated, before parsing can fail;
				// the catch steps it back with --inputCursor so it names the bad token and points
				// at it again.
				try
				{
					// HEX input tokens are hexadecimal, DEC input tokens decimal.
					int value = Integer.parseInt(inputTokens[inputCursor++].trim(), inputFormat == IOFormat.DEC ? 10 : 16);
							
					// set value in simulator input
					RegisterFunctions r = comp.getRegisterByName(Computer.R_SIM_IN);
					r.setValue(value);
					
					// update simulator status flag
					simulatorHasInput.setValue(1);
				}
				catch(NumberFormatException e) 
			    {  
					JOptionPane.showMessageDialog(null, "ComputerSimulator.setupInput - Number format on: >" + inputTokens[--inputCursor] + "<");
					// Clearing the flag ends processing after this tick, in the step loops and in
					// processRun.
					runningFlag = false; // stop the run
				}
			} // end else {} for use hex input
		} // end if input is free
		return;
	} // end setupInput

	/*************************************************/
	private void processTick(boolean updateView)
	/*************************************************/
	{
		if (runningFlag)  // end run if flag set new instruction can be null if stop is encountered
		{
			// Input is offered before executing, so a value pending in the input area is visible
			// to this tick's instruction.
			setupInput();
			// Kept because execute returns the next instruction or null, and on null the finished
			// instruction is still needed to tell a halt from a failed match.
			Instruction instToDo = currentInstruction; // in case current is set to null
			currentInstruction = currentInstruction.execute();
			if (currentInstruction == null)
			{
				if (instToDo.getHaltFlag())
				{
			    	JOptionPane.showMessageDialog(
			    			null, 
			    			"ComputerSimulator.processTick\nHalt instruction encountered\nEnd Simulation");
				}
				else
				{
					JOptionPane.showMessageDialog(
							null, 
							"ComputerSimulator.processTick - No matching conditions: \n" + instToDo);
				}
				// If setupInput already cleared the flag over a bad token, this tick has still
				// executed, and the branch below ends the run the same way.
				runningFlag = false;
			}
			if (runningFlag)
			{
				// Only single-tick steps pass true, so full runs and instruction steps skip the
				// per-tick message and memory redraw.
				if (updateView)
				{
					jtaMessages.append("Next Instruction:\n" + currentInstruction.toString() + "\n");
					updateMemoryDisplay();
				}
			}
			else
			{
				jtaMessages.append("Simulation over");
				// Back to level 1: Run, Next I, Next T and Kill are disabled until the next Reset.
				enableButtons(1);
			}
			updateDisplay();
		} // end if runningFlag
	} // end processTick

	/*************************************************/
	private void processInstruction(boolean updateView)
	/*************************************************/
	{
		if (runningFlag)
		{
			// PCold and PCnew bracket the instruction so the memory display can highlight the old
			// and new program counter positions.
			comp.ram.PCold = getPCValue();
			// One tick runs before the loop so it does not stop at once when the current
			// instruction already is startCycle. Ticks then continue until the cycle comes back
			// round to startCycle or the run ends.
			processTick(false);
			while (runningFlag && currentInstruction != startCycle)
			{
				processTick(false); // default updateView=false to help with performance
			}
			comp.ram.PCnew = getPCValue();
			if (updateView)
			{
				updateDisplay();
				comp.ram.updatePCHighlights();
			}
		}
	} // end processInstruction

	/*************************************************/
	private void processRun()
	/*************************************************/
	{
		// skipUpdate is set during the loop and cleared afterwards, followed by one full memory
		// redraw.
		comp.ram.skipUpdate = true;
		// Runs whole instructions until runningFlag is cleared by a halt, a failed match, bad
		// input or Kill.
		while (runningFlag)
		{
			processInstruction(false);
		}
		comp.ram.skipUpdate = false;
		updateMemoryDisplay();
	} // end processRun

	/*************************************************/
	private void startRun()
	/*************************************************/
	{
		// set run flag
		runningFlag = true;
		// Input restarts at the beginning of the input area, and the input register and its flag
		// are zeroed so no value is left pending from an earlier run.
		inputCursor = 0;
		RegisterFunctions simulatorInput = comp.getRegisterByName(Computer.R_SIM_IN);
		simulatorInput.setValue(0);
		RegisterFunctions simulatorHasInput = comp.getRegisterByName(Computer.F_SIM_IN);
		simulatorHasInput.setValue(0);

		// clear messages
		jtaMessages.setText("Starting simulation\n");
		
		// set pc = start
		setRegister(pcName, pcStart);
		// The first instruction in loading order whose isInitialInstruction is true becomes
		// current; if none is, currentInstruction keeps its earlier value.
		for (Instruction i : comp.instructionSet)
		{
			if (i.isInitialInstruction())
			{
				currentInstruction = i;
				break;
			}
		}
		
		// set enabled buttons: following load or reset: enable assembly-able, assembler, run, next, etc
		enableButtons(2); // enable first level: set, load, etc, plus run, kill, next, etc
		updateDisplay();
	} // end startRun

	/*************************************************/
	public void runWork()
	/*************************************************/
	{
		// Cleared before execute, so the memory redraw at the end of the same actionPerformed call
		// is skipped while the worker runs.
		noThreadFlag = false;
		runTask = new RunTask();
		runTask.execute();
	} // end runWork
	
	/* ************************************************/
	private class RunTask extends SwingWorker<Void, Void>
	/*************************************************/
	{
		@Override
		public Void doInBackground()
		{
			// doInBackground runs on a worker thread; runType NONE, or any other value, does
			// nothing but still sets noThreadFlag back.
			switch (runType)
			{
			case TICK:
				processTick(true);
				break;
			case INSTRUCTION:
				processInstruction(true);
				break;
			case END:
				processRun();
				break;
			default:
				break;
			}
			noThreadFlag = true;
			return null;
		}
		
	} // end RunTask
	
	/*************************************************/
	public void killRun() // set by kill run button
	/*************************************************/
	{
		// The worker checks runningFlag between ticks, so a tick already under way finishes before
		// the loop ends.
		runningFlag = false;
		jtaMessages.append("Simulation over");
		// Back to level 1 so the run has to be started again with Reset.
		enableButtons(1);
		updateDisplay();
		JOptionPane.showMessageDialog(
				null, 
				"Stop run: Simulation Killed by user.");
	}

	/*************************************************/
	public void actionPerformed(ActionEvent ae)
	/*************************************************/
	{
		// Each control is compared against the event source in separate ifs; the one that matches
		// runs its action and all other tests fail.
		Object source = ae.getSource();
		if (source == fmAsm)
		{
			// toggleDisplay also reapplies the divider positions, so the remaining panes take the
			// freed space.
			toggleDisplay(assp);
		}
		if (source == fmNew)
		{
			// New, Save, Save As and Print only write their name to standard output.
			System.out.println("New");
		}
		if (source == fmOpen)
		{
			// open a dialog to get a file name
			readFile(null);
		}
		if (source == fmSave)
		{
			System.out.println("Save");
		}
		if (source == fmSaveAs)
		{
			System.out.println("Save As");
		}
		if (source == fmPrint)
		{
			System.out.println("Print"); // modify for particular simulator
		}
		if (source == fmQuit)
		{
			System.exit(0);
		}
		if (source == hmAbout)
		{
			JOptionPane.showMessageDialog(
					null, 
					aboutMessage);
		}
		if (source == hmHelpS)
		{
			helpFrameS.setVisible(true);
		}
		if (source == hmHelpC)
		{
			helpFrameC.setVisible(true);
		}
		if (source == hmHelpA)
		{
			helpFrameA.setVisible(true);
		}
		if (source == jbRun || source == cmRun)
		{
			runType = RunType.END;
			runWork();
		}
		if (source == jbNextInstruction || source == cmNextInst)
		{
			runType = RunType.INSTRUCTION;
			runWork();
		}
		if (source == jbNextTick || source == cmNextTick)
		{
			runType = RunType.TICK;
			runWork();
		}
		if (source == jbReset || source == cmReset)
		{
			startRun();
		}
		if (source == jbKillRun || source == cmKillRun)
		{
			killRun();
		}
		if (source == jbSetValue || source == cmSetValue)
		{
			setValueDialog();
		}
		
		if (source == jbClearR || source == cmClearR)
		{
			clearRegisters();
		}
		
		if (source == jbClearM || source == cmClearM)
		{
			clearMemory();
		}
		
		if (source == jbLoadFile || source == cmLoadF)
		{
			readFile(null);
		}
		
		if (source == jbLoadAsm || source == cmLoadA)
		{
			readAsmFile();
		}
		
		if (source == jbDump || source == cmDump)
		{
			dump();
		}
		
		if (source == jcbMemSize)
		{
			updateMemorySize();
		}
		if (source == jrbInputAscii)
		{
			updateIODisplay(jtaInput, IOFormat.ASCII);
		}
		if (source == jrbInputHex)
		{
			updateIODisplay(jtaInput, IOFormat.HEX);
		}
		if (source == jrbInputDec)
		{
			updateIODisplay(jtaInput, IOFormat.DEC);
		}
		if (source == jrbOutputAscii)
		{
			updateIODisplay(jtaOutput, IOFormat.ASCII);
		}
		if (source == jrbOutputHex)
		{
			updateIODisplay(jtaOutput, IOFormat.HEX);
		}
		if (source == jrbOutputDec)
		{
			updateIODisplay(jtaOutput, IOFormat.DEC);
		}
		// After any action while no worker is running, the memory area is redrawn from ram.
		if (noThreadFlag)
		{
			updateMemoryDisplay(); // probably does not need to be done all the time
		}
	} // end actionPerformed
	
	/*************************************************/
	void updateMemorySize()
	/*************************************************/
	{
		// The combo box index i becomes 2^i columns, so index 2 shows 4 words per line; the
		// address area is passed along with the new column count.
		comp.ram.setColumns(power(2, jcbMemSize.getSelectedIndex()), jtaMemAddr);
		updateMemoryDisplay();
	}
	
	/*************************************************/
	int power(int base, int exp)
	/*************************************************/
	{
		// Multiplies base into the result exp times: power(2, 3) is 8; an exp of 0 or less returns
		// 1.
		int result = 1;
		for (int i=0; i < exp; i++)
		{
			result *= base;
		}
		return result;
	} // end power

	/*************************************************/
	public void updateIODisplay(JTextArea display, IOFormat type)
	/*************************************************/
	{
		// Only the input and output areas are handled. Choosing the format already in use returns
		// without redrawing, and the input area keeps the typed text, read in the new format.
		if (display == jtaInput)
		{
			inputFormat = type;
			return;
		}
		else
		{
			if (display != jtaOutput)
			{
				return;
			}
			if (type == outputFormat)
			{
				return;
			}
			// updateDisplay also uses outputFormat, so values printed later appear in the newly
			// chosen format.
			outputFormat = type;
		}
		
		// the output area is redrawn from the output values in the output format
		String displayText = "";
		// Same formatting as updateDisplay: values 72 and 105 redraw as Hi in ASCII or 48 69 in
		// HEX.
		for (int value : valuesOut)
		{
			switch (outputFormat)
			{
			case HEX:
				displayText += Integer.toHexString(value) + " ";
				break;
			case ASCII:
				displayText += Character.toString((char) value);
				break;
			case DEC:
				displayText += String.format("%,d ", value);
				break;
			}
		}
		display.setText(displayText);
	} // end updateIODisplay

	/*************************************************/
	public void dump()
	/*************************************************/
	{
		// Replaces the message area with instruction memory, control memory, the RTL instruction
		// set and the assembler, each as its own toString produces it.
		jtaMessages.setText("");
		jtaMessages.append("Instruction Memory:\n" + comp.iram +"\n");
		jtaMessages.append("Control Memory:\n"     + comp.cram + "\n");
		jtaMessages.append("RTL Instruction Set:\n" + comp.toStringInstructionSet());
		jtaMessages.append(comp.asm.toString()); // assembler
	} // end Dump()

	/*************************************************/
	public void itemStateChanged(ItemEvent ie)
	/*************************************************/
	{
		// Logs the item event to standard output.
		System.out.println("item event: " + ie);
	}
	
	
} // end ComputerSimulatorFrame
