/* This is the class to hold the 5-tuple rules for the machine. */

public class TED5tuple
{
	/**
	 * Holds the state name the rule applies in; the status box shows it as "In state".
	 */
	String initialState;
	/**
	 * Holds the state the machine moves to after applying the rule; the status box shows it as
	 * "Transitioning to State".
	 */
	String finalState;
	char readChar;
	char writeChar;
	/**
	 * Holds the head move; the status box reports 'L' or 'l' as left and any other character as
	 * right, and no check is made here.
	 */
	char dir;

	public void setInitialState(String s)
	{
		initialState = s;
	}

	public String getInitialState()
	{
		return initialState;
	}

	public void setFinalState(String s)
	{
		finalState = s;
	}

	public String getFinalState()
	{
		return finalState;
	}

	public void setReadChar(char c)
	{
		readChar = c;
	}

	public char getReadChar()
	{
		return readChar;
	}

	public void setWriteChar(char c)
	{
		writeChar = c;
	}

	public char getWriteChar()
	{
		return writeChar;
	}

	public void setDirection(char c)
	{
		dir=c;
	}

	public char getDirection()
	{
		return dir;
	}

	/* Formats the rule as (initial, read, write, direction, final). */
	public String toString()
	{
		// String.concat throws NullPointerException on null, so both states must be set before
		// this is called; for example initial "q0", read 'a', write 'b', direction 'R', final "q1"
		// gives "(q0, a, b, R, q1)".
		return "(".concat(initialState).concat(", ").concat(readChar + "").concat(", ")
			.concat(writeChar + "").concat(", ").concat(dir + "").concat(", ")
			.concat(finalState).concat(")");
	}
	/**
	 * Sets each field and prints it back through its getter.
	 */
	public static void main(String[] args)
	{
		TED5tuple test = new TED5tuple();

		test.setInitialState("Initial State");
		System.out.println(test.getInitialState());

		test.setFinalState("final State");
		System.out.println(test.getFinalState());

		test.setReadChar('A');
		System.out.println(test.getReadChar());

		test.setWriteChar('B');
		System.out.println(test.getWriteChar());

		test.setDirection('A');
		System.out.println(test.getDirection());
	}
}
