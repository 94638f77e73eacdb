/*
 * Contract for objects whose debug mode can be switched on or off.
 */
package com.braviza.publiclock.view.wheelpicker;

public interface IDebug {

    void setDebug(boolean debug);

}
