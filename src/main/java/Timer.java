import java.util.Date;

/**
 * Timer
 * <P>
 * A timer is a class that will count the elapsed time for you. You may
 * register a {@link ITimerHandler timer handler}by
 * {@link Timer#setHandler() setHandler()}that will be notified when the timer
 * starts, pulses, expires and stops. The <B>pulse</B> period may be adjusted
 * (in milliseconds) using {@link Timer#setPulse()setPulse()}which specifies
 * the number of milliseconds to wait before calling the
 * {@link ITimerHandler#timerPulse() timerPulse()} method on the registered
 * {@link ITimerHandler timer handler}. The timeout <B>duration </B>may also be
 * respecified from the default of 0 (infinite) by
 * {@link Timer#setDuration() setDuration()}(in seconds). If you specify a
 * timer <B>duration</B> other than the default 0, the timer will expire when at
 * least the specified number of seconds have elapsed and it will be stopped
 * unless you signal it to <B>repeat.</B> By using the
 * {@link Timer#setRepeat() setRepeat()}method you specifiy if you wish to
 * restart the timer each time it expires or if you wish to have the timer stop
 * after the specified number of seconds. Repetition rarely makes sense when
 * you do not have a fixed <B>duration </B>of time to wait for. You may always
 * obtain the elapsed time in seconds using the
 * {@link Timer#getElapsed() getElapsed()}method.
 */

public class Timer implements Runnable
{
  private Date startTime, stopTime;

  private Thread life = null;

  private int duration = 0;

  private int lastDuration = 0;

  private int pulse = 1000;

  private boolean repeat = false;

  private boolean running = false;

  private String name = Messages.getString("Timer.Timer_1"); //$NON-NLS-1$

  private ITimerHandler handler = null;

  Timer ()
  {
  }

  Timer (int dur)
  {
    this.setDuration(dur);
  }

  Timer (ITimerHandler handler)
  {
    this.setHandler(handler);
  }

  Timer (int dur, ITimerHandler handler)
  {
    this.setDuration(dur);
    this.setHandler(handler);
  }

  /**
   * <B>setDuration</B>
   * <P>
   * The <B>duration </B>parameter indicates the number of seconds to elapse
   * before the Timer expires. Timer durations of zero seconds are infinite.
   */

  public void setDuration (int secs)
  {
    // Zero or a negative value disables expiry, because run() tests duration > 0.
    duration = secs;
  }

  /**
   * <B>setRepeat</B>
   * <P>
   * The <B>repeat </B>parameter signals to the Timer that it should restart
   * itself once it has expired.
   */

  public void setRepeat (boolean rep)
  {
    repeat = rep;
  }

  /**
   * <B>setHandler</B>
   * <P>
   * The <B>handler </B>parameter registers a timer handler that will receive
   * notifications about the progress of the Timer.
   */

  public void setHandler (ITimerHandler hnd)
  {
    handler = hnd;
  }

  /**
   * <B>setPulse</B>
   * <P>
   * The <B>pulse </B>parameter indicates how frequently (in milliseconds) the
   * Timer will notify the handler of its progress.
   */

  public void setPulse (int inc)
  {
    // This is the wait in milliseconds between pulses. Zero makes wait() block until a notify or
    // interrupt, so no pulses occur.
    pulse = inc;
  }

  public void setName (String newName)
  {
    name = newName;
  }

  public int getDuration ()
  {
    return duration;
  }

  public boolean getRepeat ()
  {
    return repeat;
  }

  public ITimerHandler getHandler ()
  {
    return handler;
  }

  public int getPulse ()
  {
    return pulse;
  }

  public String getName ()
  {
    return name;
  }

  /**
   * <B>getElapsed</B>
   * <P>
   * Returns the number of seconds elapsed since the Timer was started.
   */

  public int getElapsed ()
  {
    // This depends on startTime, so it is only valid after the timer thread has started.
    return computeElapsedTime(new Date());
  }

  /**
   * <B>resetDuration</B>
   * <P>
   * Resets the duration of the timer to the value it had when it was last
   * started.
   */

  public void resetDuration ()
  {
    duration = lastDuration;
  }

  /**
   * <B>start</B>
   * <P>
   * Tells the Timer to begin its count.
   */

  public void start ()
  {
    // Each call starts a new thread. A thread started earlier keeps its own loop running until
    // stop() interrupts the one held in life.
    life = new Thread(this);
    life.start();
  }

  /**
   * <B>stop</B>
   * <P>
   * Tells the Timer to halt its count regardless of whether or not it has
   * expired.
   */

  public void stop ()
  {
    running = false;
    stopTime = new Date();

    // The handler is notified before the thread is interrupted, so the callback runs on the
    // caller's thread.
    if(null!=handler)handler.timerStopped(this);
    if (null != life)
    {
     life.interrupt();
     life = null;
    }
  }

  /*
   * Generates a timerPulse every pulse period.
   */
  public void run ()
  {
    running = true;

    // The duration is captured here so that resetDuration() can restore it after callers change it
    // while the timer runs.
    lastDuration = duration;
    startTime = new Date();

    if(null!=handler)handler.timerStarted(this);

    while (running)
    {
      try
      {
        waitHere(pulse);
      } catch (InterruptedException e)
      {
        // An interrupt from stop() ends the thread at once, without a final pulse or expiry
        // callback.
        return;
      }

      // Running is checked again after the wait because stop() may have cleared it while this
      // thread slept.
      if (running) if(null!=handler) handler.timerPulse(this);

      // Expiry is checked only once per pulse. With a 1000 ms pulse and a 3 second duration,
      // expiry fires between 3 and roughly 4 seconds after the start.
      if (duration > 0 && this.isExpired())
      {
        // notify caller that we've expired at least once...
       if(null!=handler) handler.timerExpired(this);

        // and stop unless we're looping...
        if(repeat)
        {
          // On repeat, only startTime is reset. The duration stays the same, so each cycle
          // measures the same span from the new start.
          running = true;
          startTime = new Date();

          if(null!=handler) handler.timerStarted(this);
        }
        else
        {
          stopTime = new Date();
          running = false;
        }
      }
    }
  }

  /**
   * <B>waitHere</B>
   * <P>
   * Causes the thread to wait up to the specified number of <B>milliseconds
   * </B> and then resume execution. You must wrap calls to this method with a
   * try/catch( InterruptedException ) block.
   */

  private synchronized void waitHere ( int msecs ) throws InterruptedException
  {
    // wait() needs the monitor, which is why this method is synchronized. It returns early on a
    // notify or a spurious wakeup.
    wait( msecs );
  }

  /**
   * <B>isRunning</B>
   * <P>
   * Returns true if the Timer is counting.
   */

  public boolean isRunning ()
  {
    return running;
  }

  /**
   * <B>isStopped</B>
   * <P>
   * Returns true if the Timer is not counting. This is the ! of
   * {@link Timer#isRunning() isRunning()}.
   */

  public boolean isStopped ()
  {
    return (running == false) ? true : false;
  }

  /**
   * <B>isExpired</B>
   * <P>
   * Returns true if the elapsed time has reached the duration.
   */

  public boolean isExpired ()
  {
    // check for timer expiration...

    if (computeElapsedTime(new Date()) >= duration)
      return true;
    else
      return false;
  }

  /*
   * Elapsed seconds since the start time, measured up to the given time while
   * running and up to the stop time otherwise.
   */

  private int computeElapsedTime (Date whenIs)
  {
    // Once the timer has stopped, elapsed time is frozen at stopTime. Calling this before the
    // first run() sets startTime throws a NullPointerException.
    Date endTime = running ? whenIs : stopTime;
    // Dividing by 1000 truncates toward zero, so 1999 ms after the start reads as 1 second. The
    // (int) cast is applied after the division.
    return (int) ((endTime.getTime() - startTime.getTime()) / 1000);
  }
}
