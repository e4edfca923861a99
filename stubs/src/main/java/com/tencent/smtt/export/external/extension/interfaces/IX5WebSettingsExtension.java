// Stand-in for the web engine's extended settings type (handed out, no member called).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
}
