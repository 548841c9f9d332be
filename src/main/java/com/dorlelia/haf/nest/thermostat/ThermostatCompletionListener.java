package com.dorlelia.haf.nest.thermostat;

import com.firebase.client.Firebase;
import com.firebase.client.Firebase.CompletionListener;
import com.firebase.client.FirebaseError;

/**
 * Completion callback for every ModeController write. It changes no thermostat state, so a failed
 * write is not retried.
 */
final class ThermostatCompletionListener implements CompletionListener {
  final ThermostatDevice thermostat;

  ThermostatCompletionListener(ThermostatDevice nestThermostat) {
    thermostat = nestThermostat;
  }

  @Override
  public final void onComplete(final FirebaseError error, final Firebase firebase) {
  }
}
