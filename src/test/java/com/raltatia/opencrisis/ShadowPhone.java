package com.raltatia.opencrisis;

import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's phone: Robolectric's telephony answers getNeighboringCellInfo with null, as with no
 * telephony service; a phone answers with the cells in sight, here none.
 */
@Implements(TelephonyManager.class)
public class ShadowPhone extends ShadowTelephonyManager {
    @Implementation
    protected List<NeighboringCellInfo> getNeighboringCellInfo() {
        return new ArrayList<NeighboringCellInfo>();
    }
}
