import java.util.ArrayList;
import java.util.Iterator;

/*This class stores the 5-tuples of a single state. */

class TEDState{

    ArrayList tupleList;   

    /* Constructor.  Instantiates a new ArrayList */
    public TEDState(){
	tupleList = new ArrayList();
    }
    
    /* Adds a tuple to the list of tuples. */
    public void addTuple(TED5tuple toAdd){
	tupleList.add(toAdd);
    }

    /* This method takes a character C as an argument and then loops through the whole ArrayList until it finds a tuple that has as it's Read Character
       the value C.  It then returns that found tuple.  If no such tuple exists, null is returned. */
    public TED5tuple getTuple(char C){
	
	 TED5tuple temptuple;
	
	 // Returns the first tuple added with read character C, so a later tuple with the same read
	 // character is never returned. Returns null when none matches.
	 for(Iterator i = tupleList.iterator();i.hasNext(); ){
	     temptuple = (TED5tuple) i.next();
	     if(temptuple.getReadChar()==C)
		 return temptuple;
	 }
	
	return null; 
    }
    
    /* Returns the ArrayList of tuples in the order they were added. */
    public ArrayList getArray(){
	// This is the list itself, not a copy, so changes made through it alter this state.
	return tupleList;
    }

    /* Small test driver. */
    public static void main(String[] args){
	
	TEDState testState = new TEDState();
	
	TED5tuple testTuple1 = new TED5tuple();
	testTuple1.setInitialState("5");
	testTuple1.setFinalState("10");
	testTuple1.setReadChar('a');
	testTuple1.setWriteChar('c');
	testTuple1.setDirection('L');

	TED5tuple testTuple2 = new TED5tuple();
	testTuple2.setInitialState("5");
	testTuple2.setFinalState("10");
	testTuple2.setReadChar('b');
	testTuple2.setWriteChar('b');
	testTuple2.setDirection('L');

	testState.addTuple(testTuple1);
	testState.addTuple(testTuple2);
    }
}
