// Stand-in for the web engine's geolocation permission callback type (only passed on, never called).
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
}
