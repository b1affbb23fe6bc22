/*
 * Simulates a Turing machine on a fixed 4096-cell character tape, with its rules grouped per state
 * in a TreeMap keyed by state name. The constructor blanks the tape, writes the input starting at
 * the head position, and builds the state map, taking the first rule's initial state as the start
 * state. runTransition performs one step, and stepSpeed, run and ludicrousSpeed all drive it; a
 * null currentTuple afterwards is their signal to stop. makeSerialNumber encodes the whole rule
 * set as a string of zeros and ones.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

//A "dumb" Turing machine that does what it's told by TEDController.
public class TEDTM implements Runnable{
	/**
	 * Tape cells; '_' marks a blank.
	 */
	char[] theTape = new char[4096];
	TreeMap<String, TEDState> stateMap;
	
	/**
	 * Set by halt() or by running off either tape end; the loops in run and ludicrousSpeed test
	 * it.
	 */
	boolean halt;
	/**
	 * When neither running nor stepping is set, as in ludicrousSpeed, runTransition sends no tape
	 * updates to the controller.
	 */
	boolean running;
	boolean stepping;

	
	//generates the serial number of the current machine
	public StringBuffer makeSerialNumber()
	{
		StringBuffer serialNumber = new StringBuffer();
		//every number is preluded by three ones
		serialNumber.append("111");

		// TreeMap iterates keys in string order, so state "10" comes before "2".
		Iterator<String> stateArrayIterator = stateMap.keySet().iterator();
		while(stateArrayIterator.hasNext())
		{
			TEDState currentState = stateMap.get(stateArrayIterator.next());
			ArrayList<TED5tuple> ruleArray = currentState.getArray();
			for(TED5tuple currentTuple: ruleArray)
			{
				//elements are separated by a single one, tuples by exactly two ones
				
				//initial state
				for(int i=0; i < Integer.parseInt(currentTuple.getInitialState()); i++)
					serialNumber.append("0");
				serialNumber.append("1");
				
				//read character
				for(int i=-1; i<alphabet.indexOf(""+currentTuple.getReadChar()); i++)
					serialNumber.append("0");
				serialNumber.append("1");
				
				//write character
				for(int i=-1; i<alphabet.indexOf(""+currentTuple.getWriteChar()); i++)
					serialNumber.append("0");
				serialNumber.append("1");
				
				//direction
				if(currentTuple.getDirection() == 'L')
					serialNumber.append("0");
				else
					serialNumber.append("00");
				serialNumber.append("1");
				
				//Final state
			    for(int i=0; i<Integer.parseInt(currentTuple.getFinalState()); i++)
			    	serialNumber.append("0");
			    serialNumber.append("11");

			}
		}
		// The last tuple's closing "11" plus this one forms the trailing "111" that matches the
		// prelude.
		serialNumber.append("1");
		
		return serialNumber;
	}
	

	
	
	
	String currentStateKey;
	TED5tuple currentTuple;
	
	StringBuffer alphabet;
	
	int tapehead;
	TEDController controller;
	
	public TEDTM(boolean startCentered, StringBuffer currentAlphabet, StringBuffer input, Vector rules, TEDController callingObject)
	{
		controller = callingObject;
		alphabet = currentAlphabet;
		// Centred start puts the head at cell 2048; the input must fit between the head and cell
		// 4095.
		if(startCentered)
			tapehead = 2048;
		else
			tapehead = 0;
	
		
		
		initializeTape(input);
		initializeRules(rules);
	
	}
	
	public void initializeTape(StringBuffer input)
	{
		//blank the tape
		for(int i=0; i<4096; i++)
			theTape[i] = '_';
		//write the input onto the tape. Note: Here, the tapehead is the index of the first char of the input.
		for(int i=tapehead; i<=(input.length()-1)+tapehead; i++)
		theTape[i] = input.charAt(i-tapehead);
	}
	
	public void initializeRules(Vector rules)
	{
		stateMap = new TreeMap();
		// Rules must be non-empty, and the first rule decides the start state.
		currentStateKey = ((TED5tuple)rules.get(0)).getInitialState();
	
		TEDState temp;
		for(int i=0; i<rules.size(); i++)
		{
			TED5tuple ruleTemp = ((TED5tuple)rules.get(i));
			if(stateMap.get(ruleTemp.getInitialState()) == null)
			{
				temp = new TEDState();
				stateMap.put(ruleTemp.getInitialState(), temp);
				temp.addTuple(ruleTemp);
			}
			else
				stateMap.get(ruleTemp.getInitialState()).addTuple(ruleTemp);
			// Target states get an entry even without rules of their own, so the lookup in
			// runTransition finds a state for any move target.
			if(stateMap.get(ruleTemp.getFinalState()) == null)
			{
				temp = new TEDState();
				stateMap.put(ruleTemp.getFinalState(), temp);
			}

		}
	}

	public int getTapeHeadPos()
	{
		return tapehead;
	}
	
	public void stepSpeed()
	{
		(controller.gui).uncarat(tapehead);
		stepping = true;
		runTransition();
		stepping = false;
		if(currentTuple!=null)
			{
			(controller.gui).carat(tapehead);
			controller.updateRuleDisplay(currentTuple.toString());
			controller.updateStatusBox(currentTuple);
			}
	}
	
	
	
	public void run()
	{
		halt = false;
		// Loops once per second until halt() is called or no rule applies.
		while(halt == false)
		{
			(controller.gui).uncarat(tapehead);
			running = true;
			runTransition();
			running = false;
			if(currentTuple != null)
			{
				(controller.gui).carat(tapehead);
				controller.updateRuleDisplay(currentTuple.toString());
				controller.updateStatusBox(currentTuple);
			}
			else
				break;
					
			
			
			try{
			Thread.sleep(1000);
			}catch(Exception e){}
		}
	}
	public void ludicrousSpeed(PrintWriter out) throws IOException
	{
		halt = false;
		int counter = 0;
		
		out.println("The Initial State of the Tape");
        out.println("");
   
        out.println("===============================================================");
        out.println("");
        for(int j=0; j<4096; j++)
        out.print(""+theTape[j]);
        out.println("");
        
		// The 10000-transition cap bounds machines that never halt.
		while(halt == false && counter < 10000)
		{
			runTransition();
			if(currentTuple != null)
			{
				counter++;
				out.println("Transition Number:"+counter+": "+currentTuple.toString());
			}
			else
				break;
		}
		 out.println("");
         out.println("===============================================================");
         out.println("");
         out.println("The Final State of the Tape");
         out.println("");
         out.println("===============================================================");
         out.println("");
         for(int j=0; j<4096; j++)
         out.print(""+theTape[j]);
         out.println("");
         out.println("===============================================================");
         out.println("");
         // Closes the writer, so the caller cannot reuse it.
         out.close();
         JOptionPane.showMessageDialog(null, "Ludicrous Speed Report Complete (LSRC)");
         
	}
	
	
	public void runTransition()
	{
		TEDState currentState;

		char readChar = theTape[tapehead];
		
		currentState = stateMap.get(currentStateKey);
		currentTuple = currentState.getTuple(readChar);
	
		// No rule for this state and character: currentTuple stays null, which callers treat as
		// the stop signal.
		if(currentTuple==null)
		{
			JOptionPane.showMessageDialog(null, "We have halted or crashed.");
			return;
		}
		
		
		theTape[tapehead] = currentTuple.getWriteChar();


        if(stepping || running)
        controller.updateTape(tapehead);
		if(currentTuple.getDirection()=='L')
		{
			// At cell 0 a left move stops here, after the write but before the state change, so
			// currentStateKey keeps the old state.
			if(tapehead-1 < 0)
			{
				halt = true;
				JOptionPane.showMessageDialog(null, "We ran off the left end of the tape.");
				return;
			}
			tapehead--;
		}
		else
		{
			if(tapehead+1 > 4095)
			{
				halt = true;
				JOptionPane.showMessageDialog(null, "We ran off the right end of the tape.");
				return;
			}
			tapehead++;
		}
		currentStateKey = currentTuple.getFinalState();
	
	}
	public void halt()
	{
		halt = true;
	}

	public String getTapeCel(int index)
	{
		// Padded with four spaces for display.
		return theTape[index] + "    ";
	}
	public TEDTM()
	{
	}
	/**
	 * Only the tape is copied cell by cell; stateMap, alphabet and controller are the same
	 * objects, and the flags and currentTuple keep their defaults.
	 */
	public TEDTM copy()
	{
		TEDTM clone = new TEDTM();
		clone.tapehead = this.tapehead;
		clone.theTape = new char[4096];
		
		for(int i=0; i<4096; i++)
			clone.theTape[i] = theTape[i];
		
		clone.stateMap = this.stateMap;
		clone.currentStateKey = this.currentStateKey;
		
		clone.alphabet = alphabet;
		clone.controller = controller;
		
	
		return clone;
	}


}
