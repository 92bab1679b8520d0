import javax.swing.JFileChooser;

/*
File browsing dialog based on JFileChooser.
*/
class JFileBrowser extends JFileChooser
{
	/*
		Default constructor
	 */
	JFileBrowser()
	{
	}
	
	/**
		Start browsing in the given directory
		@param csDir Directory to start with
	 */
	JFileBrowser( String csDir )
	{
		super( csDir );
	}
}
