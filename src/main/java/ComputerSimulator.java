import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Start window of the computer simulator.
 * 
 * Version conventions X.Y.Z
 *  -- increment X for major changes 
 *  -- increment Y for minor changes  
 *  -- increment Z for any change
 */
public class ComputerSimulator extends JFrame {
	static final long serialVersionUID = 123L;
	final static int versionA = 1;
	final static int versionB = 1;
	final static int versionC = 18;
	/**
	 * Built from the three parts, giving "1.1.18".
	 */
	final static String version = versionA + "." + versionB + "." + versionC;
	final static String copyrightNotice = "Program Copyright 2009-2019 by Alex Sample"
		+ String.format("\n Version: %s",version)
		+ "\n Recompiled 5-3-2023 by Example Archive";
    
	static final String aboutMessage =
		"Computer Simulator" +
		"\n" + copyrightNotice
	;
    

	/**
	 * Main method to execute program.
	 *
	 * @param args: command line arguments
	 */
	public static void main(String[] args) { new ComputerSimulator(); 	}

	public ComputerSimulator() {

		// This dialog is modal, so the start window only appears after it is dismissed.
		JOptionPane.showMessageDialog(null,copyrightNotice);
		JButton button = new JButton("New Computer Simulator");
		this.add(button);
		// Each click opens another independent simulator frame.
		button.addActionListener(e -> new ComputerSimulatorFrame());
		setTitle("Alex's Computer Simulator");
		// Closing this start window ends the whole program, including every frame opened from it.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setLocation(100, 100);
		pack();
		this.setVisible(true);
	}
}
