/*
 * Turns three user-typed text buffers (an alphabet, a starting tape and a brace-enclosed rule
 * list) into the fields finalAlphabet, finalTape, setInMiddle and finalRules, then hands them to a
 * new TEDTM through the controller. validate calls parseAlphabet, parseTapeInput and parseRules in
 * that order. The later two check characters against finalAlphabet, so the alphabet must be parsed
 * first. Each parser reads with consumeChar, which removes what it reads, so the caller's buffers
 * are emptied as they are parsed. A syntax problem shows a dialog built by parseError or
 * parseRuleError from an ERROR_MESSAGES entry, and the parser returns false.
 */
import java.util.Vector;

import javax.swing.JOptionPane;

public class TEDParser{
    
    /**
     * Scratch position used only by getState: the length of the state text it cuts off the front
     * of the buffer.
     */
    int endIndex;     
    /**
     * Alphabet symbols in input order, with '_' appended after a successful parse; e.g. "(1,0,2)"
     * becomes "102_". indexOf on this buffer is the membership test for tape and rule characters.
     */
    StringBuffer finalAlphabet;
    /**
     * True when the tape text began with '@'; passed to TEDTM with the tape.
     */
    boolean setInMiddle;
    StringBuffer finalTape;
    /**
     * TED5tuple rules in input order; a new Vector is made on each parseRules call.
     */
    Vector finalRules;
    
    /**
     * Each constant is an index into ERROR_MESSAGES, so its value must equal its message's
     * position there; UNEXPECTED_EOA (18) and UNEXPECTED_EOT (19) are the last two entries.
     */
    private static final int EMPTY_ALPHABET=0;
    private static final int EXPECTED_LP=1;
    private static final int UNEXPECTED_RP=2;
    private static final int NO_RP=3;
    private static final int CHAR_NOT_IN_ALPHABET=4;
    private static final int REPEATED_CHARACTER=5;
    private static final int RESERVED_CHARACTER=6;
    private static final int UNEXPECTED_EOA=18;
    private static final int UNEXPECTED_EOT=19;
    
    private static final int EXPECTED_COMMA=7;
    private static final int EXPECTED_LB=8;
    private static final int INVALID_START_STATE=9;
    private static final int R_EXPECTED_LP=10;
    private static final int READ_CHAR_ERROR=11;
    private static final int WRITE_CHAR_ERROR=12;
    private static final int FINAL_STATE_ERROR=13;
    private static final int EXPECTED_RP=14;
    private static final int INVALID_DIRECTION=15;
    private static final int UNEXPECTED_CHAR=16;
    private static final int UNEXPECTED_EOF=17;
    

    /**
     * Twenty messages, indexed 0 to 19 by the constants above.
     */
    private static final String[] ERROR_MESSAGES={
	"There is no Alphabet for TED to parse.  Please \n"+
        "enter an Alphabet and push the VALIDATE button again.\n",

        "The first character in the Alphabet must be the left \n" +
        "parenthesis '('.  Please change the Alphabet and push the VALIDATE \n" +
        "button again.",
 
	"The right parenthesis ')' denotes the end of the alphabet.\n"+
	"  This character has been encountered in an unexpected place.  Please\n" +
	" alter your Alphabet and push the VALIDATE button again.\n",

	"The right parenthesis ')' denotes the end of the \n"+
        "alphabet.  This character is missing.  Please alter your Alphabet \n"+
        "and push the VALIDATE button again.\n",

	"Every Character in the tape must also be in the alphabet.\n"+
	"  Please either remove the character from the tape or alter the alphabet.\n",
	
	"A character can only appear once in the alphabet.  Please remove the character from the alphabet.\n",
	
	"This is a reserved character.  Please remove the character from the Alphabet.\n",

	"There was a comma expected.  Commas separate separate \n" +
        "entries in a given input as well as individual rules.\n",

        "The first character in a rule set is the left brace.  Please alter the tape and press the \n" +
        "VALIDATE button again.\n",  

	"The first item in a 5-tuple is the current state.  This character must be an integer.  Please change the \n"+
	"character from the tape or alter the alphabet and press the VALIDATE button again.\n",

	"The first character of a single Rule must be the left \n"+
        "parenthesis '('.  Please change the appropriate rule and push the \n"+
	"VALIDATE button again.",

	"This character is not in your Alphabet.  TED can only \n"+
        "read characters from the Alphabet.  Please either alter the Alphabet or \n"+
	"the appropriate rule and the push the VALIDATE button again.\n",

	"The character you are attempting to write is not in \n"+
	"your alphabet.  Please either alter the Alphabet or the appropriate \n"+
	"rule and the push the VALIDATE button again. \n",
	
	"The Final State is not an integer  Please alter the appropriate rule and the push the \n"+
	"VALIDATE button again.\n",

	"Each rule must end with a right parenthesis.  Please either alter the Alphabet or the \n"+
	"appropriate rule and the push the VALIDATE button again.",
	
	"The directional part of the 5-tuple must be a capital L or R.  Please alter the appropriate rule and the push the VALIDATE button again.",
	
	"The character found was not expected, please alter the Alphabet or the appropriate rule and push the VALIDATE button again.",
	
	"The rules input has unexpectedly ended.  Please ensure that all of your input is entered into the text field.\n",
	
	"The alphabet input has unexpectedly ended.  Please ensure that all of your input is entered into the text field.\n",
	
	"The tape input has unexpectedly ended.  Please ensure that all of your input is entered into the text field.\n"
	};
	

    /* This method runs the validation and initializes the TEDTM with locally created fields.
     */  
    public boolean validate(StringBuffer alphabetIn,StringBuffer tapeIn, StringBuffer ruleIn, TEDController controller){

	// The && chain short-circuits, so a failed parse skips the ones after it and at most one error
	// dialog appears per validation.
	if(parseAlphabet(alphabetIn) && 
	   parseTapeInput(tapeIn) && 
	   parseRules(ruleIn)){
	    controller.loadMachine(new TEDTM(setInMiddle,finalAlphabet,finalTape,finalRules,controller));
	    return true;
	}
	else
	    return false;
    }
    
    /* Returns the text up to the next ',' or ')' and removes it from the StringBuffer. */
    public String getState(StringBuffer tempStep){
	 // Scans from the start to the first ',' or ')' or the end; the delimiter stays in the buffer
	 // for the caller. For "12,a,..." the result is "12" and the buffer then begins with ",".
	 endIndex=0;
	while(endIndex<tempStep.length() && tempStep.charAt(endIndex)!=',' && tempStep.charAt(endIndex)!=')'){
	    endIndex++;
	 }
	 String tempstring = tempStep.substring(0,endIndex);
	 // Deleting index 0 endIndex times removes exactly the returned text from the caller's buffer,
	 // since the StringBuffer is changed in place.
	 for(int j=0; j<endIndex;j++){
	     tempStep=tempStep.deleteCharAt(0);
	 }
	 return tempstring;
     }
    
    /**
     * Builds a message naming the stage, the exception label, the offending character when given,
     * and the help text for messageNumber, then shows it in a modal dialog with no parent window.
     */
    public void parseError(String exception, String badChar, String location, int messageNumber){
	 StringBuffer errorString = new StringBuffer("");
	 errorString.append("An Exception has been raised while: "+ location + "\n"+"\n");
	 errorString.append("The type of exception raised is: "+exception+"\n");
	 if(badChar!=null){
	     errorString.append("TED stumbled over this character:" +badChar+"\n"+"\n");
	 } 
	 errorString.append(ERROR_MESSAGES[messageNumber]+"\n");
	 JOptionPane.showMessageDialog(null,errorString);
     }

   /**
    * Like parseError, but also reports tupleNumber, the zero-based index of the rule being parsed.
    */
   public void parseRuleError(String exception, String badChar, int tupleNumber, String location, int messageNumber){
	StringBuffer errorString = new StringBuffer("");
	errorString.append("An Exception has been raised while:"+ location+"\n");
	errorString.append("TED Faulted on rule number: "+tupleNumber+"\n");
	errorString.append("The type of exception raised is: "+exception+"\n");
	if(badChar!=null){
	    errorString.append("TED stumbled over this character:" +badChar+"\n");
	}
	errorString.append(ERROR_MESSAGES[messageNumber]);
	JOptionPane.showMessageDialog(null,errorString);
    }
    
    /*This method is a wrapper for the charAt(0) and deleteCharAt(0) methods of StringBuffers.*/ 
    public char consumeChar(StringBuffer characterList){
	 // On an empty buffer charAt(0) throws StringIndexOutOfBoundsException; callers catch it as
	 // running out of input.
	 char tempChar = characterList.charAt(0);
	 characterList.deleteCharAt(0);
	 return tempChar;
     }

    public boolean parseAlphabet(StringBuffer alphabetInput){
	
	boolean moreChars=true;
	// Reset on each call so a second validation does not add to the previous alphabet.
	finalAlphabet = new StringBuffer(""); 
	char nextChar;
	
	try{
	    nextChar = consumeChar(alphabetInput);
	}
	catch(Exception e){
	    parseError("Empty Alphabet",null,"Parsing the Alphabet",EMPTY_ALPHABET);
	    return false;
	}

	// Accepts '(' then single-character symbols separated by commas, then ')'; text after ')' is
	// left unread. In "(ab)" the 'b' after 'a' is neither ',' nor ')' and raises UNEXPECTED_CHAR.
	if(nextChar == '('){
	    
	    try{
	    	nextChar=consumeChar(alphabetInput);
	    }
	    catch(Exception e){
		parseError("Unexpected End of Input",null,"Parsing the Alphabet",UNEXPECTED_EOA);
		return false;
	    }
	    
	    // "()" is rejected, so the alphabet holds at least one symbol besides '_'.
	    if(nextChar==')'){
		parseError("Unexpected )",")","Parsing the Alphabet",UNEXPECTED_RP);
		return false;
	    }
	    else{
		while(nextChar!=')'){ 
		    // '@' is the tape flag, '_' the appended blank and parentheses the delimiters, so none
		    // may be a symbol.
		    if(nextChar=='@' || nextChar=='_' || nextChar == '(' || nextChar ==')'){
			parseError("Reserved Character",nextChar+"","Parsing the Alphabet",RESERVED_CHARACTER);
			return false;
		    }
		    else{ 
			// In "(1,1)" the second '1' is already in finalAlphabet and is reported as
			// REPEATED_CHARACTER.
			if(finalAlphabet.indexOf(nextChar+"")==-1){
			    finalAlphabet.append(""+nextChar);

			    try{
				nextChar=consumeChar(alphabetInput);
				System.out.println("3, "+nextChar);
			    }
			    catch(Exception e){ 
				moreChars=false;
			    }
			    
			    if(moreChars){ 
				// A ',' is consumed and the character after it becomes the next symbol; a ')'
				// stays in nextChar so the while condition ends the loop.
				if(nextChar==',' || nextChar==')'){ 
				    if(nextChar==','){ 
					
					try{
					    nextChar=consumeChar(alphabetInput); 
					    // Rejects a comma directly before ')', as in "(1,)".
					    if(nextChar==')'){
						parseError("Unexpected Right Parenthese",null,"Parsing the Alphabet",UNEXPECTED_RP);
						return false;
					    }
					}
					catch(Exception e){
					    parseError("Unexpected End of Input",null,"Parsing the Alphabet",UNEXPECTED_EOA);
					    return false;
					}
				    }
				}
				else{
				    parseError("Expected , or )",null,"Parsing the Alphabet",UNEXPECTED_CHAR);
				    return false;
				}
			    }
			    else{
				// Input ended right after a symbol, as in "(1,0", so the closing ')' is missing.
				parseError("No )",null,"Parsing the Alphabet",NO_RP);
				return false;
			    }
			} 
			else{
			    parseError("Repeated Character",nextChar+"","Parsing the Alphabet",REPEATED_CHARACTER);
			    return false;
			}		
		    } 
		} 
		// '_' is added last, so tape and rule characters may use it without the user listing it.
		finalAlphabet.append('_');
		return true;
	    }
	} 
	else{
	    parseError("Expected (",""+nextChar,"Parsing the Alphabet",EXPECTED_LP);
	    return false;
	}	
    }
    

    public boolean parseTapeInput(StringBuffer tapeInput){
	finalTape = new StringBuffer(); 
	char nextChar;
	boolean moreChars = true;

	try{	
	    nextChar = consumeChar(tapeInput); 
	}
	catch(Exception e){
	    parseError("No Input Tape",null,"Parsing Tape",UNEXPECTED_EOT);
	    return false;
	}
	
	// A leading '@' is a flag, not a symbol: "@101" gives setInMiddle true and tape "101". A lone
	// "@" gives an empty tape and returns true.
	if(nextChar=='@'){
	    setInMiddle=true;
	    try{
		nextChar=consumeChar(tapeInput); 
	    }
	    catch(Exception e){
		moreChars=false;
	    }
	}
	else
	    setInMiddle=false; 
	
	while(moreChars){
	    // With alphabet "102_" the tape "101_101" is accepted whole, while "1x" fails at 'x'. The
	    // loop ends only when consumeChar throws at the end of the buffer.
	    if(finalAlphabet.indexOf(""+nextChar)!=-1){
		finalTape.append(nextChar);
		try{
		    nextChar=consumeChar(tapeInput);
		}
		catch(Exception e){
		    moreChars=false;
		}	
	    }
	    else{
		parseError("Character not in Alphabet",nextChar+"","Parsing Tape",CHAR_NOT_IN_ALPHABET);
		return false;
	    }
	}
	return true;
    }
    

    /**
     * Expects '{', then rules shaped (state,read,write,direction,state) separated by commas, then
     * '}'. A tuple is added to finalRules only once the character after its ')' is ',' or '}'.
     */
    public boolean parseRules(StringBuffer rulesInput){
	char nextChar;
	finalRules = new Vector(); 
	int tupleNumber=0;

	try{
	    nextChar=consumeChar(rulesInput); 
	}
	catch(Exception e){
	    parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
	    return false;
	}

	if(nextChar != '{'){
	    
	    parseRuleError("Expected {",""+nextChar,tupleNumber,"Parsing Rules",EXPECTED_LB);
	    return false;
	}
	else{
	    
	    try{
		nextChar=consumeChar(rulesInput); 	    
	    }
	    catch(Exception e){
		parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
		return false;
	    }

	    // Entered with nextChar holding a rule's first character; "{}" skips the loop and yields
	    // no rules.
	    while(nextChar!='}'){ 

		TED5tuple tempTuple = new TED5tuple(); 
		int previousState;
		int nextState;
		
		if(nextChar != '('){ 	
		    parseError("Expected (",""+nextChar,"Parsing the Rules",R_EXPECTED_LP);
		    return false;
		}
		try{ 
		    // getState takes the text up to the next ',' or ')'; anything Integer.parseInt
		    // rejects, including an empty field, is an invalid start state.
		    previousState = Integer.parseInt(getState(rulesInput));
		}
		catch(Exception e){  
		    parseRuleError("Invalid Initial State",null,tupleNumber,"Parsing the Rules",INVALID_START_STATE);
		    return false;
		}

		// Stored as the text of the parsed int, so "05" becomes "5".
		tempTuple.setInitialState(previousState+"");

		try{
		    nextChar=consumeChar(rulesInput);  
		}
		catch(Exception e){
		    parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
		    return false;
		}

		if(nextChar != ','){
		    parseRuleError("Expected ,",nextChar+"",tupleNumber,"Parsing the Rules",EXPECTED_COMMA);
		    return false;	
		}

		try{
		    nextChar=consumeChar(rulesInput);  
		}
		catch(Exception e){
		    parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
		    return false;
		}
		
		// Read and write characters are one character each and must be in finalAlphabet, so '_' is
		// allowed.
		if(finalAlphabet.indexOf(""+nextChar )==-1){
		    parseRuleError("Read Character Error",nextChar+"",tupleNumber,"Parsing the Rules",READ_CHAR_ERROR);
		    return false;
		}
		tempTuple.setReadChar(nextChar); 
		
		
		try{
		    nextChar=consumeChar(rulesInput);    
		}
		catch(Exception e){
		    parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
		    return false;
		}

		if(nextChar !=','){
		    parseRuleError("Expected ,",""+nextChar,tupleNumber,"Parsing the Rules",EXPECTED_COMMA);
		    return false;	
		}

		try{
		    nextChar=consumeChar(rulesInput);  
		}
		catch(Exception e){
		    parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
		    return false;
		}
		
		if(finalAlphabet.indexOf(""+nextChar)==-1){
		    parseRuleError("Write Character Error",nextChar+"",tupleNumber,"Parsing the Rules",WRITE_CHAR_ERROR);
		    return false;
		}
		tempTuple.setWriteChar(nextChar);
		

		try{
		    nextChar=consumeChar(rulesInput);   
		}
		catch(Exception e){
		    parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
		    return false;
		}


		// The nesting checks the remaining separators in order: ',' direction ',' final state ')'.
		// Each trailing else reports the separator that was missing.
		if(nextChar == ','){ 
		    
		    try{
			// Uppercased before the check, so 'l' and 'r' are stored as 'L' and 'R'.
			nextChar=Character.toUpperCase(consumeChar(rulesInput)); 
		    }
		    catch(Exception e){ 
			parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
			return false;
		    }

		    if(nextChar != 'L' && nextChar != 'R'){
			parseRuleError("Invalid Direction",nextChar+"",tupleNumber,"Parsing the Rules",INVALID_DIRECTION);
			return false;
		    }
		    tempTuple.setDirection(nextChar);

		    try{
			nextChar=consumeChar(rulesInput);  
		    }
		    catch(Exception e){  
			parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
			return false;
		    }
		    

		    if(nextChar == ','){
			
			try{
			    nextState = Integer.parseInt(getState(rulesInput)); 
			}
			catch(Exception e){
			    parseRuleError("Invalid Final State",null,tupleNumber,"Parsing the Rules",FINAL_STATE_ERROR);
			    return false;
			}
			
			tempTuple.setFinalState(nextState +"");
			
			try{
			    nextChar=consumeChar(rulesInput);  
			}
			catch(Exception e){
			    parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
			    return false;
			}
			
			
			// One more character decides: ',' means another rule follows, '}' ends the set, and
			// anything else is an error. Input ending here is reported as an unexpected end.
			if(nextChar == ')'){

			    try{
			    	nextChar=consumeChar(rulesInput);
			    }
			    catch(Exception e){
				parseRuleError("Unexpected End of Input",nextChar+"",tupleNumber,"Parsing the Rules",UNEXPECTED_EOF);
				return false;
			    }
			    
			    if(nextChar == ','){

				try{
				    // The character after the comma becomes nextChar for the next pass, where it
				    // must be '('.
				    nextChar=consumeChar(rulesInput); 		
				}
				catch(Exception e){
				    parseRuleError("Unexpected End of Input",null,tupleNumber,"Parsing Rules",UNEXPECTED_EOF);
				    return false;
				}

				finalRules.add(tempTuple);
				// Counts finished rules, so errors name the failing rule by its zero-based index.
				tupleNumber++;
			    }
			    else if(nextChar == '}'){ 
				// Returns from inside the loop; text after '}' is left unread.
				finalRules.add(tempTuple); 
				return true; 
			    }
			    else{
				parseRuleError("Unexpected Character",nextChar+"",tupleNumber,"Parsing the Rules",UNEXPECTED_CHAR);
				return false;
			    }
			}
			else{
			    parseRuleError("Expected )",""+nextChar,tupleNumber,"Parsing the Rules",EXPECTED_RP);
			    return false;
			}
			
		    }
		    else{
			parseRuleError("Expected ,",nextChar+"",tupleNumber,"Parsing the Rules",EXPECTED_COMMA);
			return false;
		    }
		} 
		else{
		    parseRuleError("Expected ,",""+nextChar,tupleNumber,"Parsing the Rules",EXPECTED_COMMA);
		    return false;
		}
	    }
	    // Reached when the set is empty or when '}' directly follows a rule's comma, as in
	    // "{(5,1,1,L,10),}".
	    return true;
	}
    }


    /**
     * Runs the parsers on sample input without a controller, so no machine is built. The alphabet
     * becomes "102_", the tape "101_101", and two rules are read.
     */
    public static void main(String[] args){  

	StringBuffer alphabet = new StringBuffer().append("(1,0,2)");
	StringBuffer tape = new StringBuffer().append("101_101");
	StringBuffer rule = new StringBuffer().append("{(5,1,1,L,10),(6,0,0,R,2)}");
	
	TEDParser foo = new TEDParser();
	foo.parseAlphabet(alphabet);
	foo.parseTapeInput(tape);
	foo.parseRules(rule);
	
    }
}
