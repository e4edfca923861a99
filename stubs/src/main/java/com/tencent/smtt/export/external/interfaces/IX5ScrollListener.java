// Stand-in for the web engine's over-scroll listener interface.
package com.tencent.smtt.export.external.interfaces;

public interface IX5ScrollListener {
    boolean onOverScroll(int scrollX, int scrollY, int clampedX, int clampedY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
