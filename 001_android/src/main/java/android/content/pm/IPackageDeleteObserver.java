/*
 * Declares a callback for the outcome of a package deletion, reported either as a package name
 * with a return code or as a success flag alone.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract interface IPackageDeleteObserver
  extends IInterface
{
  public abstract void packageDeleted(String packageName, int returnCode);
  
  public abstract void packageDeleted(boolean succeeded);
  
  public static abstract class Stub
    extends Binder
    implements IPackageDeleteObserver
  {
    /**
     * Subclasses that do not override this method throw a RuntimeException here instead of
     * returning a binder.
     */
    public IBinder asBinder()
    {
      throw new RuntimeException("asBinder() not implemented.");
    }
  }
}
