import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs that the simulator opens while a test drives it: records each
 * message, fills an input dialog or a file chooser where the test says what to give, and presses
 * OK.
 */
class DialogAnswerer {
	final List<String> messages = new CopyOnWriteArrayList<String>();
	/** what an input dialog is given */
	volatile String input;
	/** what a file chooser selects; null cancels it */
	volatile File file;

	DialogAnswerer() {
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog)
				SwingUtilities.invokeLater(() -> answer((JDialog) e.getSource()));
		}, AWTEvent.WINDOW_EVENT_MASK);
	}

	private void answer(JDialog dialog) {
		JFileChooser chooser = find(dialog, JFileChooser.class, null);
		if (chooser != null) {
			if (file == null) { chooser.cancelSelection(); }
			else { chooser.setSelectedFile(file); chooser.approveSelection(); }
			return;
		}
		JOptionPane pane = find(dialog, JOptionPane.class, null);
		messages.add(String.valueOf(pane.getMessage()));
		if (pane.getWantsInput()) find(pane, JTextField.class, null).setText(input);
		find(pane, JButton.class, "OK").doClick();
	}

	/**
	 * @return the first component of the type inside c, with this text when text isn't null
	 */
	static <T extends Component> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) return found;
			}
		return null;
	}
}
