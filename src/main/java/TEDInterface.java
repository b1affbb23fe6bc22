/*
 * Builds the main window: a scrolling two-row tape strip with 4096 cell labels above 4096 index
 * labels, input fields for the alphabet, tape and rules, two display areas and the control
 * buttons. Each button's listener calls a handler ending in BAP, which changes which buttons are
 * enabled and then passes the request to TEDController. The controller calls back into updateTape,
 * updateStatusBox, updateRuleDisplay, carat, uncarat and resetTape. Tape text is read straight
 * from the controller's currentTM, so those methods need a validated machine. The head is marked
 * by a caret that replaces the index label under the head cell.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/*--------------------------------------------------------------------------------------------------*
 * This class holds the interface for the program: the tape display, the text areas and the buttons *
 * that make the machine move.  Button presses are passed on to the controller.                     */

/* Generic GUI holder */
public class TEDInterface extends JFrame
{

	JLabel alphabetL, tapeL, rulesL;
	JTextField alphabetTF, tapeTF;
	JTextArea rulesTA;
	/**
	 * Lists the rules applied so far, newest first.
	 */
	JTextArea tupleListTA;
	/**
	 * Describes the single rule applied most recently.
	 */
	JTextArea statusBoxTA;
	JButton validateB, saveB, loadB, haltB, runSpeedB, stepSpeedB, ludicrousSpeedB, reloadB;


	TEDController controller;

	/* These labels are to represent the tape. */

	JLabel tapeXm5L, tapeXm4L, tapeXm3L, tapeXm2L, tapeXm1L, tapeXL, tapeXp1L, tapeXp2L, tapeXp3L, tapeXp4L, tapeXp5L,
		   tapeIm5L, tapeIm4L, tapeIm3L, tapeIm2L, tapeIm1L, tapeIL, tapeIp1L, tapeIp2L, tapeIp3L, tapeIp4L, tapeIp5L;
	/**
	 * cells[i] shows tape cell i, and numbers[i] shows either i padded to five characters or the
	 * caret when the head is at i.
	 */
	JLabel[] cells = new JLabel [ 4096 ];
	JLabel[] numbers = new JLabel [ 4096 ];
	JScrollPane tapeSP;
	JPanel tapePanel;

	JButton serialNumberB;

	public TEDInterface( TEDController parentController )
	{
		controller = parentController;

		/* make labels for text fields */
		alphabetL = new JLabel( "Enter the Alphabet:" );
		tapeL = new JLabel( "Enter the Initial Tape:" );
		rulesL = new JLabel( "Enter the Rule Set:" );

		/* generate text fields so you can enter stuff */
		alphabetTF = new JTextField( 20 );
		tapeTF = new JTextField( 20 );

		/* make and place text area for entering rules in */
		rulesTA = new JTextArea( "" , 5 , 12 );
		rulesTA.setLineWrap( true );
		JScrollPane rulesSP = new JScrollPane( rulesTA , JScrollPane.VERTICAL_SCROLLBAR_ALWAYS , JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

		/* make text area to display list of 5-tuples */
		tupleListTA = new JTextArea( " " , 5 , 12 );
		tupleListTA.setLineWrap( true );
		JScrollPane tupleListSP = new JScrollPane( tupleListTA , JScrollPane.VERTICAL_SCROLLBAR_ALWAYS , JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

		/* make text are to show the one rule that is currently being executed */
		statusBoxTA = new JTextArea( "" , 5 , 15 );
		statusBoxTA.setLineWrap( true );
		JScrollPane statusBoxSP = new JScrollPane( statusBoxTA , JScrollPane.VERTICAL_SCROLLBAR_ALWAYS , JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

		/* buttons buttons buttons */
		validateB = new JButton( "Validate" );
		saveB = new JButton( "Save" );
		loadB = new JButton( "Load" );
		haltB = new JButton( "Halt" );
		stepSpeedB = new JButton( "Step Speed" );
		runSpeedB = new JButton( "Run Speed" );
		ludicrousSpeedB = new JButton( "Ludicrous Speed" );
		reloadB = new JButton( "Reload TM" );

		/* These buttons cannot event until after the validate button has been pressed */
		stepSpeedB.setEnabled( false );
		runSpeedB.setEnabled( false );
		ludicrousSpeedB.setEnabled( false );
		haltB.setEnabled( false );
		reloadB.setEnabled( false);

		/* Print Serial Number Button */
		serialNumberB = new JButton( "Print Serial Number" );
		serialNumberB.setEnabled( false );

		/* make labels to reflect tape cells */
		tapeXm5L = new JLabel( "    " );
		tapeXm4L = new JLabel( "    " );
		tapeXm3L = new JLabel( "    " );
		tapeXm2L = new JLabel( "    " );
		tapeXm1L = new JLabel( "    " );
		tapeXL = new JLabel( "    " );
		tapeXp1L = new JLabel( "    " );
		tapeXp2L = new JLabel( "    " );
		tapeXp3L = new JLabel( "    " );
		tapeXp4L = new JLabel( "    " );
		tapeXp5L = new JLabel( "    " );
		tapeIm5L = new JLabel( "    " );
		tapeIm4L = new JLabel( "    " );
		tapeIm3L = new JLabel( "    " );
		tapeIm2L = new JLabel( "    " );
		tapeIm1L = new JLabel( "    " );
		tapeIL = new JLabel( "    " );
		tapeIp1L = new JLabel( "    " );
		tapeIp2L = new JLabel( "    " );
		tapeIp3L = new JLabel( "    " );
		tapeIp4L = new JLabel( "    " );
		tapeIp5L = new JLabel( "    " );

		/* make panel for the tape */
		tapePanel = new JPanel();
		// With two rows and zero columns, GridLayout works out the column count from the child
		// count: 8192 labels give 4096 columns, filled row by row, so the cells added first form
		// the top row.
		tapePanel.setLayout( new GridLayout( 2 , 0 ) );
		tapePanel.setFont( new Font( Font.MONOSPACED , 12 , 0 ) );

		/* make scroll pane for tape */
		tapeSP = new JScrollPane( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED , JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
		int a;
		/* first row holds the tape cells, second row holds their indices */
		for( a = 0 ; a < 4096 ; a++ )
		{
			// Every cell starts as a blank marker until validation fills it from the machine.
			cells[ a ] = new JLabel( "_    " );
			tapePanel.add( cells[ a ] );
		}
		for( a = 0 ; a < 4096 ; a++ )
		{
			numbers[ a ] = new JLabel( padIndex( a ) );
			tapePanel.add( numbers[ a ] );
		}
		tapeSP.getViewport().add( tapePanel );

		GridBagLayout gb = new GridBagLayout();
		JPanel panel = new JPanel(); panel.setLayout( gb );
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		// The layout starts at gridy 2. The labels and fields stack in column 0 on rows 2 to 6,
		// rulesSP sits at (0,7) five rows tall, the tuple list at (2,7) and the status box at
		// (3,7). The button rows then fall at 13, 14 and 15: validate, step, halt; save, run,
		// reload; load, ludicrous, serial.
		c.gridx = 0;              c.gridy = 2;   c.gridwidth = 1;
		panel.add( alphabetL , c );             c.gridy++;
		panel.add( alphabetTF , c );             c.gridy++;
		panel.add( tapeL , c );             c.gridy++;
		panel.add( tapeTF , c );             c.gridy++;
		panel.add( rulesL , c );             c.gridy++;
		c.gridheight = 5;
		panel.add( rulesSP , c );             c.gridx += 2;
		panel.add( tupleListSP , c );        c.gridx++;
		panel.add( statusBoxSP , c );        c.gridx = 0; c.gridy += 6;
        c.gridwidth = 1; c.gridheight = 1;
		panel.add( validateB , c );              c.gridx++;
		panel.add( stepSpeedB , c );            c.gridx++;
		panel.add( haltB , c );              c.gridy++; c.gridx -= 2;
        panel.add( saveB , c );              c.gridx++;
		panel.add( runSpeedB , c );              c.gridx++;
		panel.add( reloadB, c);              c.gridy++; c.gridx -= 2;
		panel.add( loadB , c );              c.gridx++;
		panel.add( ludicrousSpeedB , c );    c.gridx++;
		panel.add( serialNumberB , c );

		setTitle( "T.E.D.: Turing Educational Device" );
		setSize( 700 , 500 );
		//add them to the container
		getContentPane().add( tapeSP , BorderLayout.NORTH );
		getContentPane().add( panel , BorderLayout.CENTER );
		show();
		//close screen
		addWindowListener( new TEDClosure( this ) );
		/* These next lines attach the handlers to the buttons. */
		validateB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { validateBAP( e ); } } );
		serialNumberB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { serialNumberBAP( e ); } } );
		saveB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { saveBAP( e ); } } );
		loadB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { loadBAP( e ); } } );
		haltB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { haltBAP( e ); } } );
		stepSpeedB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { stepSpeedBAP( e ); } } );
		runSpeedB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { runSpeedBAP( e ); } } );
		ludicrousSpeedB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { ludicrousSpeedBAP( e ); } } );
		reloadB.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { reloadBAP( e ); } } );
	}

	public void validateBAP( ActionEvent ev )
	{
		if( controller.validate() ) //if it's only valid if controller say it is
		{
			for( int x = 0 ; x < 4096 ; x += 1 )
			{
				// Every cell and index label is redrawn, which clears any caret left by an earlier
				// machine.
				cells[ x ].setText( controller.currentTM.getTapeCel( x ) );
				numbers [ x ].setText( padIndex( x ) );
			}
			int t = controller.currentTM.getTapeHeadPos();
			// Marks the head and scrolls the strip so the head cell is visible.
			numbers[ t ].setText( "^    " );
			Rectangle r2 = cells[ t ].getBounds();
			tapePanel.scrollRectToVisible( r2 );
			tupleListTA.setText( " " );
			statusBoxTA.setText( " " );
			// The run controls are enabled only after a successful validation; on failure nothing
			// here changes.
			stepSpeedB.setEnabled( true );
			runSpeedB.setEnabled( true );
			ludicrousSpeedB.setEnabled( true );
			haltB.setEnabled( true );
			reloadB.setEnabled( true );
			serialNumberB.setEnabled( true );
			JOptionPane.showMessageDialog( null , "Validation Successful" );
		}
	}

	public void saveBAP( ActionEvent ev )
	{
		controller.doSave();
	}

	public void loadBAP( ActionEvent ev )
	{
		// Loading replaces the text, so every run control is disabled until validation builds a
		// new machine.
		haltB.setEnabled( false );
		runSpeedB.setEnabled( false );
		stepSpeedB.setEnabled( false );
		ludicrousSpeedB.setEnabled( false );
		reloadB.setEnabled( false );
		serialNumberB.setEnabled( false );
		controller.doLoad();
	}

	public void haltBAP( ActionEvent ev )
	{
		// Re-enables everything that runSpeedBAP disabled, then stops the machine.
		haltB.setEnabled( true );
		runSpeedB.setEnabled( true );
		stepSpeedB.setEnabled( true );
		ludicrousSpeedB.setEnabled( true );
		reloadB.setEnabled( true );
		serialNumberB.setEnabled( true );
		controller.doHalt();
	}

	public void stepSpeedBAP( ActionEvent ev )
	{
		controller.stepSpeed();
	}

	public void runSpeedBAP( ActionEvent ev )
	{
		// While the run thread is active only Halt stays usable, so stepping or reloading cannot
		// interleave with it.
		haltB.setEnabled( true );
		runSpeedB.setEnabled( false );
		stepSpeedB.setEnabled( false );
		ludicrousSpeedB.setEnabled( false );
		reloadB.setEnabled( false );
		serialNumberB.setEnabled( false );
		controller.runSpeed();
	}

	public void ludicrousSpeedBAP( ActionEvent ev )
	{
		controller.ludicrousSpeed();
	}

	public void reloadBAP( ActionEvent ev )
	{
		// The controller restores the machine first, then the controls are enabled; serialNumberB
		// is left as it was.
		controller.reload();
		haltB.setEnabled( true );
		runSpeedB.setEnabled( true );
		stepSpeedB.setEnabled( true );
		ludicrousSpeedB.setEnabled( true );
		reloadB.setEnabled( true );
		tupleListTA.setText( " " );
		statusBoxTA.setText( " " );
	}

	public void updateTape( int current )
	{
		// Redraws only the changed cell and scrolls it into view.
		cells[ current ].setText( controller.currentTM.theTape[ current ] + "    " );
		Rectangle r1 = cells[ current ].getBounds();
		tapePanel.scrollRectToVisible( r1 );
	}

	public void uncarat( int current )
	{
		// Restores the plain index, undoing carat; callers must pass the old head position before
		// the head moves.
		numbers[ current ].setText( padIndex( current ) );
	}

	public void carat( int current )
	{
		numbers[ current ].setText( "^    " );
	}

	public void resetTape()
	{
		// Refreshes the cell row only; the caret row is handled separately by carat and uncarat.
		for( int a = 0 ; a < 4096 ; a++ )
		{
			cells[ a ].setText( controller.currentTM.getTapeCel( a ) );
		}
	}

	public void updateRuleDisplay( String s )
	{
		// Inserting at offset 0 puts the newest rule at the top.
		tupleListTA.insert( s + "\n" , 0 );
	}

	/* Turns the index into a string padded with trailing spaces to at least five characters. */
	public String padIndex( int i )
	{
		// Pads with trailing spaces to five characters, matching the width of "^    ": 7 gives "7"
		// plus four spaces, 4095 gives "4095 ", and 12345 is returned unchanged.
		String s = i + "";
		while( s.length() < 5 )
		{
			s += " ";
		}
		return s;
	}

	public void updateStatusBox( TED5tuple tuple )
	{
		statusBoxTA.setText( "" );
		statusBoxTA.append( "In state: " + tuple.getInitialState() + "\n" );
		statusBoxTA.append( "Character being Read: " + tuple.getReadChar() + "\n" );
		statusBoxTA.append( "Character to Write: " + tuple.getWriteChar() + "\n" );
		// Upper-casing accepts 'l' as left; any other direction is reported as right.
		if( Character.toUpperCase( tuple.getDirection() ) == 'L' )
			statusBoxTA.append( "Moving LEFT" + "\n" );
		else
			statusBoxTA.append( "Moving RIGHT" + "\n" );
		statusBoxTA.append( "Transitioning to State: " + tuple.getFinalState() );
	}

	public void serialNumberBAP( ActionEvent e )
	{
		// JOptionPane shows the returned StringBuffer as its text.
		JOptionPane.showMessageDialog( null , controller.printSerialNumber() );
	}
}
