/*
 * Declares a callback that receives a package name and an integer return code for an install, and
 * pairs it with Binder through Stub.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract interface IPackageInstallObserver
  extends IInterface
{
  public abstract void packageInstalled(String packageName, int returnCode);
  
  public static abstract class Stub
    extends Binder
    implements IPackageInstallObserver
  {
    public IBinder asBinder()
    {
      throw new RuntimeException("asBinder() not implemented.");
    }
  }
}
