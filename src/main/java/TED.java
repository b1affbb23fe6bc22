/* This is the main class that launches the program by creating the controller. */

class TED
{
	public static void main( String args[] )
	{
		// Creating the controller builds and shows the whole window, so nothing more is needed
		// here.
		new TEDController();
	}
}
