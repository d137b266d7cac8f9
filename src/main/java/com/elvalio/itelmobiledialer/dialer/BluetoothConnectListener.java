/*
 * Reacts when the Bluetooth headset profile proxy connects: it reads the connected headset list,
 * closes the proxy, stores the count on the call screen and shows a toast. Exactly one connected
 * headset sends a "start_bluetooth" broadcast under the "from_call" key, and any other count sends
 * "stop_bluetooth". A later disconnect of the headset profile clears the stored proxy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

final class BluetoothConnectListener
  implements BluetoothProfile.ServiceListener
{
  final CallFrameGUIActivity callFrameActivity;

  BluetoothConnectListener(CallFrameGUIActivity callFrameActivity)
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
      Log.d("Tbrook", "Enters");
      List connectedDevices = callFrameActivity.bluetoothHeadset.getConnectedDevices();
      callFrameActivity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, callFrameActivity.bluetoothHeadset);
      Log.d("Tbrook", "Connected headset count : " + connectedDevices.size());
      callFrameActivity.connectedHeadsetCount = connectedDevices.size();
      // Only a count of exactly 1 counts as on, so two connected headsets take the else branch
      // just as zero does.
      if (callFrameActivity.connectedHeadsetCount == 1)
      {
        Toast.makeText(callFrameActivity, "bluetooth on", Toast.LENGTH_LONG).show();
        callFrameActivity.sendDialerBroadcast("from_call", "start_bluetooth");
      }
      else
      {
        Toast.makeText(callFrameActivity, "No connected device", Toast.LENGTH_LONG).show();
        callFrameActivity.sendDialerBroadcast("from_call", "stop_bluetooth");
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
