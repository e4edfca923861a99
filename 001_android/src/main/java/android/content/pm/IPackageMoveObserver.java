/*
 * Declares a callback receiving a moved package's name and return code.
 */
package android.content.pm;

import android.os.IInterface;

public abstract interface IPackageMoveObserver
  extends IInterface
{
  public abstract void packageMoved(String packageName, int returnCode);
}
