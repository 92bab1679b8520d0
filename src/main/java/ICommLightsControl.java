/**
 * Lights that show data being sent to and received from the host.
 */
interface ICommLightsControl
{
	/** turn the transmit light on [fTransmit==true] or off */
	public void transmitLight( boolean i_fTransmit);
	/** turn the receive light on [fReceive==true] or off */
	public void receiveLight( boolean i_fReceive);
}
