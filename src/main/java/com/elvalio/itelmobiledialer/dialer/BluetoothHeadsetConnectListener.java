/*
 * Handles the headset profile proxy connecting. It reads the connected headset list, closes the
 * proxy and stores the count on the call screen. With exactly one headset it shows the localized
 * "bluetooth on" toast and broadcasts a start request. With any other count, zero or several, it
 * marks a Bluetooth resume as pending on the call screen and opens the system Bluetooth settings
 * screen. A disconnect of the headset profile clears the stored proxy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.List;

final class BluetoothHeadsetConnectListener
  implements BluetoothProfile.ServiceListener
{
  final CallFrameGUIActivity callFrameActivity;

  BluetoothHeadsetConnectListener(CallFrameGUIActivity callFrameActivity)
  {
    this.callFrameActivity = callFrameActivity;
  }
  
  @Override
  public final void onServiceConnected(int profile, BluetoothProfile proxy)
  {
    // Other profiles are ignored.
    if (profile == BluetoothProfile.HEADSET)
    {
      callFrameActivity.bluetoothHeadset = ((BluetoothHeadset)proxy);
      Log.d("Tbrook", "Enters in is checked");
      List connectedDevices = callFrameActivity.bluetoothHeadset.getConnectedDevices();
      callFrameActivity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, callFrameActivity.bluetoothHeadset);
      Log.d("Tbrook", "Connected headset count : " + connectedDevices.size());
      callFrameActivity.connectedHeadsetCount = connectedDevices.size();
      Log.d("Tbrook", "Connected headset count var: " + callFrameActivity.connectedHeadsetCount);
      if (callFrameActivity.connectedHeadsetCount == 1)
      {
        Toast.makeText(callFrameActivity, callFrameActivity.getString(R.string.bluetooth_on), Toast.LENGTH_SHORT).show();
        callFrameActivity.sendDialerBroadcast("from_call", "start_bluetooth");
      }
      else
      {
        // The flag is set before startActivity, so it is already in place when the settings screen
        // comes over the call screen.
        CallFrameGUIActivity.markBluetoothResumePending(callFrameActivity);
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("android.settings.BLUETOOTH_SETTINGS");
        callFrameActivity.startActivity(settingsIntent);
      }
    }
  }
  
  @Override
  public final void onServiceDisconnected(int profile)
  {
    if (profile == BluetoothProfile.HEADSET) {
      callFrameActivity.bluetoothHeadset = null;
    }
  }
}
