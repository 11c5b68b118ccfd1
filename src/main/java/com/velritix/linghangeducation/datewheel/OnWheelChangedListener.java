package com.velritix.linghangeducation.datewheel;

/**
 * Interface describing the listener that we use to get events from the wheel
 */
public interface OnWheelChangedListener {
   /**
    * Called when wheel changes state (scrolls or stays idle)
    *
    * @param wheel      the wheel view whose state has changed
    * @param oldValue   old absolute value
    * @param newValue   new absolute value
    */
   void onChanged(WheelView wheel, int oldValue, int newValue);

}
