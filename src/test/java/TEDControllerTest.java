/*
 * Tests the TED program's window by building a fresh controller and window for each test, typing
 * into the alphabet, tape and rules fields, and clicking buttons on the Swing event thread. Each
 * test then checks the tape cells, the head markers, the rule history, the status box, the written
 * files and the dialog messages. One daemon thread, started once for the class, answers every
 * modal dialog: it records the dialog's message in a shared queue, or gives a file dialog the file
 * held in a shared static field. A test must set that field before pressing a button that opens a
 * file dialog, and it reads messages in the order the dialogs appeared.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* Drives TEDController and its real TEDInterface the way TED.main joins them, pressing the buttons as a user would. */
public class TEDControllerTest
{
	/**
	 * In state 0 these rules swap a and b while moving right; on a blank they move left into state
	 * 1, which has no rules, so the machine halts. For example, abba becomes baab after five
	 * transitions.
	 */
	static final String SWAP_RULES = "{(0,a,b,R,0),(0,b,a,R,0),(0,_,_,L,1)}";
	static final String HALTED = "We have halted or crashed.";

	/* Messages of the dialogs the user has closed, and the file the user picks in a file dialog. */
	static final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
	/**
	 * Volatile because the test thread writes it and the user thread reads it on the event thread.
	 */
	static volatile File answer;

	/**
	 * A new temporary directory for each test, deleted after it, holds the saved and reported
	 * files.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	TEDController ted;
	TEDInterface gui;

	/* The modal dialogs block, so a user thread answers them: a message dialog is read and closed, a file dialog gets the file in answer.
	 * The user waits a moment before answering, and answers on the event thread, so that a dialog is closed only once it blocks. */
	@BeforeClass public static void startUser()
	{
		// The loop never ends on its own; any exception ends the thread, and after that no dialog
		// is answered.
		Thread user = new Thread( () -> {
			try
			{
				while( true )
				{
					for( Window w : Window.getWindows() )
						if( w instanceof Dialog && w.isShowing() )
						{
							Thread.sleep( 200 );
							// Because invokeAndWait returns only after the dialog is hidden, the
							// next pass over the windows sees it as no longer showing and cannot
							// answer it twice.
							SwingUtilities.invokeAndWait( () -> answer( (Dialog) w ) );
						}
					Thread.sleep( 50 );
				}
			}
			catch( Exception e ) { e.printStackTrace(); }
		} );
		user.setDaemon( true );
		user.start();
	}

	/**
	 * For a file dialog, the choice is set before hiding it, so the dialog reports that file as
	 * the user's pick. Any other dialog is read as a JDialog whose first content component is a
	 * JOptionPane, which is how message dialogs are built.
	 */
	static void answer( Dialog d )
	{
		if( d instanceof FileDialog )
		{
			( (FileDialog) d ).setDirectory( answer.getParent() );
			( (FileDialog) d ).setFile( answer.getName() );
		}
		else
			messages.add( String.valueOf( ( (JOptionPane) ( (JDialog) d ).getContentPane().getComponent( 0 ) ).getMessage() ) );
		// Hiding a modal dialog releases the code that is blocked showing it.
		d.setVisible( false );
	}

	@Before public void open()
	{
		// The queue is static and outlives each test, so clearing it stops a message left by an
		// earlier test from being read now.
		messages.clear();
		ted = new TEDController();
		gui = ted.gui;
	}

	/**
	 * Disposing the window keeps windows from piling up across tests, since the user thread scans
	 * all of them.
	 */
	@After public void close() { gui.dispose(); }

	/**
	 * If the click opens a modal dialog, the listener blocks, so press returns only after the user
	 * thread has closed that dialog.
	 */
	void press( JButton b ) throws Exception { SwingUtilities.invokeAndWait( b::doClick ); }

	String message() throws Exception
	{
		// Waits up to 20 seconds; poll returns null on timeout, which fails the assertion below.
		String m = messages.poll( 20 , TimeUnit.SECONDS );
		assertNotNull( "no dialog shown" , m );
		return m;
	}

	String validate( String alphabet , String tape , String rules ) throws Exception
	{
		gui.alphabetTF.setText( alphabet );
		gui.tapeTF.setText( tape );
		gui.rulesTA.setText( rules );
		press( gui.validateB );
		return message();
	}

	/**
	 * Joins the trimmed text of the cells from index from up to, but not including, index to.
	 */
	String cells( int from , int to )
	{
		StringBuilder sb = new StringBuilder();
		for( int i = from ; i < to ; i++ ) sb.append( gui.cells[ i ].getText().trim() );
		return sb.toString();
	}

	@Test public void validateShowsTapeAndHeadAndEnablesButtons() throws Exception
	{
		assertFalse( gui.stepSpeedB.isEnabled() );
		assertEquals( "Validation Successful" , validate( "(a,b)" , "abba" , SWAP_RULES ) );
		assertEquals( "abba_" , cells( 0 , 5 ) );
		// A number label shows a caret under the head and otherwise its own index, padded to five
		// characters.
		assertEquals( "^    " , gui.numbers[ 0 ].getText() );
		for( JButton b : new JButton[] { gui.stepSpeedB , gui.runSpeedB , gui.haltB , gui.ludicrousSpeedB , gui.reloadB , gui.serialNumberB } )
			assertTrue( b.getText() , b.isEnabled() );

		// A tape starting with @ is laid out with its first symbol at cell 2048, where the head
		// starts, so cell 0 then shows its index instead.
		assertEquals( "Validation Successful" , validate( "(a,b)" , "@ab" , SWAP_RULES ) );
		assertEquals( "_ab_" , cells( 2047 , 2051 ) );
		assertEquals( "^    " , gui.numbers[ 2048 ].getText() );
		assertEquals( "0    " , gui.numbers[ 0 ].getText() );
	}

	@Test public void validateShowsTheParsersMessage() throws Exception
	{
		String m = validate( "(a,b)" , "abc" , SWAP_RULES );
		assertTrue( m , m.contains( "TED stumbled over this character:c" ) );
		assertTrue( m , m.contains( "Every Character in the tape must also be in the alphabet." ) );
		assertFalse( gui.stepSpeedB.isEnabled() );
	}

	@Test public void stepSpeedMakesOneTransitionAPress() throws Exception
	{
		validate( "(a,b)" , "abba" , SWAP_RULES );
		press( gui.stepSpeedB );
		press( gui.stepSpeedB );
		// Two steps: a becomes b at cell 0 and b becomes a at cell 1, both moving right, which
		// leaves the head at cell 2. The rule list shows the newest rule first.
		assertEquals( "baba" , cells( 0 , 4 ) );
		assertEquals( "^    " , gui.numbers[ 2 ].getText() );
		assertEquals( "1    " , gui.numbers[ 1 ].getText() );
		assertTrue( gui.tupleListTA.getText().startsWith( "(0, b, a, R, 0)\n(0, a, b, R, 0)\n" ) );
		assertEquals( "In state: 0\nCharacter being Read: b\nCharacter to Write: a\nMoving RIGHT\nTransitioning to State: 0" , gui.statusBoxTA.getText() );
		assertTrue( messages.isEmpty() );
	}

	@Test public void stepSpeedStopsAtTheLeftEndOfTheTape() throws Exception
	{
		// The only rule moves left from cell 0 on the first step.
		validate( "(a)" , "a" , "{(0,a,a,L,0)}" );
		press( gui.stepSpeedB );
		assertEquals( "We ran off the left end of the tape." , message() );
		assertEquals( "^    " , gui.numbers[ 0 ].getText() );
	}

	@Test public void runSpeedRunsToTheHalt() throws Exception
	{
		// ab needs three transitions: a to b, b to a, then the blank rule leaves the tape as ba_.
		validate( "(a,b)" , "ab" , SWAP_RULES );
		press( gui.runSpeedB );
		assertFalse( gui.stepSpeedB.isEnabled() );
		assertEquals( HALTED , message() );
		assertEquals( "ba_" , cells( 0 , 3 ) );
		assertTrue( gui.tupleListTA.getText().startsWith( "(0, _, _, L, 1)\n(0, b, a, R, 0)\n(0, a, b, R, 0)\n" ) );
	}

	@Test public void haltStopsARunningMachine() throws Exception
	{
		// These rules bounce between cells 0 and 1 forever, so only Halt stops the machine; the
		// rule list staying the same over 1.5 seconds shows it has stopped.
		validate( "(a)" , "a" , "{(0,a,a,R,1),(1,_,_,L,0)}" );
		press( gui.runSpeedB );
		Thread.sleep( 1500 );
		press( gui.haltB );
		for( JButton b : new JButton[] { gui.stepSpeedB , gui.runSpeedB , gui.ludicrousSpeedB , gui.reloadB , gui.serialNumberB } )
			assertTrue( b.getText() , b.isEnabled() );
		Thread.sleep( 1500 );
		String rules = gui.tupleListTA.getText();
		Thread.sleep( 1500 );
		assertEquals( rules , gui.tupleListTA.getText() );
		assertTrue( messages.isEmpty() );
	}

	@Test public void ludicrousSpeedWritesTheReport() throws Exception
	{
		validate( "(a,b)" , "abba" , SWAP_RULES );
		// The answer is set before the press so that the report's file dialog picks this file. The
		// halt dialog comes first and the completion dialog second.
		answer = folder.newFile( "report.txt" );
		press( gui.ludicrousSpeedB );
		assertEquals( HALTED , message() );
		assertEquals( "Ludicrous Speed Report Complete (LSRC)" , message() );
		List<String> lines = Files.readAllLines( answer.toPath() );
		assertEquals( Arrays.asList( "Transition Number:1: (0, a, b, R, 0)" , "Transition Number:2: (0, b, a, R, 0)" ,
			"Transition Number:3: (0, b, a, R, 0)" , "Transition Number:4: (0, a, b, R, 0)" , "Transition Number:5: (0, _, _, L, 1)" ),
			lines.subList( 5 , 10 ) );
		assertTrue( lines.get( 4 ).startsWith( "abba_" ) );
		assertEquals( "The Final State of the Tape" , lines.get( 13 ) );
		assertTrue( lines.get( 17 ).startsWith( "baab_" ) );
	}

	@Test public void reloadPutsTheMachineBack() throws Exception
	{
		validate( "(a,b)" , "abba" , SWAP_RULES );
		press( gui.stepSpeedB );
		press( gui.stepSpeedB );
		press( gui.reloadB );
		assertEquals( "abba" , cells( 0 , 4 ) );
		assertEquals( "^    " , gui.numbers[ 0 ].getText() );
		// Reload puts the head back at cell 0, so cell 2 shows its index again, and it blanks the
		// status box.
		assertEquals( "2    " , gui.numbers[ 2 ].getText() );
		assertEquals( " " , gui.statusBoxTA.getText() );
		press( gui.stepSpeedB );
		// The next step starts from the original tape: a becomes b at cell 0, giving bbba with the
		// head at cell 1.
		assertEquals( "bbba" , cells( 0 , 4 ) );
		assertEquals( "^    " , gui.numbers[ 1 ].getText() );
	}

	@Test public void printSerialNumberShowsTheUnaryEncoding() throws Exception
	{
		validate( "(a,b)" , "abba" , SWAP_RULES );
		press( gui.serialNumberB );
		assertEquals( "111" + "10100100111" + "10010100111" + "10001000101011" + "1" , message() );
	}

	@Test public void saveThenLoadPutsTheMachineBack() throws Exception
	{
		validate( "(a,b)" , "abba" , SWAP_RULES );
		answer = folder.newFile( "machine.ted" );
		press( gui.saveB );
		assertEquals( "File Successfully Saved" , message() );
		// The saved file holds the alphabet line, the tape line, then one rule per line with a
		// trailing comma, between braces.
		assertEquals( Arrays.asList( "(a,b)" , "abba" , "{" , "(0, a, b, R, 0)," , "(0, b, a, R, 0)," , "(0, _, _, L, 1)," , "}" ),
			Files.readAllLines( answer.toPath() ) );

		gui.alphabetTF.setText( "" );
		gui.tapeTF.setText( "" );
		gui.rulesTA.setText( "" );
		press( gui.loadB );
		// Loading refills the fields with the rules in compact form, but the run buttons stay off
		// until the machine is validated again.
		assertFalse( gui.stepSpeedB.isEnabled() );
		assertEquals( "(a,b)" , gui.alphabetTF.getText() );
		assertEquals( "abba" , gui.tapeTF.getText() );
		assertEquals( SWAP_RULES , gui.rulesTA.getText() );
		press( gui.validateB );
		assertEquals( "Validation Successful" , message() );

		// This file does not exist, so the load fails and the rules field is cleared.
		answer = new File( folder.getRoot() , "missing.ted" );
		press( gui.loadB );
		assertEquals( "The File failed to load." , message() );
		assertEquals( "" , gui.rulesTA.getText() );
	}

	@Test public void closingTheWindowEndsTheProgram() throws Exception
	{
		// The manager allows every permission but turns System.exit into an exception, so the test
		// can check the exit code and the JVM keeps running. The finally block removes the manager
		// so that later tests run as usual.
		System.setSecurityManager( new SecurityManager() {
			public void checkPermission( Permission p ) {}
			public void checkExit( int status ) { throw new SecurityException( "exit " + status ); }
		} );
		try
		{
			gui.dispatchEvent( new WindowEvent( gui , WindowEvent.WINDOW_CLOSING ) );
			fail( "the program did not exit" );
		}
		catch( SecurityException e ) { assertEquals( "exit 0" , e.getMessage() ); }
		finally { System.setSecurityManager( null ); }
		assertFalse( gui.isDisplayable() );
	}

	@Test public void parserRejectsBadAlphabets() throws Exception
	{
		assertTrue( validate( "(a,@)" , "a" , SWAP_RULES ).contains( "This is a reserved character." ) );
		assertTrue( validate( "(a,a)" , "a" , SWAP_RULES ).contains( "A character can only appear once in the alphabet." ) );
		assertTrue( validate( "(a,b" , "a" , SWAP_RULES ).contains( "This character is missing." ) );
	}

	@Test public void parserRejectsBadRules() throws Exception
	{
		assertTrue( validate( "(a,b)" , "a" , "{(0,a,b,X,0)}" ).contains( "must be a capital L or R" ) );
		assertTrue( validate( "(a,b)" , "a" , "{(0,ab,R,0)}" ).contains( "There was a comma expected." ) );
		assertTrue( validate( "(a,b)" , "a" , "{(x,a,b,R,0)}" ).contains( "The first item in a 5-tuple is the current state." ) );
		// A lower-case direction letter is accepted.
		assertEquals( "Validation Successful" , validate( "(a,b)" , "a" , "{(0,a,b,r,0)}" ) );
	}
}
