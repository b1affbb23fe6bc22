import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Window listener that disposes of its parent and exits the program when the window closes. */

class TEDClosure extends WindowAdapter
{
	private final TEDInterface parent;
	TEDClosure( TEDInterface parent ) { this.parent = parent; }
	/**
	 * Exits with status 0 after disposing the frame, which also ends any running machine thread.
	 */
	public void windowClosing( WindowEvent ev ) { parent.dispose(); System.exit( 0 ); }
}
