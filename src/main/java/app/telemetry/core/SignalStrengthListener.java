/*
 * Converts each signal-strength update into a string in NetworkState.signalStrength. For GSM it
 * uses the GSM strength; otherwise the stored NetworkState.networkType selects the CDMA dBm, the
 * EVDO dBm or the GSM value.
 */
package app.telemetry.core;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class SignalStrengthListener extends PhoneStateListener {
    @Override
    public void onSignalStrengthsChanged(SignalStrength ss) {
        if (ss.isGsm()) {
            NetworkState.signalStrength = Integer.toString(ss.getGsmSignalStrength());
        } else if (NetworkState.networkType == 2) {
            NetworkState.signalStrength = Integer.toString(ss.getCdmaDbm());
        } else if (NetworkState.networkType == 3) {
            NetworkState.signalStrength = Integer.toString(ss.getEvdoDbm());
        } else {
            NetworkState.signalStrength = Integer.toString(ss.getGsmSignalStrength());
        }
    }
}
