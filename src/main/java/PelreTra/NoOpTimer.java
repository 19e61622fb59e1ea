/*
 * A TimeTracker whose reset does nothing and whose elapsed time is always -1.
 */
package PelreTra;

final class NoOpTimer extends TimeTracker
{
  public NoOpTimer()
  {
    super(null);
  }
  
  @Override
  public void reset() {}
  
  @Override
  public long getElapsed()
  {
    return -1L;
  }
}
