/**
 * User-interface callbacks for a connection: waiting for the host, prompting for security data,
 * reporting host and connection problems, and showing remote message boxes.
 */
interface IUIControl
{
	public void waitForHost( int iTime);
	public void setSession( ISessionControl session);
	public boolean getUserSecurityData( SecurityData securityData, boolean fReprompt);
	public void oldHost();
	public void unableToConnect();
	public boolean noFileTransfer();
	public void connectionLost();
	public void hostBusy();
	public void remoteMsgBox( String strMessage, boolean fIcon);
}
