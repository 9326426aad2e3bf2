package com.akamai.android.analytics;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.akamai.android.analytics.InternalCodes.LOCATION_MANAGER_EVENT;

import java.util.HashMap;
import java.util.Map;

import static com.akamai.android.analytics.InternalCodes.debugTAG;

/**
 * This public class is a utility that Obtains the location
 * technology information like Cell ID, signal strength, connection type, 
 * mobile operator name and longitude and latitude information.
 *
 */
public class LocationDataManager 
{
	private Context context;
	private String connectionType;
	private String carrierName;
    /**
     * Static, so every instance shares the latest signal strength and cell ID, written by the
     * phone state listener and by updateCellId.
     */
    private static int currentSignalStrength;
    private static int cellID;
    private double longitude;
    private double latitude;
    private LocationListener locationListener;
    private LocationEventListener locationEventListener;
    private LocationManager managerInstance;
    private PhoneStateListener phoneListenerInstance;
	/**
	 * This class is a listener for location update
	 * 
	 */
	interface LocationEventListener
	{
		/**
		 * Call back method.
		 */
		public void event(LOCATION_MANAGER_EVENT event, Map<String,String> information);
	}

	/**
	 * Constructor, Creates an instance of the LocationDataManager class
	 * 
	 */
	public LocationDataManager(Context context, LocationEventListener locationEventListener)
	{
		this.context = context;
		this.locationEventListener = locationEventListener;

		// This one TelephonyManager supplies the carrier name and is also used later to register
		// the signal strength listener.
		TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
		/*
		 * Check for Network Operator Name
		 */
		if (telephonyManager.getNetworkOperatorName() != null)
		{
			// If the operator name is null, carrierName stays null, and getCompleteInformation
			// then leaves out the operator, cell ID and signal strength keys.
			carrierName = telephonyManager.getNetworkOperatorName();
		}

		/*
		 * Check for Fine Location Permission from Android Manifest file.
		 */
		if(Utils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
		{
			// Any failure while setting up location is only logged; longitude and latitude then
			// stay at 0.0 unless an update arrives later.
			try
			{
				// Define a listener that responds to location updates
				locationListener = new LocationListener() 
				{
					/**
					 * Callback when location update happens
					 */
					public void onLocationChanged(Location location) 
					{
						// Called when a new location is found by the network location provider.
						longitude = location.getLongitude(); 
						// The fields are kept so getCompleteInformation can report the latest fix;
						// the listener gets both values as strings.
						latitude = location.getLatitude();
						Map<String, String> updatedLatiLongi = new HashMap<String, String>();
						updatedLatiLongi.put(CSMAKEYS.longitude.toString(), String.valueOf(longitude));
						updatedLatiLongi.put(CSMAKEYS.latitude.toString(), String.valueOf(latitude));
						locationEventListener.event(LOCATION_MANAGER_EVENT.LOCATION_CHANGED, updatedLatiLongi);
					}
					/**
					 * Callback when provider is disabled
					 */
					public void onProviderDisabled(String provider) 
					{
						Log.e(debugTAG, "onProviderDisabled " + provider );
					}
					/**
					 * Callback when provider is enabled
					 */
					public void onProviderEnabled(String provider) 
					{
						Log.d(debugTAG, "onProviderEnabled " + provider );
					}
					/**
					 * Callback when status changed
					 */
					public void onStatusChanged(String provider, int status, Bundle extras)
					{
						Log.d(debugTAG, "onStatusChanged provider : "+ provider + " Status : " + status );
					}
				};

				// Acquire a reference to the system Location Manager
				managerInstance = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

				// Criteria is set to coarse accuracy and medium power
				Criteria criteria = new Criteria();
				// Coarse accuracy with medium power lets a network based provider qualify, not
				// only GPS.
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

				// Get the name of the best provider for the given criteria
				String bestAvailableProvider = managerInstance.getBestProvider(criteria, true);
				// With enabledOnly set to true, getBestProvider returns null when no enabled
				// provider meets the criteria. Updates are then asked for at most once every 60000
				// ms (one minute) and only after 1000 m of movement.
				if (bestAvailableProvider != null) 
				{
					//First read the last know location from the specified provider
					Location location = managerInstance.getLastKnownLocation(bestAvailableProvider);
					// Read last known longitude and latitude
					if (location != null)
					{
						// Seeding from the last known fix gives getCompleteInformation real values
						// before the first update; without a fix they stay 0.0.
						longitude = location.getLongitude(); 
						latitude = location.getLatitude();
					}
					// Register the listener with the Location Manager to receive location updates
					managerInstance.requestLocationUpdates(bestAvailableProvider, 60000L, 1000.0f, locationListener);
				} 
				else 
				{
					//If location services or GPS is not enabled a message is logged.
					Log.e(debugTAG,"Location services is not enabled.");
				}

			}
			catch (Exception e)
			{
				Log.e(debugTAG,"Exception occured");
			}
		}

		/*
		 * Start listening for signal strength events.	
		 */
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1 ) 
		{
			// The signal listener is registered whether or not location permission is held;
			// onSignalStrengthsChanged needs API level ECLAIR_MR1.
			try
			{
				// MyPhoneStateListener inner class is instantiated
				phoneListenerInstance = 
						new MyPhoneStateListener(locationEventListener); 

				// Only LISTEN_SIGNAL_STRENGTHS is requested, so this call alone does not deliver
				// onCellLocationChanged.
				telephonyManager.listen(phoneListenerInstance, 
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			}
			catch(Exception e)
			{
				Log.e(debugTAG,"exception",e);
			}
		}
	}

	/**
	 * Destroys the listeners for updates on location and signal strength.
	 * 
	 */
	public void stopLocationService()
	{
		if (managerInstance != null)
		{
			managerInstance.removeUpdates(locationListener);
		}
		locationListener = null;
		if (phoneListenerInstance != null)
		{
			((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListenerInstance, PhoneStateListener.LISTEN_NONE);
			phoneListenerInstance = null;
		}
	}

	/**
	 * Gets fresh instances of data for connection type and cell ID.
	 * 
	 */
	public void updateAllData()
	{
		/*
		 * Fetches the latest connection type
		 */
		updateConnectionType();
        /*
		 * Fetches the latest cellID
		 */
		updateCellId();
	}

	/**
	 * Returns updated instance of signal strength, cellID, connection type, 
	 * carrier name, longitude and latitude. In short, returns all the available 
	 * data based on the permission the application has available.
	 * 
	 * @return Map<String,String>
	 */
	public Map<String,String> getCompleteInformation()
	{
		/* update the information before sending out*/
		updateAllData();
		Map<String,String> informationMap = new HashMap<String, String>();
		// Cell ID and signal strength are reported only when a non-empty carrier name exists; both
		// default to 0 until read.
		if(carrierName != null && carrierName.isEmpty() != true)
		{
			informationMap.put(CSMAKEYS.mobileoperator.toString(), carrierName);
			informationMap.put(CSMAKEYS.cellid.toString(), Integer.toString(cellID));
			informationMap.put(CSMAKEYS.signalstrength.toString(), Integer.toString(currentSignalStrength));
		}
		// Connection, longitude and latitude are always put in the map; connection can be null if
		// the network state permission is missing or no value was ever set.
		informationMap.put(CSMAKEYS.connection.toString(),connectionType);
		informationMap.put(CSMAKEYS.longitude.toString(), String.valueOf(longitude));
		informationMap.put(CSMAKEYS.latitude.toString(), String.valueOf(latitude));

		return informationMap;
	}
	
	/**
	 * Updates the connection type(The technology available to the device)
	 * eg 2G, 3G, 4G or WIFI (if connection is WIFI)
	 * 
	 */
	private void updateConnectionType()
	{
		/*
		 * Check for Network State Permission from Android Manifest file.
		 */
		if(Utils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE))
		{
			// connectionType is overwritten only for a recognised type; an unknown mobile network
			// type or another type name keeps the previous value.
			TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
			NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if(info == null)
			{
				// The trailing newline is part of the stored value.
				connectionType = "No Connection\n";
			}
			else if (info.getTypeName().equalsIgnoreCase("WIFI"))
			{
				connectionType = "WIFI";
			}
			else if(info.getTypeName().equalsIgnoreCase("MOBILE"))
			{
				// For example, NETWORK_TYPE_EDGE maps to "2G", NETWORK_TYPE_HSPA to "3G" and
				// NETWORK_TYPE_LTE to "4G".
				int networkType = telephonyManager.getNetworkType();
				if (networkType == TelephonyManager.NETWORK_TYPE_1xRTT ||
						networkType == TelephonyManager.NETWORK_TYPE_CDMA ||
						networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
						networkType == TelephonyManager.NETWORK_TYPE_GPRS ||
						networkType == TelephonyManager.NETWORK_TYPE_IDEN)
				{
					connectionType = "2G";
				}
				else if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
						networkType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
						networkType == TelephonyManager.NETWORK_TYPE_EVDO_B ||
						networkType == TelephonyManager.NETWORK_TYPE_HSDPA ||
						networkType == TelephonyManager.NETWORK_TYPE_HSPA ||
						networkType == TelephonyManager.NETWORK_TYPE_HSUPA ||
						networkType == TelephonyManager.NETWORK_TYPE_EHRPD ||
						networkType == TelephonyManager.NETWORK_TYPE_UMTS)
				{
					connectionType = "3G";
				}
				else if(networkType == TelephonyManager.NETWORK_TYPE_LTE)
				{
					connectionType = "4G";
				}
				else
				{
					Log.d(debugTAG,"Could not detect the connection type");
				}
			}
		}
	}
	
	/**
	 * Updates the available cell ID
	 * 
	 */
	private void updateCellId()
	{
		/*
		 * Check for Fine Location Permission from Android Manifest file.
		 */
		if(Utils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
		{

			TelephonyManager telephonyManager = 
					((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));

			// Only GSM phones are read; on other phone types cellID keeps its last value.
			if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
			{
				GsmCellLocation cellLocation;

				cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
				if (cellLocation != null)
				{
					cellID = cellLocation.getCid();
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	/**
	 * To detect signal strength listener used.
	 * 
	 */
	private static class MyPhoneStateListener extends PhoneStateListener 
	{
		private LocationEventListener locationEventListener;
		public MyPhoneStateListener(LocationEventListener locationEventListener)
		{
			this.locationEventListener = locationEventListener;
		}
		/**
		 * Overridden method of PhoneStateListener class for the signal strength change.
		 */
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			super.onSignalStrengthsChanged(signalStrength);
			// The GSM signal value is written to the shared static field before being sent to the
			// listener.
			currentSignalStrength = signalStrength.getGsmSignalStrength();
			Map<String, String> signalStrength_Map = new HashMap<String, String>();
			signalStrength_Map.put(CSMAKEYS.signalstrength.toString(), Integer.toString(currentSignalStrength));
			locationEventListener.event(LOCATION_MANAGER_EVENT.SIGNAL_STRENGTHS_CHANGED, signalStrength_Map);
		}

		/**
		 * Overridden method of PhoneStateListener class for the cell location change.
		 */
		public void onCellLocationChanged(CellLocation location) 
		{
			// The cast assumes a GSM cell location.
			cellID = ((GsmCellLocation)location).getCid(); 
			Map<String, String> cellID_Map = new HashMap<String, String>();
			cellID_Map.put(CSMAKEYS.cellid.toString(), Integer.toString(cellID));
			locationEventListener.event(LOCATION_MANAGER_EVENT.CELL_ID_CHANGED, cellID_Map);
		}

	}
}
