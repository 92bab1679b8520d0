/**
 * Receives the notifications of a {@link Timer}.
 */
interface ITimerHandler
{
	/** the timer started counting, or restarted after expiring on repeat */
	public void timerStarted( Timer obj);
	/** one pulse period of the timer has passed */
	public void timerPulse( Timer obj);
	/** the timer reached its duration */
	public void timerExpired( Timer obj);
	/** the timer was stopped */
	public void timerStopped( Timer obj);
}
