package com.raltatia.opencrisis.datacollection;

import android.net.NetworkInfo;

/**
 * Holds the values gathered during a scan.
 */
public class ScanState {

	// PacketLoss
	private static Float packetLoss = null;

	/**
	 * Every field is static, so one copy is shared by the whole process. A value stays until it is
	 * overwritten, and null means it was never set. The packet loss is stored as passed in, with
	 * no range check.
	 */
	public static Float getPacketLoss() {
		return packetLoss;
	}
	public static void setPacketLoss(Float paketLossValue) {
		packetLoss = paketLossValue;
	}	

	private static Float lastBearing = null;

	// millis at which we set the scan start time
	private static Long scanStartMs = null;

	// wifi
	private static Integer wifiChannel = null;
	private static Integer wifiFrequency = null;
	private static Integer cellBand = null;
	private static Integer networkId = null;
	private static Integer bsic = null;
	private static Integer arfcn = null;
	private static Integer pci = null;
	private static Integer tac = null;
	
	private static Integer eci = null;

	private static Integer cid = null;

	/**
	 * lastRsrp, cellRsrp and lteRsrp are three separate fields with their own setters, and writing
	 * one never updates the others. wifiRssi, wifiSignal and wifiLevel are separate in the same
	 * way.
	 */
	private static Integer lastRsrp = null;


	// most recent location values
	private static Double latitude = null;
    private static Double longitude = null;
    private static String provider = null;
    private static Float accuracy = null;
    private static Float speed = null;
    private static Float lastSpeed = null;
    private static Float bearing = null;
    private static Long lastFixTime = null;

    private static Integer satellites = null;

    private static String deviceId = null;
    private static String imei = null;
    private static String connectionType = null;
    private static String ipAddress = null;
    private static String macAddress = null;
    private static String phoneNumber = null;
    private static Integer rssiLevel = null;
    private static String ssidName = null;
    private static Boolean isRoaming = null;
    private static Boolean connectedFlag = null;
    private static Boolean mobileData = null;
    private static Boolean registered = null;
    private static Integer wifiRssi = null;

    private static String simOperator = null;
    private static String ssid = null;
    private static Integer lac = null;

    private static Long scanStartTime = null;
    private static Integer gsmSignal = null;
    private static Integer cdmaSignal = null;
    private static String subscriberId = null;
    private static Integer simState = null;
    private static String networkCountry = null;
    private static Integer lteSignal = null;
    private static Integer lteCqi = null;
    private static Integer lteRsrp = null;
    private static Integer lteRsrq = null;
    private static String networkName = null;
    private static String bssid = null;
    private static String scanId = null;

	public static String getScanId() {
		return scanId;
	}
	public static void setScanId(String scanId_) {
		scanId = scanId_;
	}	

    /**
     * This start time is a different field from scanStartMs, which only markScanStart sets.
     * elapsedSinceScanStartTime and elapsedSinceMarkedStart each read only their own field.
     */
    public static void setScanStartTime(Long scanStartTime_) {
		scanStartTime = scanStartTime_;
	}
	// -998 when the start time is unset or negative
	public static Long elapsedSinceScanStartTime (long nowMs) {
		// A null and a negative start time both give -998, so callers cannot tell them apart. With
		// a start of 1,000 and nowMs 4,500 the result is 3,500. If nowMs is earlier than the
		// start, the result is negative.
		if (scanStartTime == null) {
			return (long) -998;
		} else 	if (scanStartTime < 0) {
			return (long) -998;
		} else {
			return nowMs - scanStartTime;
		}
	}	
	
	
	private static Integer wifiLevel = null;

	public static Integer getWifiLevel() {
		return wifiLevel;
	}
	/**
	 * ForegroundScanTask sets this to 0 and BackgroundScanTask sets it to 1 just before each
	 * metrics insert.
	 */
	public static void setWifiLevel(Integer newWifiLevel) {
		wifiLevel = newWifiLevel;
	}	

	

	private static Integer cellTac = null;
	
	public static Integer getCellTac() {
		return cellTac;
	}
	public static void setCellTac(Integer newCellTac) {
		cellTac = newCellTac;
	}	

	private static Integer cellPsc = null;
	
	public static Integer getCellPsc() {
		return cellPsc;
	}
	public static void setCellPsc(Integer newCellPsc) {
		cellPsc = newCellPsc;
	}	

	private static Integer cellRscp = null;
	
	public static Integer getCellRscp() {
		return cellRscp;
	}
	public static void setCellRscp(Integer newCellRscp) {
		cellRscp = newCellRscp;
	}	

	private static Integer cellEcno = null;
	
	public static Integer getCellEcno() {
		return cellEcno;
	}
	public static void setCellEcno(Integer newCellEcno) {
		cellEcno = newCellEcno;
	}		

	private static Integer cellRsrp = null;
	
	public static Integer getCellRsrp() {
		return cellRsrp;
	}
	public static void setCellRsrp(Integer newCellRsrp) {
		cellRsrp = newCellRsrp;
	}			
	
	private static Integer signalLevel;
    private static Long startTime;
    private static Long endTime;
    private static Float batteryLevel;
    private static Integer cellId;
    private static Integer mcc;
    private static Integer mnc;
    private static Integer cellSignal;
    private static Integer wifiSignal;
    private static Integer networkTypeCode;
    private static Integer dataState;
    private static Long lastScanTime;
    private static Long lastSyncTime;
    private static Long lastSentTime;
    private static Long lastPingTime;
    private static Long lastPingTestTime;
    private static Long lastUploadTime;
    private static Long lastLocationTime;
    private static String detailedState;
    private static String lastCellInfo;
    private static Boolean wifiConnected;
    private static Boolean airplaneMode;

    private static Long lastPingMs;
    private static Long lastScanMs;
    private static Long lastWifiTime;

    
	public static Integer getWifiChannel() {
		return wifiChannel;
	}
	/**
	 * @param wifiChannel the wifiChannel to set
	 */
	public static void setWifiChannel(int wifiChannel_) {
		// Setters that take a primitive int, long, float or boolean autobox their argument. Once
		// such a field is set, it cannot be put back to null through its setter.
		wifiChannel = wifiChannel_;
	}
	public static Integer getWifiFrequency() {
		return wifiFrequency;
	}	
	/**
	 * @param wifiFrequency_ the wifiFrequency to set
	 */
	public static void setWifiFrequency(int wifiFrequency_) {
		wifiFrequency = wifiFrequency_;
	}	
	public static Integer getCellBand() {
		return cellBand;
	}	
	public static void setCellBand(int cellBand_) {
		cellBand = cellBand_;
	}

	public static Integer getNetworkId() {
		return networkId;
	}	
	public static void setNetworkId(int networkId_) {
		networkId = networkId_;
	}	
	public static Integer getBsic() {
		return bsic;
	}	
	public static void setBsic(int bsic_) {
		bsic = bsic_;
	}	
	public static Integer getArfcn() {
		return arfcn;
	}
	public static void setArfcn(int arfcn_) {
		arfcn = arfcn_;
	}
	public static Integer getPci() {
		return pci;
	}
	public static void setPci(int pci_) {
		pci = pci_;
	}
	public static Integer getTac() {
		return tac;
	}
	public static void setTac(int tac_) {
		tac = tac_;
	}
	
    /**
     * @return eci
     */
    public static Integer getEci() {
        return eci;
    }
    public static void setEci(int eci_) {
        eci = eci_;
    }
    
    /**
     * @return cid
     */
    public static Integer getCid() {
        return cid;
    }
    public static void setCid(int cid_) {
        cid = cid_;
    }

    /**
     * @return lastRsrp
     */
    public static Integer getLastRsrp() {
        return lastRsrp;
    }   
    public static void setLastRsrp(int lastRsrp_) {
        lastRsrp = lastRsrp_;
    }
    
    /**
     * @return networkName
     */
    public static String getNetworkName() {
        return networkName;
    }   
    public static void setNetworkName(String networkName_) {
        networkName = networkName_;
    }
    /**
     * @return bssid
     */
    public static String getBssid() {
        return bssid;
    }   
    public static void setBssid(String bssid_) {
        bssid = bssid_;
    }
    
    /**
     * @return ssid
     */
    public static String getSsid() {
        return ssid;
    }   
    public static void setSsid(String ssid_) {
        ssid = ssid_;
    }
    /**
     * @return signalLevel
     */
    public static Integer getSignalLevel() {
        return signalLevel;
    }   
    public static void setSignalLevel(int signalLevel_) {
        signalLevel = signalLevel_;
    }


    /**
     * @return deviceId
     */
    public static String getDeviceId() {
        return deviceId;
    }
    public static void setDeviceId(String deviceId_) {
        deviceId = deviceId_;
    }
    
    /**
     * @return sim operator name
     */
    public static String getSimOperator() {
        return simOperator;
    }
    public static void setSimOperator(String operator) {
        simOperator = operator;
    }

    /**
     * @return lastCellInfo
     */
    public static String getLastCellInfo() {
        return lastCellInfo;
    }

    /**
     * @return wifiConnected
     */
    public static Boolean isWifiConnected() {
        return wifiConnected;
    }
    public static void setWifiConnected(boolean wifiConnected_) {
        wifiConnected = wifiConnected_;
    }

    /**
     * @return airplaneMode
     */
    public static Boolean isAirplaneMode() {
        return airplaneMode;
    }
    public static void setAirplaneMode(boolean airplaneMode_) {
        airplaneMode = airplaneMode_;
    }
    
    /**
     * @return startTime
     */
    public static Long getStartTime() {
        return startTime;
    }
    public static void setStartTime(long startTime_) {
        startTime = startTime_;
    }

    /**
     * @return endTime
     */
    public static Long getEndTime() {
        return endTime;
    }
    public static void setEndTime(long endTime_) {
        endTime = endTime_;
    }

    /**
     * @return batteryLevel
     */
    public static Float getBatteryLevel() {
        return batteryLevel;
    }
    public static void setBatteryLevel(float batteryLevel_) {
        batteryLevel = batteryLevel_;
    }

    /**
     * @return cellId
     */
    public static Integer getCellId() {
        return cellId;
    }
    public static void setCellId(int cellId_) {
        cellId = cellId_;
    }

    /**
     * @return Getter for lac
     */
    public static Integer getLac() {
        return lac;
    }

    /**
     * Setter for lac
     * @param lac_ - New value for lac
     */
    public static void setLac(final int lac_) {
        lac = lac_;
    }
    
    
    /**
     * @return mcc
     */
    public static Integer getMcc() {
        return mcc;
    }
    public static void setMcc(int mcc_) {
        mcc = mcc_;
    }

    /**
     * @return mnc
     */
    public static Integer getMnc() {
        return mnc;
    }
    public static void setMnc(int mnc_) {
        mnc = mnc_;
    }

    /**
     * @return cellSignal
     */
    public static Integer getCellSignal() {
        return cellSignal;
    }
    public static void setCellSignal(int cellSignal_) {
        cellSignal = cellSignal_;
    }

    /**
     * @return wifiSignal
     */
    public static Integer getWifiSignal() {
        return wifiSignal;
    }
    public static void setWifiSignal(int wifiSignal_) {
        wifiSignal = wifiSignal_;
    }

    /**
     * @return networkType
     */
    public static Integer getNetworkTypeCode() {
        return networkTypeCode;
    }
    public static void setNetworkTypeCode(int networkType_) {
        networkTypeCode = networkType_;
    }

    /**
     * @return dataState
     */
    public static Integer getDataState() {
        return dataState;
    }
    public static void setDataState(int dataState_) {
        dataState = dataState_;
    }
    
    /**
     * lastScanTime has no elapsed helper; elapsedSinceLastScanMs reads lastScanMs instead.
     */
    public static void setLastScanTime(long lastScanTime_) {
        lastScanTime = lastScanTime_;
    }

    /**
     * Returns nowMs minus the stored time, e.g. nowMs 60,000 and a stored 45,000 give 15,000. -998
     * marks that no time is stored.
     */
    public static Long elapsedSinceLastSync(long nowMs) {
    	if (lastSyncTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastSyncTime;
    	}
    }
    
    public static void setLastSentTime(long lastSentTime_) {
    	lastSentTime = lastSentTime_;
    }
    public static Long elapsedSinceLastSent (long nowMs) {
    	if (lastSentTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastSentTime;
    	}
    }
    
    

    public static void setLastPingTime(long lastPingTime_) {
    	lastPingTime = lastPingTime_;
    }
    public static Long elapsedSinceLastPing (long nowMs) {
    	if (lastPingTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastPingTime;
    	}
    }

    public static void setLastPingTestTime(long lastPingTestTime_) {
    	lastPingTestTime = lastPingTestTime_;
    }
    public static Long elapsedSinceLastPingTest (long nowMs) {
    	if (lastPingTestTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastPingTestTime;
    	}
    }

    public static void setLastUploadTime(long lastUploadTime_) {
    	lastUploadTime = lastUploadTime_;
    }

    public static Long elapsedSinceLastUpload (long nowMs) {
    	if (lastUploadTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastUploadTime;
    	}
    }

    public static void setLastLocationTime(long lastLocationTime_) {
    	lastLocationTime = lastLocationTime_;
    }

    public static Long elapsedSinceLastLocation (long nowMs) {
    	if (lastLocationTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastLocationTime;
    	}
    }

    public static String getDetailedState() {
		return detailedState;
	}
	/**
	 * Only the toString text of the state is kept, so readers compare strings. A null argument
	 * throws NullPointerException.
	 */
	public static void setDetailedState(NetworkInfo.DetailedState detailedState_) {
		ScanState.detailedState = detailedState_.toString();
	}
	
	public static String getConnectionType() {
		return connectionType;
	}
	public static void setConnectionType(String connectionType_) {
		ScanState.connectionType = connectionType_;
	}

	public static String getIpAddress() {
		return ipAddress;
	}
	public static void setIpAddress(String ipAddress_) {
		ScanState.ipAddress = ipAddress_;
	}

	public static Integer getWifiRssi() {
		return wifiRssi;
	}
	public static void setWifiRssi(Integer wifiRssi_) {
		ScanState.wifiRssi = wifiRssi_;
	}

	public static String getMacAddress() {
		return macAddress;
	}
	public static void setMacAddress(String macAddress_) {
		ScanState.macAddress = macAddress_;
	}

	public static Integer getRssiLevel() {
		return rssiLevel;
	}
	public static void setRssiLevel(Integer rssiLevel_) {
		ScanState.rssiLevel = rssiLevel_;
	}
	
	public static String getSsidName() {
		return ssidName;
	}
	public static void setSsidName(String ssidName_) {
		ScanState.ssidName = ssidName_;
	}

	/**
	 * This and the other Boolean getters return null until set, and unboxing that null into a
	 * boolean throws.
	 */
	public static Boolean isRoaming() {
		return isRoaming;
	}
	public static void setRoaming(Boolean roaming) {
		ScanState.isRoaming = roaming;
	}

	public static Boolean isConnectedFlag() {
		return connectedFlag;
	}
	public static void setConnectedFlag(Boolean connectedFlag_) {
		ScanState.connectedFlag = connectedFlag_;
	}

	public static Boolean isMobileData() {
		return mobileData;
	}
	public static void setMobileData(Boolean mobileData) {
		ScanState.mobileData = mobileData;
	}

	public static Boolean isRegistered() {
		return registered;
	}
	public static void setRegistered(Boolean registered_) {
		ScanState.registered = registered_;
	}

	/**
	 * Takes a boxed Long, so passing null makes elapsedSinceLastPingMs return -998 again.
	 * lastPingMs is independent of lastPingTime, which elapsedSinceLastPing reads.
	 */
	public static void setLastPingMs(Long lastPingTimeMs) {
		ScanState.lastPingMs = lastPingTimeMs;
	}
	public static Long elapsedSinceLastPingMs (long nowMs) {
		if (lastPingMs == null) {
			return (long) -998;
		} else {
			return nowMs - lastPingMs;
		}
	}
	/**
	 * lastScanMs is independent of lastScanTime. Passing null resets elapsedSinceLastScanMs to
	 * -998.
	 */
	public static void setLastScanMs(Long lastScanTimeMs) {
		ScanState.lastScanMs = lastScanTimeMs;
	}
	public static Long elapsedSinceLastScanMs (long nowMs) {
		if (lastScanMs == null) {
			return (long) -998;
		} else {
			return nowMs - lastScanMs;
		}
	}
	
	public static void setLastWifiTime(Long lastWifiTimeMs) {
		ScanState.lastWifiTime = lastWifiTimeMs;
	}
	public static Long elapsedSinceLastWifiTime (long nowMs) {
		if (lastWifiTime == null) {
			return (long) -998;
		} else {
			return nowMs - lastWifiTime;
		}
	}
	
	public static String getImei() {
		return imei;
	}
	public static void setImei(String imei_) {
		imei = imei_;
	}
	public static Integer getGsmSignal() {
		return gsmSignal;
	}
	public static void setGsmSignal(Integer gsmSignal_) {
		gsmSignal = gsmSignal_;
	}
	public static Integer getCdmaSignal() {
		return cdmaSignal;
	}
	public static void setCdmaSignal(Integer cdmaSignal_) {
		cdmaSignal = cdmaSignal_;
	}
	public static String getSubscriberId() {
		return subscriberId;
	}
	public static void setSubscriberId(String subscriberId_) {
		subscriberId = subscriberId_;
	}

	public static Integer getSimState() {
		return simState;
	}
	public static void setSimState(Integer simState_) {
		simState = simState_;
	}
	
	public static String getNetworkCountry() {
		return networkCountry;
	}
	public static void setNetworkCountry(String networkCountry_) {
		networkCountry = networkCountry_;
	}

	public static String getPhoneNumber() {
		return phoneNumber;
	}
	public static void setPhoneNumber(String phoneNumber_) {
		phoneNumber = phoneNumber_;
	}	
	
	public static Integer getLteSignal() {
		return lteSignal;
	}
	public static void setLteSignal(Integer lteSignal_) {
		lteSignal = lteSignal_;
	}	
	
	public static Integer getLteCqi() {
		return lteCqi;
	}
	public static void setLteCqi(Integer lteCqi_) {
		lteCqi = lteCqi_;
	}	
	
	public static Integer getLteRsrp() {
		return lteRsrp;
	}
	public static void setLteRsrp(Integer lteRsrp_) {
		lteRsrp = lteRsrp_;
	}	
	
	public static Integer getLteRsrq() {
		return lteRsrq;
	}
	public static void setLteRsrq(Integer lteRsrq_) {
		lteRsrq = lteRsrq_;
	}	
	
	/**
	 * @return the latitude
	 */
	public static Double getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public static void setLatitude(Double latitude) {
		ScanState.latitude = latitude;
	}
	/**
	 * @return the longitude
	 */
	public static Double getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public static void setLongitude(Double longitude) {
		ScanState.longitude = longitude;
	}
	/**
	 * @return the provider
	 */
	public static String getProvider() {
		return provider;
	}
	/**
	 * @param provider the provider to set
	 */
	public static void setProvider(String provider) {
		ScanState.provider = provider;
	}
	/**
	 * @return the accuracy
	 */
	public static Float getAccuracy() {
		return accuracy;
	}
	/**
	 * @param accuracy the accuracy to set
	 */
	public static void setAccuracy(Float accuracy) {
		ScanState.accuracy = accuracy;
	}
	/**
	 * @return the speed
	 */
	public static Float getSpeed() {
		return speed;
	}
	/**
	 * @param speed the speed to set
	 */
	public static void setSpeed(Float speed) {
		ScanState.speed = speed;
	}
	/**
	 * @return the lastSpeed
	 */
	public static Float getLastSpeed() {
		return lastSpeed;
	}
	
	/**
	 * @return the bearing
	 */
	public static Float getBearing() {
		return bearing;
	}
	/**
	 * @param bearing the bearing to set
	 */
	public static void setBearing(Float bearing) {
		ScanState.bearing = bearing;
	}
	/**
	 * @return millis elapsed since the last location fix, or -998 if there is none
	 */
	public static Long elapsedSinceLastFix (long nowMs) {
		// The fix time comes from Location.getTime, which is wall-clock milliseconds, so nowMs
		// should come from System.currentTimeMillis. Passing null to setLastFixTime brings back
		// the -998 result.
		if (lastFixTime == null) {
			return (long) -998;
		} else {
			return nowMs - lastFixTime;
		}
	}

	public static void setLastFixTime(Long lastFixTime_) {
		ScanState.lastFixTime = lastFixTime_;
	}

	 /**
	 * @return the number of satellites used to get the last lat long value
	 */
	public static Integer getSatellites() {
		return satellites;
	}
	/**
	 * @param satellites the number of satellites used to get the last lat long value
	 */
	public static void setSatellites(Integer satellites_) {
		ScanState.satellites = satellites_;
	}


	/**
	 * @return millis elapsed since markScanStart, or -998 if it was never called
	 */
	public static Long elapsedSinceMarkedStart(long nowMs) {
		// markScanStart records System.currentTimeMillis, so nowMs must come from the same clock.
		// Calling markScanStart again restarts the count.
		if (scanStartMs == null) {
			return (long) -998;
		} else {
			return nowMs - scanStartMs;
		}
	}	
    public static void markScanStart() {
		scanStartMs = System.currentTimeMillis();
	}

	public static Float getLastBearing() {
		return lastBearing;
	}
	
}
