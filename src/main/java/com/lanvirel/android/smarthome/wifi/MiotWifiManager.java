/*
 * Moves the phone between a device's open access point and the network it was on before, and
 * reports each outcome to a MiotSmartConnectivityDeviceListener. connceToNewDevice records the
 * starting WifiInfo and joins the access point's SSID. It then waits for either a MiotConnectivity
 * change showing that SSID or a timer that fires after the given seconds.
 * reconnectToOriginalNetwork removes the current configuration, re-enables the saved original
 * network and waits the same way through a separate listener and timer. Both flows share one
 * MiotConnectivity and the stored original WifiInfo, and init must run first. Callbacks use code 1
 * for success and negative codes for failures.
 */
package com.lanvirel.android.smarthome.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvirel.android.smarthome.callback.MSmartConfigReceiver;
import com.lanvirel.android.smarthome.callback.MiotSmartConnectivityDeviceListener;
import com.lanvirel.android.smarthome.utils.NetworkUtils;
import com.lanvirel.android.smarthome.utils.ObjectUtils;
import com.lanvirel.android.smarthome.utils.PermissionCheckUitls;
import com.lanvirel.android.smarthome.wifi.MiotConnectivity.EvrivexConnectivityListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MiotWifiManager implements EvrivexConnectivityListener{
	private static MiotWifiManager instance = null;
	private Context mContext = null;
	private MSmartConfigReceiver mSmartConfigReceiver = null;
	/**
	 * WifiInfo of the network the phone was on before the first switch to a device access point.
	 * It is set only while null, so repeated connceToNewDevice calls keep the first one. It is
	 * cleared once the return to that network is confirmed.
	 */
	private WifiInfo _currentNetworkInfo = null;
	private WifiManager wifiManager = null;
	/**
	 * Network id of the access point configuration last enabled by connceToNewDevice. The timeout
	 * path removes this configuration when the join fails.
	 */
	private int	_networkId = NETID_UNKNOWN;
    /**
     * SSID of the target access point without quotes, compared against the unquoted current SSID.
     */
    private String apSsid = "";
	/**
	 * SSID passed to reconnectToOriginalNetwork. connectivityListener also accepts it as a
	 * successful return.
	 */
	private String routeName = "";
    private Handler timeoutHandler = null;
    /**
     * Timer of the return flow, kept apart from timeoutHandler so each flow cancels only its own
     * pending check.
     */
    private Handler timeoutAPHandler = null;
	/**
	 * Shared between both flows. connceToNewDevice replaces it each time, while
	 * reconnectToOriginalNetwork reuses it when present.
	 */
	private MiotConnectivity connectivity = null;
    private MiotSmartConnectivityDeviceListener smartConnectivityDeviceListener = null;
    
	/**
	 * Each constant carries a display string through stringValue. setWifiSecurity switches on the
	 * constant itself, not on that string.
	 */
	public static enum WifiSecurityType
	{
		WPA("WPA"),
        WPA2("WPA2_Personal"),
        WEP("WEP"),
        NONE("none");

        private String _stringValue;

        WifiSecurityType(String value)
        {
            this._stringValue = value;
        }

        public String stringValue()
        {
            return this._stringValue;
        }  
	}
	
	/**
	 * Matches the -1 that WifiManager.addNetwork returns on failure, and the ids that
	 * deleteConfiguredNetwork skips.
	 */
	public static final int NETID_UNKNOWN = -1;
	
	
	/**
	 * Lazily creates the single shared instance. The method is synchronized as well, so the inner
	 * lock only repeats that guard.
	 */
	public static synchronized MiotWifiManager getInstance() {
		if (instance == null) {
			synchronized (MiotWifiManager.class) {
				if (instance == null) {
					instance = new MiotWifiManager();
				}
			}
		}
		return instance;
	}
	
	public void setSmartConnectivityDeviceListener(
			MiotSmartConnectivityDeviceListener smartConnectivityDeviceListener) {
		this.smartConnectivityDeviceListener = smartConnectivityDeviceListener;
	}

	/**
	 * Keeps the context and looks up the WifiManager. Without this call connceToNewDevice returns
	 * at once, and the other methods would dereference null fields.
	 */
	public void init(Context ctx) throws Exception {
		mContext = ctx;
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

	}
	
	/**
	 * time is in seconds. Security is always NONE here, so wifipass never reaches the
	 * configuration.
	 */
	public void connceToNewDevice(final String ssid, String wifipass, int time) throws Exception
	{
		if(wifiManager == null) 
			return;
		// A second call cancels the timeout still pending from the first, so only the newest
		// attempt can report a timeout.
		if(timeoutHandler != null)
			timeoutHandler.removeCallbacksAndMessages(null);
		apSsid = ssid;
		WifiInfo currentNetworkInfo = wifiManager.getConnectionInfo();
        if (_currentNetworkInfo == null)
        {
        	_currentNetworkInfo = currentNetworkInfo;
        }
		
		// The quoted SSID produced here is what the saved configurations are matched against. For
		// example, "Dev_AP" becomes "\"Dev_AP\"", which matches how SSIDs are stored in
		// WifiConfiguration.
		WifiConfiguration conf = setWifiSecurity(ssid,
				WifiSecurityType.NONE, wifipass);

		WifiConfiguration temp_conf = null;
		int netid = -1;
		// If a configuration with the same quoted SSID already exists, its networkId is reused
		// instead of creating a duplicate entry.
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list != null) {
			for (WifiConfiguration awc : list) {
				if (TextUtils.equals(awc.SSID, conf.SSID)) {
					netid = awc.networkId;
					temp_conf = awc;
					break;
				}
			}
		}

		// A fresh configuration takes the id returned by addNetwork, which may be -1. In that case
		// _networkId becomes -1, and a later timeout skips the removal.
		if (temp_conf == null) {
			netid = wifiManager.addNetwork(conf);
			wifiManager.enableNetwork(netid, true);
		} else {
			// The id returned by this addNetwork call is ignored. The existing entry is enabled by
			// the networkId read from the list.
			wifiManager.addNetwork(temp_conf);
			wifiManager.enableNetwork(netid, true);
		}
		_networkId = netid;
		
		// Stops the previous monitor before replacing it, so two monitors never call back into
		// this object at once.
		if (connectivity != null)
			connectivity.stopMonitoring();
		connectivity = new MiotConnectivity(mContext);
		connectivity.startMonitoring(mContext);
		connectivity.registerListener(this);
		// Posted on the main looper, so the timeout check runs on the main thread whichever thread
		// called this method.
		timeoutHandler = new Handler(Looper.getMainLooper());
		
		timeoutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				connectivity.unregisterListener(MiotWifiManager.this);
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo currNewtwork = wm.getConnectionInfo();
				timeoutHandler.removeCallbacksAndMessages(null);
				try{
					// This is a last check after time seconds. A matching SSID reports success and
					// returns. Otherwise the network in _networkId is removed, then time out is
					// reported (the listener may retry at once).
					if(currNewtwork != null && (ObjectUtils.unquote(currNewtwork.getSSID()).equals(apSsid))){
                	Map<String,String> mapValue = new HashMap<String, String>();
                	mapValue.clear();
                	mapValue.put("BSSID", currNewtwork.getBSSID().toUpperCase());
                	mapValue.put("ipAddress", NetworkUtils.getIpAddress(currNewtwork.getIpAddress()));
                	mapValue.put("SSID", ObjectUtils.unquote(currNewtwork.getSSID()));

                	smartConnectivityDeviceListener.onDeviceEvrivexApChanceListener(1, "success", mapValue);
                	return;
				}else{
					deleteConfiguredNetwork(_networkId);
					smartConnectivityDeviceListener.onDeviceEvrivexApChanceListener(-1," time out",null);
				}
				}catch (Exception e) {
                    e.printStackTrace();
				}
			}
		}, time * 1000);
	}
	
    /**
     * Negative ids, including NETID_UNKNOWN, are ignored. Otherwise the entry is removed and the
     * saved configuration list is written.
     */
    private void deleteConfiguredNetwork(int networkId)
    {
        if (networkId >= 0)
        {
            WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            wifiManager.removeNetwork(networkId);
            wifiManager.saveConfiguration();
        }
    }
	
	/**
	 * Builds a configuration for the SSID with quotes added. For NONE the password is never read.
	 */
	public WifiConfiguration setWifiSecurity(String ssid,
			WifiSecurityType wifiSecurityType, String password) {
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.SSID = ObjectUtils.quote(ssid);

		switch (wifiSecurityType) {
		case WEP: {
			// An empty or null password leaves wepKeys[0] unset. A key of 10, 26 or 58 hex digits
			// is stored raw, and any other key is quoted as an ASCII key.
			if (!TextUtils.isEmpty(password)) {
				if (isHexWepKey(password)) {
					wifiConfig.wepKeys[0] = password;
				} else {
					wifiConfig.wepKeys[0] = ObjectUtils.quote(password);
				}
			}

			wifiConfig.wepTxKeyIndex = 0;
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

			break;
		}
		case WPA:
		case WPA2: {
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

			// WPA2 selects the RSN protocol and WPA selects the WPA protocol. Both allow TKIP and
			// CCMP, and the pre-shared key is stored quoted.
			wifiConfig.allowedProtocols.set((wifiSecurityType == WifiSecurityType.WPA2) ?

			WifiConfiguration.Protocol.RSN : WifiConfiguration.Protocol.WPA);

			wifiConfig.preSharedKey = ObjectUtils.quote(password);

			break;
		}
		case NONE: {
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		}
		}

		return wifiConfig;
	}

	/**
	 * Called by MiotConnectivity while this object is registered during connceToNewDevice. It
	 * reports success only when the current unquoted SSID equals apSsid, and other changes are
	 * ignored.
	 */
	public void connectivityChanged(boolean connected, boolean ethernet) {
		WifiInfo currNewtwork = wifiManager.getConnectionInfo();

		// On these two models the connected flag is forced true, so the SSID comparison alone
		// decides the outcome.
		if (TextUtils.equals(Build.MODEL, "Nexus 6P") && TextUtils.equals(Build.MANUFACTURER, "Huawei"))
		{
			connected = true;
		}
		
		if (TextUtils.equals(Build.MODEL, "Nexus 5X") && TextUtils.equals(Build.MANUFACTURER, "LGE"))
		{
			connected = true;
		}
		
		if (connected)
		{
			String ssid = (currNewtwork.getSSID() == null) ? null
					: ObjectUtils.unquote(currNewtwork.getSSID());

			if (ssid == null || !ssid.equals(apSsid))
				return;
			
            if (this.connectivity != null)
            {
    			this.connectivity.unregisterListener(this);
            }
            // Cancels the pending timeout so success is not reported a second time by that
            // runnable.
            this.timeoutHandler.removeCallbacksAndMessages(null);
            
            try{
            	Map<String,String> mapValue = new HashMap<String, String>();
            	mapValue.clear();
            	mapValue.put("BSSID", currNewtwork.getBSSID().toUpperCase());
            	// This path formats the address with intToIpAddress, while the timeout path uses
            	// NetworkUtils.getIpAddress.
            	mapValue.put("ipAddress", intToIpAddress(currNewtwork.getIpAddress()));
            	mapValue.put("SSID", ObjectUtils.unquote(currNewtwork.getSSID()));

            	smartConnectivityDeviceListener.onDeviceEvrivexApChanceListener(1, "success", mapValue);
            }catch (Exception e) {
                e.printStackTrace();
			}
		}

	}
	
	public static String intToIpAddress(long ipAddress)
	{
	    StringBuffer localStringBuffer = new StringBuffer();
	    localStringBuffer.append(ipAddress & 0xFF).append(".");
	    localStringBuffer.append(0xFF & ipAddress >> 8).append(".");
	    localStringBuffer.append(0xFF & ipAddress >> 16).append(".");
	    localStringBuffer.append(0xFF & ipAddress >> 24);
	    return localStringBuffer.toString();
	}
	
	/**
	 * Returns to the network saved in _currentNetworkInfo. It reports 1 at once when nothing was
	 * saved or the phone is already on it, -1 when AP permissions are missing and -2 when no saved
	 * configuration matches.
	 */
	public void reconnectToOriginalNetwork(String ssid, int time)
	{
		routeName = ssid;
		WifiManager wifiManager = (WifiManager)this.mContext.getSystemService(Context.WIFI_SERVICE);
        // This comparison uses the raw SSID strings, quotes included, from both WifiInfo objects.
        if (_currentNetworkInfo == null || wifiManager.getConnectionInfo().getSSID().equals(_currentNetworkInfo.getSSID()))
        {
        	try{
        		smartConnectivityDeviceListener.onDeviceRouteChanceListener(1, "success", ssid);
        	}catch (Exception e) {
			e.printStackTrace();
			}
        	return;
        }
        
        if(!PermissionCheckUitls.checkApPermissions(mContext)){
        	try{
        	smartConnectivityDeviceListener.onDeviceRouteChanceListener(-1, "WIFI、定位权限未开启", ssid);
        	}catch (Exception e) {
    			e.printStackTrace();
    		}
        	
        	return;
        }
        
        // Removes the configuration of the network the phone is on now, normally the device access
        // point, before switching back.
        WifiInfo connect = wifiManager.getConnectionInfo();
        if (connect != null)
        {
            this.deleteConfiguredNetwork(connect.getNetworkId());
        }

        
        List<WifiConfiguration> ws = wifiManager.getConfiguredNetworks();
        int netid = NETID_UNKNOWN;

        if(ws !=null)
        {
        	for(WifiConfiguration w : ws)
        	{
        		// Matches on unquoted SSIDs, so a saved entry matches whether or not its SSID
        		// carries quotes.
        		if(ObjectUtils.unquote(w.SSID).equals(ObjectUtils.unquote(_currentNetworkInfo.getSSID())))
        		{
        			netid = w.networkId;
        			break;
        		}
        	
        	}
        }
        
        if(netid == NETID_UNKNOWN)
        {
    		try{
        		smartConnectivityDeviceListener.onDeviceRouteChanceListener(-2, "找不到原来的网络", ssid);
        	}catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        else
        {
        	wifiManager.enableNetwork(netid, true);

            // The timer and connectivityListener race. Whichever confirms the original SSID first
            // cancels the timer and clears _currentNetworkInfo.
            timeoutAPHandler = new Handler(Looper.getMainLooper());
            if (connectivity == null)
    		{
            	connectivity = new MiotConnectivity(mContext);
    		}

            // After time seconds the listener is unregistered. Success is reported only if the raw
            // current SSID equals the saved one; otherwise the timer ends without any callback.
            timeoutAPHandler.postDelayed(new Runnable(){
				@Override
				public void run() 
				{
					connectivity.unregisterListener(connectivityListener);
					WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo current_network = wifiManager.getConnectionInfo();

                    if (current_network != null && _currentNetworkInfo != null)
                    {
                    	String currentSSID = _currentNetworkInfo.getSSID();
                    	if (currentSSID.equals(current_network.getSSID()))
                        {
                    		try{
                            timeoutAPHandler.removeCallbacksAndMessages(null);
                            
                            connectivity.unregisterListener(connectivityListener);
                            
                            _currentNetworkInfo = null;
                            try{
                            smartConnectivityDeviceListener.onDeviceRouteChanceListener(1, "切换"+ObjectUtils.unquote(currentSSID)+"成功", ObjectUtils.unquote(currentSSID));
                            }catch (Exception e) {
                    			e.printStackTrace();
                    		}
                            }catch (Exception e) {
                    			e.printStackTrace();
                    		}
                        }
                    }
				}
            }, time*1000);

            // Registered after the timer is posted, so a change delivered right away can still
            // cancel it.
            connectivity.registerListener(connectivityListener);

        }

	}

	/**
	 * Listens for the return flow only. Either the saved original SSID or routeName counts as
	 * arrival, and the success message names routeName.
	 */
	EvrivexConnectivityListener connectivityListener = new EvrivexConnectivityListener()
	{
		@Override
		public void connectivityChanged(boolean connected, boolean ethernet)
        {
            if (connected)
            {
        		WifiInfo current_network = wifiManager.getConnectionInfo();
            	if(current_network != null && _currentNetworkInfo != null && ((ObjectUtils.unquote(current_network.getSSID()).equals(ObjectUtils.unquote(_currentNetworkInfo.getSSID()))) || (ObjectUtils.unquote(current_network.getSSID()).equals(routeName)))){
            	timeoutAPHandler.removeCallbacksAndMessages(null);
                connectivity.unregisterListener(this);
                    _currentNetworkInfo = null;
                try{
                    smartConnectivityDeviceListener.onDeviceRouteChanceListener(1, "切换"+routeName+"成功", ObjectUtils.unquote(routeName));
                    }catch (Exception e) {
            			e.printStackTrace();
            		}
            	}
            }
		}
	};

	
	/**
	 * Accepts only the hex lengths for 40, 104 and 232 bit keys, so an empty key fails here before
	 * isHex runs.
	 */
	public static Boolean isHexWepKey(String wepKey) {
		final int len = wepKey.length();

		// Hex key lengths for 40-, 104- and 232-bit WEP keys
		if (len != 10 && len != 26 && len != 58) {
			return false;
		}
		return isHex(wepKey);
	}

	/**
	 * Scans from the last character down and stops at the first character outside 0-9, A-F or a-f.
	 * An empty string passes.
	 */
	private static Boolean isHex(String key) {
		for (int i = key.length() - 1; i >= 0; i--) {
			final char c = key.charAt(i);
			if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a'
					&& c <= 'f')) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Stops monitoring, unregisters this object and cancels the connect timeout. Any exception is
	 * swallowed so teardown never throws.
	 */
	public void onDestory()
	{
		try
		{
	        if (this.connectivity != null)
	        {
	            this.connectivity.stopMonitoring();
	        	this.connectivity.unregisterListener(this);
	        }
	        if (this.timeoutHandler != null)
	        {
	        	this.timeoutHandler.removeCallbacksAndMessages(null);
	        	this.timeoutHandler = null;
	        }
		}catch(Exception e){
			
		}
	}
}
