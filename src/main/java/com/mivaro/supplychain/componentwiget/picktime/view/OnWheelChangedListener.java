/*
 * Declares no methods; implementers such as BaseWheelPick take on only its type.
 */
package com.mivaro.supplychain.componentwiget.picktime.view;

public interface OnWheelChangedListener {

}
