/*
 * Declares package delete, install and move requests, each taking an observer of the matching type
 * and integer flags; install also takes the installer package name.
 */
package android.content.pm;

import android.net.Uri;
import android.os.IInterface;

public abstract interface IPackageManager
  extends IInterface
{
  public abstract void deletePackage(String packageName, IPackageDeleteObserver observer, int flags);
  
  public abstract void installPackage(Uri packageUri, IPackageInstallObserver observer, int flags, String installerPackageName);
  
  public abstract void movePackage(String packageName, IPackageMoveObserver observer, int flags);
}
