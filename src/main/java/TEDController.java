/*
 * Connects the window, the parser and the machine: validate reads the alphabet, tape and rule
 * fields and hands them to TEDParser together with this controller. loadMachine keeps the machine
 * to run plus a copy, so that reload can restore the starting state. Save and load use a text file
 * holding an alphabet line, a tape line and then the rule lines. The step, run, halt, ludicrous
 * and serial-number methods act on currentTM, so they need a validated machine, and the interface
 * keeps those buttons disabled until then. The update methods pass machine progress on to the
 * window.
 */
import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JOptionPane;

/*--------------------------------------------------------------------------------------------------*
 * This class is the Controlling Body.  The class has a TEDInterface object created and held in the *
 * class, and it controls the data flow between the interface, the parser and the machine.          */

public class TEDController
{
	/**
	 * Built as a field initializer, so creating a controller opens the window, since the interface
	 * shows itself in its constructor.
	 */
	TEDInterface gui = new TEDInterface( this );
	TEDTM currentTM = null;
	TEDTM backupTM;

	int headAt;

	/* Called by the gui when the validate button is clicked; the parsing is done by TEDParser. */
	public boolean validate()
	{
		StringBuffer alph = new StringBuffer( gui.alphabetTF.getText() );
		StringBuffer tape = new StringBuffer( gui.tapeTF.getText() );
		StringBuffer rule = new StringBuffer( gui.rulesTA.getText() );
		return new TEDParser().validate( alph , tape , rule , this );
	}

	public void loadMachine( TEDTM load )
	{
		currentTM = load;
		// The copy is what reload later swaps in as the running machine.
		backupTM = load.copy();
	}

	public void doSave()
	{
		try
		{
			FileDialog fd = new FileDialog( gui , "Output File" , FileDialog.SAVE );
			fd.show();
			// FileDialog gives a null file name when the dialog is cancelled, so nothing is
			// written.
			if( fd.getFile() == null ) return;
			PrintWriter pw = new PrintWriter( new FileWriter( 
				new File( fd.getDirectory() , fd.getFile() ) ) );
			pw.println( gui.alphabetTF.getText() );
			pw.println( gui.tapeTF.getText() );
			// Once a machine exists, its rules are written from the machine, one tuple per line
			// with a trailing comma, between brace lines; otherwise the raw rule text is copied.
			if( currentTM != null )
			{
				pw.println( "{" );
				for( Iterator i = currentTM.stateMap.keySet().iterator() ; i.hasNext() ; )
					for( Iterator j = currentTM.stateMap.get( i.next() ).getArray().iterator() ; j.hasNext() ; )
						pw.println( ( (TED5tuple) j.next() ).toString() + "," );
				pw.println( "}" );
			}
			else
				pw.println( gui.rulesTA.getText() );
			pw.close();
			JOptionPane.showMessageDialog( null , "File Successfully Saved" );
		}
		catch( Exception e ) { JOptionPane.showMessageDialog( null , "The File did NOT save successfully." ); }
	}

	public void doLoad()
	{
		try
		{
			FileDialog fd = new FileDialog( gui , "Input File" , FileDialog.LOAD );
			fd.show();
			if( fd.getFile() == null ) return;
			BufferedReader br = new BufferedReader( new FileReader( 
				new File( fd.getDirectory() , fd.getFile() ) ) );
			gui.alphabetTF.setText( br.readLine() );
			gui.tapeTF.setText( br.readLine() );
			StringBuffer sb = new StringBuffer();
			// The third line, normally "{", is kept as it is.
			sb.append(br.readLine());
			StringBuffer rule = null;
			try
			{
				// Each later line has its spaces stripped and is appended, until a line containing
				// "}", which is not appended; at end of file readLine gives null, new
				// StringBuffer(null) throws, and the empty catch keeps what was gathered. For
				// example "{", "(q0, a, b, R, q1),", "}" yields "{(q0,a,b,R,q1),", which becomes
				// "{(q0,a,b,R,q1)}".
				rule = new StringBuffer( br.readLine() );
				while( rule.indexOf( "}" ) == -1 )
				{
					while( rule.indexOf( " " ) != -1 )
						rule.deleteCharAt( rule.indexOf( " " ) );
					sb.append( rule );
					rule = new StringBuffer( br.readLine() );
				}
				// replace the trailing comma with the closing bracket
				sb.deleteCharAt( sb.length() - 1 );
				sb.append( '}' );
			}
			catch( Exception e ) {}
			gui.rulesTA.setText( sb.toString() );
			br.close();
		}
		catch( Exception f ) { gui.alphabetTF.setText( "" ); gui.tapeTF.setText( "" ); gui.rulesTA.setText( "" );
			JOptionPane.showMessageDialog( null , "The File failed to load." ); }
	}

	/* this just calls the step method in lower classes. */
	public void stepSpeed()
	{
		currentTM.stepSpeed();
	}

	/* runs the machine on its own thread. */
	public void runSpeed()
	{
		// The machine runs on its own thread (TEDTM must be Runnable), which leaves the event
		// thread free to handle the Halt button.
		new Thread( currentTM ).start();
	}

	public void ludicrousSpeed()
	{
		try
		{
			FileDialog fd = new FileDialog( gui , "Output File" , FileDialog.SAVE );
			fd.show();
			// If the dialog is cancelled, the machine is not run.
			if( fd.getFile() == null ) return;
			PrintWriter pw = new PrintWriter( new FileWriter(
				new File( fd.getDirectory() , fd.getFile() ) ) );
			currentTM.ludicrousSpeed( pw );
		}
		catch( Exception e ) { return; }
	}

	public void doHalt()
	{
		currentTM.halt();
	}

	public void reload()
	{
		// The caret is cleared at the old head position before the swap; afterwards currentTM
		// refers to the backup, whose head may sit elsewhere.
		gui.uncarat( currentTM.getTapeHeadPos() );
		currentTM = backupTM;
		// A fresh copy is taken so a later reload does not reuse the machine that is about to run.
		backupTM = currentTM.copy();
		gui.resetTape();
		gui.carat( currentTM.getTapeHeadPos() );
		gui.tupleListTA.setText( " " );
		gui.statusBoxTA.setText( " " );
	}

	public StringBuffer printSerialNumber()
	{
		return currentTM.makeSerialNumber();
	}

	public void updateStatusBox( TED5tuple tuple ) { gui.updateStatusBox( tuple ); }

	public void updateTape( int current ) { gui.updateTape( current ); }

	public void updateRuleDisplay( String update ) { gui.updateRuleDisplay( update ); }

}
