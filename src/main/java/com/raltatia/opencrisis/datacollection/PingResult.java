package com.raltatia.opencrisis.datacollection;

/**
 * Holds one ping run. -1 in a numeric field means nothing was measured.
 */
public class PingResult {

    private boolean succeeded = false;
    private float averageRtt = -1;
    private float spread = -1;
    private float packetLoss = -1;

    /**
     * A result built this way reports failure and keeps every number at -1.
     */
    public PingResult() {
        succeeded = false;
    }

    /**
     * Use if ping succeeded
     *
     * @param averageRtt_
     * @param spread_
     * @param packetLoss_
     */
    public PingResult(float averageRtt_, float spread_, float packetLoss_) {
        // runIcmpPing passes packet loss as a fraction, e.g. 0.25 for 25%.
        succeeded = true;
        this.setSpread(spread_);
        this.setPacketLoss(packetLoss_);
        this.setAverageRtt(averageRtt_);
    }

    /**
     * @return the averageRtt
     */
    public float getAverageRtt() {
        return averageRtt;
    }

    /**
     * @param averageRtt_ the averageRtt to set
     */
    public void setAverageRtt(float averageRtt_) {
        this.averageRtt = averageRtt_;
    }

    /**
     * @param spread_
     */
    public void setSpread(float spread_) {
        this.spread = spread_;
    }

    /**
     * @param packetLoss_
     */
    public void setPacketLoss(float packetLoss_) {
        this.packetLoss = packetLoss_;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * @param succeeded_
     */
    public void setSucceeded(boolean succeeded_) {
        this.succeeded = succeeded_;
    }
}
