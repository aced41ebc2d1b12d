/*
 * MIDlet entry point: the first startApp creates an AppController bound to this MIDlet, and later
 * calls do nothing; pause and destroy just report the change.
 */
package main;

import javax.microedition.midlet.MIDlet;

import unnamed.AppController;

public final class Midlet extends MIDlet
{
    private boolean started = false;

    public final void startApp()
    {
        if (started == false)
        {
            started = true;
            new AppController(this);
        }
    }

    public final void pauseApp()
    {
        notifyPaused();
    }
    
    public final void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
