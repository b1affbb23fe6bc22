import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Window listener that disposes of its parent and exits the program when the window closes. */

class TEDClosure extends WindowAdapter
{
	private final TEDInterface pp;
	TEDClosure( TEDInterface parent ) { pp = parent; }
	public void windowClosing( WindowEvent ev ) { pp.dispose(); System.exit( 0 ); }
}
