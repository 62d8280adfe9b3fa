package com.evsanor.natvieInfo;

import android.content.Context;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

  /**
   * The device's first IPv4 address outside loopback, on Wi-Fi and mobile data alike; null when it
   * has none, as when it is offline.
   */
  public static String getIpAddress(Context context) {
    try {
      for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
          if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
            return address.getHostAddress();
          }
        }
      }
    } catch (SocketException e) {
      Log.e("NetworkUtils", " get IP address ERROR :" + e.getMessage());
    }
    return null;
  }
}
