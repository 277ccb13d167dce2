package socket;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import es30.common.context;

public class common {

	/**
	 * This device's Wi-Fi IPv4 address as dotted text; 0.0.0.0 while no Wi-Fi is connected.
	 */
	public static String getLocalIpAddress(){
		WifiManager wifi = (WifiManager) context.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
	}
}
