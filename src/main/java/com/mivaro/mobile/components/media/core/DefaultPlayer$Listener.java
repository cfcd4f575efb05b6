/*
 * Empty interface with no methods, so implementing it requires no behavior.
 */
package com.mivaro.mobile.components.media.core;

public interface DefaultPlayer$Listener {}
