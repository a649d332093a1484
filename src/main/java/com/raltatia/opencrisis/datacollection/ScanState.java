/*
 * Collects the latest radio, Wi-Fi, battery, location and timing readings in class-level fields.
 * Collectors such as LocationTracker.updateFromLocation and the two scan tasks write them, and
 * other code reads them back without sharing an object. Most members are a getter and setter pair
 * that store the argument unchanged. The elapsedSince methods turn a stored millisecond timestamp
 * into an age relative to a nowMs the caller supplies, and return -998 when the timestamp is null.
 * Some readings have two fields kept apart, such as lastPingTime and lastPingMs, and each
 * elapsedSince method reads only its own.
 */
package com.raltatia.opencrisis.datacollection;

import android.net.NetworkInfo;

/**
 * Holds the values gathered during a scan.
 */
public class ScanState {

	// battery temperature
	private static Float batteryTemperature = null;

	/**
	 * Every field is static, so one copy is shared by the whole process. A value stays until it is
	 * overwritten, and null means it was never set. The battery temperature is stored as passed in,
	 * with no range check.
	 */
	public static Float getBatteryTemperature() {
		return batteryTemperature;
	}
	public static void setBatteryTemperature(Float batteryTemperature_) {
		batteryTemperature = batteryTemperature_;
	}	

	private static Float lastBearing = null;

	// millis at which we set the scan start time
	private static Long scanStartMs = null;

	// cell location
	private static Integer cdmaBaseStationId = null;
	/**
	 * Like the other Integer fields set through an int parameter, this one starts null and can
	 * never return to null once its setter runs, because the setter stores an autoboxed primitive.
	 */
	private static Integer baseStationLatitude = null;
	private static Integer baseStationLongitude = null;
	private static Integer networkId = null;
	private static Integer bsic = null;
	private static Integer cid = null;
	private static Integer lac = null;
	private static Integer tac = null;
	
	private static Integer eci = null;

	private static Integer dataState = null;

	private static Integer lastRsrp = null;


	// most recent location values
	private static Double latitude = null;
    /**
     * updateFromLocation writes the location fields together, so after a fix is handled they all
     * describe that one reading until the next one arrives.
     */
    private static Double longitude = null;
    private static String provider = null;
    private static Float accuracy = null;
    private static Float speed = null;
    private static Float lastSpeed = null;
    private static Float bearing = null;
    /**
     * Receives Location.getTime from updateFromLocation, the fix's own timestamp in milliseconds
     * since the epoch, which elapsedSinceLastFix compares with nowMs.
     */
    private static Long lastFixTime = null;

    private static Integer satellites = null;

    private static String simCountryIso = null;
    private static String bssid = null;
    private static String connectionType = null;
    private static String dataFailReason = null;
    private static String dataSubtypeName = null;
    private static String capabilities = null;
    private static Integer rssiLevel = null;
    private static String ssidName = null;
    /**
     * Boolean wrappers give three states: null before the first set, then true or false. Their
     * boxed setters can also store null again.
     */
    private static Boolean dataNetworkAvailable = null;
    private static Boolean connectedFlag = null;
    private static Boolean mobileData = null;
    private static Boolean registered = null;
    private static Integer dataSubtype = null;

    private static String simOperator = null;
    private static String networkOperatorName = null;
    private static Integer cdmaEcio = null;

    /**
     * Separate from scanStartMs: this field is written only through setScanStartTime with a value
     * the caller chooses, while scanStartMs is written only by markScanStart from the wall clock.
     */
    private static Long scanStartTime = null;
    private static Integer wifiIpAddress = null;
    private static Integer linkSpeed = null;
    private static String macAddress = null;
    private static Integer wifiRssi = null;
    private static String ssid = null;
    private static Integer frequency = null;
    private static Integer level = null;
    private static Integer nrWifisInRange = null;
    private static Integer wifiState = null;
    private static String networkName = null;
    private static String networkOperator = null;
    private static String scanId = null;

	/**
	 * Stored as given; nothing in this class creates or checks the id.
	 */
	public static String getScanId() {
		return scanId;
	}
	public static void setScanId(String scanId_) {
		scanId = scanId_;
	}	

    /**
     * The parameter is boxed, so passing null clears the start time and elapsedSinceScanStartTime
     * returns -998 again.
     */
    public static void setScanStartTime(Long scanStartTime_) {
		scanStartTime = scanStartTime_;
	}
	// -998 when the start time is unset or negative
	public static Long elapsedSinceScanStartTime (long nowMs) {
		if (scanStartTime == null) {
			return (long) -998;
		} else 	if (scanStartTime < 0) {
			return (long) -998;
		} else {
			// Example: scanStartTime 1000 and nowMs 4500 give 3500. A scanStartTime of 0 is
			// accepted and gives nowMs itself; only values below 0 hit the sentinel.
			return nowMs - scanStartTime;
		}
	}	
	
	
	/**
	 * BackgroundScanTask sets this to 1 and ForegroundScanTask sets it to 0, each just before it
	 * inserts a metrics row.
	 */
	private static Integer wifiLevel = null;

	public static Integer getWifiLevel() {
		return wifiLevel;
	}
	public static void setWifiLevel(Integer newWifiLevel) {
		wifiLevel = newWifiLevel;
	}	

	

	/**
	 * The battery fields store whatever boxed value they are given, including null; their setters
	 * do no unit conversion and no range check.
	 */
	private static Integer batteryVoltage = null;
	
	public static Integer getBatteryVoltage() {
		return batteryVoltage;
	}
	public static void setBatteryVoltage(Integer newBatteryVoltage) {
		batteryVoltage = newBatteryVoltage;
	}	

	private static Integer batteryHealth = null;
	
	public static Integer getBatteryHealth() {
		return batteryHealth;
	}
	public static void setBatteryHealth(Integer newBatteryHealth) {
		batteryHealth = newBatteryHealth;
	}	

	private static Integer batteryLevel = null;
	
	public static Integer getBatteryLevel() {
		return batteryLevel;
	}
	public static void setBatteryLevel(Integer newBatteryLevel) {
		batteryLevel = newBatteryLevel;
	}	

	private static Integer batteryPlugged = null;
	
	public static Integer getBatteryPlugged() {
		return batteryPlugged;
	}
	public static void setBatteryPlugged(Integer newBatteryPlugged) {
		batteryPlugged = newBatteryPlugged;
	}		

	private static Integer batteryStatus = null;
	
	public static Integer getBatteryStatus() {
		return batteryStatus;
	}
	public static void setBatteryStatus(Integer newBatteryStatus) {
		batteryStatus = newBatteryStatus;
	}			
	
	/**
	 * The fields from here on have no initializer, but static reference fields start as null
	 * anyway, so their getters behave like those declared above.
	 */
	private static Integer signalLevel;
    private static Long startTime;
    private static Long endTime;
    private static Float pingSuccessRatio;
    private static Integer cdmaDbm;
    private static Integer evdoDbm;
    private static Integer evdoEcio;
    private static Integer cellSignal;
    private static Integer wifiSignal;
    private static Integer networkTypeCode;
    private static Integer serviceState;
    private static Long lastScanTime;
    private static Long lastSyncTime;
    private static Long lastSentTime;
    private static Long lastServiceStateTime;
    private static Long lastPingTime;
    private static Long lastUploadTime;
    private static Long lastLocationTime;
    private static String detailedState;
    private static String lastCellInfo;
    private static Boolean roaming;
    private static Boolean pingSucceeded;

    private static Long lastPingMs;
    private static Long lastScanMs;
    private static Long lastWifiTime;

    
	public static Integer getCdmaBaseStationId() {
		return cdmaBaseStationId;
	}
	/**
	 * @param cdmaBaseStationId the cdmaBaseStationId to set
	 */
	public static void setCdmaBaseStationId(int cdmaBaseStationId_) {
		// The int parameter is autoboxed on store. A caller passing a null Integer fails with
		// NullPointerException while unboxing, before this body runs.
		cdmaBaseStationId = cdmaBaseStationId_;
	}
	public static Integer getBaseStationLatitude() {
		return baseStationLatitude;
	}	
	/**
	 * @param baseStationLatitude_ the baseStationLatitude to set
	 */
	public static void setBaseStationLatitude(int baseStationLatitude_) {
		baseStationLatitude = baseStationLatitude_;
	}	
	public static Integer getBaseStationLongitude() {
		return baseStationLongitude;
	}	
	public static void setBaseStationLongitude(int baseStationLongitude_) {
		baseStationLongitude = baseStationLongitude_;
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
	public static Integer getCid() {
		return cid;
	}
	public static void setCid(int cid_) {
		cid = cid_;
	}
	public static Integer getLac() {
		return lac;
	}
	public static void setLac(int lac_) {
		lac = lac_;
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
        // Stored as given; nothing checks that eci, tac, cid and lac come from the same reading.
        eci = eci_;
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
     * @return lastRsrp
     */
    public static Integer getLastRsrp() {
        return lastRsrp;
    }   
    public static void setLastRsrp(int lastRsrp_) {
        // Replaced on every call; no history is kept, so only the latest value survives.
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
     * @return networkOperator
     */
    public static String getNetworkOperator() {
        return networkOperator;
    }   
    public static void setNetworkOperator(String networkOperator_) {
        networkOperator = networkOperator_;
    }
    
    /**
     * @return networkOperatorName
     */
    public static String getNetworkOperatorName() {
        return networkOperatorName;
    }   
    public static void setNetworkOperatorName(String networkOperatorName_) {
        networkOperatorName = networkOperatorName_;
    }
    /**
     * @return signalLevel
     */
    public static Integer getSignalLevel() {
        return signalLevel;
    }   
    public static void setSignalLevel(int signalLevel_) {
        // signalLevel is independent of rssiLevel, wifiSignal, cellSignal and level; setting one
        // leaves the others unchanged.
        signalLevel = signalLevel_;
    }


    /**
     * @return simCountryIso
     */
    public static String getSimCountryIso() {
        return simCountryIso;
    }
    public static void setSimCountryIso(String simCountryIso_) {
        simCountryIso = simCountryIso_;
    }
    
    /**
     * @return sim operator name
     */
    public static String getSimOperator() {
        return simOperator;
    }
    public static void setSimOperator(String operator) {
        // Stores the argument in simOperator; networkOperator and networkOperatorName are separate
        // fields with their own setters.
        simOperator = operator;
    }

    /**
     * @return lastCellInfo
     */
    public static String getLastCellInfo() {
        return lastCellInfo;
    }

    /**
     * @return roaming
     */
    public static Boolean isRoaming() {
        // Returns the wrapper, so a caller that unboxes it into a primitive boolean before
        // setRoaming has run throws NullPointerException. The same holds for isPingSucceeded and
        // the other Boolean getters.
        return roaming;
    }
    public static void setRoaming(boolean roaming_) {
        roaming = roaming_;
    }

    /**
     * @return pingSucceeded
     */
    public static Boolean isPingSucceeded() {
        return pingSucceeded;
    }
    public static void setPingSucceeded(boolean pingSucceeded_) {
        pingSucceeded = pingSucceeded_;
    }
    
    /**
     * @return startTime
     */
    public static Long getStartTime() {
        return startTime;
    }
    public static void setStartTime(long startTime_) {
        // startTime and endTime are separate fields; nothing here checks that endTime is later
        // than startTime.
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
     * @return pingSuccessRatio
     */
    public static Float getPingSuccessRatio() {
        return pingSuccessRatio;
    }
    public static void setPingSuccessRatio(float pingSuccessRatio_) {
        // Any float is stored, with no check that it lies between 0 and 1.
        pingSuccessRatio = pingSuccessRatio_;
    }

    /**
     * @return cdmaDbm
     */
    public static Integer getCdmaDbm() {
        return cdmaDbm;
    }
    public static void setCdmaDbm(int cdmaDbm_) {
        cdmaDbm = cdmaDbm_;
    }

    /**
     * @return Getter for cdmaEcio
     */
    public static Integer getCdmaEcio() {
        return cdmaEcio;
    }

    /**
     * Setter for cdmaEcio
     * @param cdmaEcio_ - New value for cdmaEcio
     */
    public static void setCdmaEcio(final int cdmaEcio_) {
        cdmaEcio = cdmaEcio_;
    }
    
    
    /**
     * @return evdoDbm
     */
    public static Integer getEvdoDbm() {
        return evdoDbm;
    }
    public static void setEvdoDbm(int evdoDbm_) {
        evdoDbm = evdoDbm_;
    }

    /**
     * @return evdoEcio
     */
    public static Integer getEvdoEcio() {
        return evdoEcio;
    }
    public static void setEvdoEcio(int evdoEcio_) {
        evdoEcio = evdoEcio_;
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
        // Keeps the raw numeric code; no mapping to a type name happens in this class.
        networkTypeCode = networkType_;
    }

    /**
     * @return serviceState
     */
    public static Integer getServiceState() {
        return serviceState;
    }
    public static void setServiceState(int serviceState_) {
        serviceState = serviceState_;
    }
    
    /**
     * lastScanTime has no elapsedSince helper of its own; elapsedSinceLastScanMs reads lastScanMs,
     * a different field set through setLastScanMs.
     */
    public static void setLastScanTime(long lastScanTime_) {
        lastScanTime = lastScanTime_;
    }

    public static Long elapsedSinceLastSync(long nowMs) {
    	if (lastSyncTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastSyncTime;
    	}
    }
    
    /**
     * Like the other primitive long time setters, this one cannot put the field back to null, so
     * after the first call elapsedSinceLastSent never takes its null branch again.
     */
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
    
    

    public static void setLastServiceStateTime(long lastServiceStateTime_) {
    	lastServiceStateTime = lastServiceStateTime_;
    }
    public static Long elapsedSinceLastServiceState (long nowMs) {
    	if (lastServiceStateTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastServiceStateTime;
    	}
    }

    /**
     * lastPingTime and lastPingMs are separate fields, each read by its own elapsedSince method,
     * so setting one does not change the age the other reports.
     */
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

    public static void setLastUploadTime(long lastUploadTime_) {
    	lastUploadTime = lastUploadTime_;
    }

    /**
     * Example: lastUploadTime 50000 and nowMs 80000 give 30000, thirty seconds.
     */
    public static Long elapsedSinceLastUpload (long nowMs) {
    	if (lastUploadTime == null) {
	    	return (long) -998;
    	} else {
    		return nowMs - lastUploadTime;
    	}
    }

    /**
     * Separate from lastFixTime: updateFromLocation sets lastFixTime but not this field, so
     * elapsedSinceLastLocation depends only on calls to this setter.
     */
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
	 * Stores the enum's text form. A null argument throws NullPointerException from toString and
	 * leaves the previous value in place.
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

	public static String getDataFailReason() {
		return dataFailReason;
	}
	public static void setDataFailReason(String dataFailReason_) {
		ScanState.dataFailReason = dataFailReason_;
	}

	public static Integer getDataSubtype() {
		return dataSubtype;
	}
	public static void setDataSubtype(Integer dataSubtype_) {
		ScanState.dataSubtype = dataSubtype_;
	}

	public static String getDataSubtypeName() {
		return dataSubtypeName;
	}
	public static void setDataSubtypeName(String dataSubtypeName_) {
		ScanState.dataSubtypeName = dataSubtypeName_;
	}

	public static Integer getRssiLevel() {
		return rssiLevel;
	}
	/**
	 * rssiLevel is kept apart from wifiRssi; each has its own setter and neither updates the
	 * other.
	 */
	public static void setRssiLevel(Integer rssiLevel_) {
		ScanState.rssiLevel = rssiLevel_;
	}
	
	public static String getSsidName() {
		return ssidName;
	}
	public static void setSsidName(String ssidName_) {
		ScanState.ssidName = ssidName_;
	}

	public static Boolean isDataNetworkAvailable() {
		return dataNetworkAvailable;
	}
	public static void setDataNetworkAvailable(Boolean dataNetworkAvailable_) {
		ScanState.dataNetworkAvailable = dataNetworkAvailable_;
	}

	public static Boolean isConnectedFlag() {
		return connectedFlag;
	}
	/**
	 * connectedFlag and dataNetworkAvailable are set independently; nothing here keeps them
	 * consistent.
	 */
	public static void setConnectedFlag(Boolean connectedFlag_) {
		ScanState.connectedFlag = connectedFlag_;
	}

	public static Boolean isMobileData() {
		return mobileData;
	}
	/**
	 * The parameter shadows the field, so the assignment has to be qualified with ScanState.
	 */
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
	 * lastPingMs is independent of lastServiceStateTime, which elapsedSinceLastServiceState reads.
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
	public static void setLastScanMs(Long lastScanTimeMs) {
		ScanState.lastScanMs = lastScanTimeMs;
	}
	/**
	 * A caller cannot tell the -998 sentinel from a real age of -998, which arises when lastScanMs
	 * is 998 ms later than nowMs.
	 */
	public static Long elapsedSinceLastScanMs (long nowMs) {
		if (lastScanMs == null) {
			return (long) -998;
		} else {
			return nowMs - lastScanMs;
		}
	}
	
	/**
	 * The parameter is boxed, so passing null clears the field and elapsedSinceLastWifiTime
	 * returns -998 again.
	 */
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
	
	public static String getBssid() {
		return bssid;
	}
	public static void setBssid(String bssid_) {
		bssid = bssid_;
	}
	public static Integer getWifiIpAddress() {
		return wifiIpAddress;
	}
	/**
	 * Keeps the packed int as given; no conversion to dotted address form happens here.
	 */
	public static void setWifiIpAddress(Integer wifiIpAddress_) {
		wifiIpAddress = wifiIpAddress_;
	}
	public static Integer getLinkSpeed() {
		return linkSpeed;
	}
	public static void setLinkSpeed(Integer linkSpeed_) {
		linkSpeed = linkSpeed_;
	}
	public static String getMacAddress() {
		return macAddress;
	}
	public static void setMacAddress(String macAddress_) {
		macAddress = macAddress_;
	}

	public static Integer getWifiRssi() {
		return wifiRssi;
	}
	public static void setWifiRssi(Integer wifiRssi_) {
		wifiRssi = wifiRssi_;
	}
	
	public static String getSsid() {
		return ssid;
	}
	/**
	 * ssid here and ssidName, set through setSsidName, are separate fields.
	 */
	public static void setSsid(String ssid_) {
		ssid = ssid_;
	}

	public static String getCapabilities() {
		return capabilities;
	}
	public static void setCapabilities(String capabilities_) {
		capabilities = capabilities_;
	}	
	
	public static Integer getFrequency() {
		return frequency;
	}
	public static void setFrequency(Integer frequency_) {
		frequency = frequency_;
	}	
	
	public static Integer getLevel() {
		return level;
	}
	/**
	 * level is a separate field from wifiLevel, signalLevel and rssiLevel; none of their setters
	 * updates another.
	 */
	public static void setLevel(Integer level_) {
		level = level_;
	}	
	
	public static Integer getNrWifisInRange() {
		return nrWifisInRange;
	}
	public static void setNrWifisInRange(Integer nrWifisInRange_) {
		// No check ties this count to the other Wi-Fi fields; it is stored as given.
		nrWifisInRange = nrWifisInRange_;
	}	
	
	public static Integer getWifiState() {
		return wifiState;
	}
	public static void setWifiState(Integer wifiState_) {
		wifiState = wifiState_;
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
		// updateFromLocation passes a primitive double that autoboxes, so once a fix is handled
		// this stays non-null unless a caller later passes null here.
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
		// Receives Location.getAccuracy from updateFromLocation; no unit conversion happens here.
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
		// Receives Location.getBearing from updateFromLocation unchanged.
		ScanState.bearing = bearing;
	}
	/**
	 * @return millis elapsed since the last location fix, or -998 if there is none
	 */
	public static Long elapsedSinceLastFix (long nowMs) {
		if (lastFixTime == null) {
			return (long) -998;
		} else {
			// Example: lastFixTime 1000000 and nowMs 1060000 give 60000, one minute. Because
			// lastFixTime comes from the fix's own clock, a fix stamped after nowMs gives a
			// negative age.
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
		// The parameter is boxed, so null can be stored through here even though
		// updateFromLocation always passes a primitive count.
		ScanState.satellites = satellites_;
	}


	/**
	 * @return millis elapsed since markScanStart, or -998 if it was never called
	 */
	public static Long elapsedSinceMarkedStart(long nowMs) {
		if (scanStartMs == null) {
			return (long) -998;
		} else {
			return nowMs - scanStartMs;
		}
	}	
    /**
     * Reads the wall clock, so callers of elapsedSinceMarkedStart should pass
     * System.currentTimeMillis as nowMs; a different time base, such as elapsedRealtime, would
     * give a meaningless age.
     */
    public static void markScanStart() {
		scanStartMs = System.currentTimeMillis();
	}

	public static Float getLastBearing() {
		return lastBearing;
	}
	
}
