/*
 * Holds one fixed sample of stream counters: a timestamp with byte, packet and lost-packet totals.
 * Equality, hashing and the text form all use all four fields, so two samples with the same
 * counters count as equal map keys.
 */
package com.brasazo.video.opentok;

public final class VideoStreamStats {
    private final long timeStamp;

    private final long totalBytes;

    private final long totalPackets;

    private final long packetsLost;

    public VideoStreamStats(long timeStamp, long totalBytes, long totalPackets, long packetsLost) {
        this.timeStamp = timeStamp;
        this.totalBytes = totalBytes;
        this.totalPackets = totalPackets;
        this.packetsLost = packetsLost;
    }

    public final long getTimeStamp() {
        return timeStamp;
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    /**
     * The same reference returns true at once; otherwise only another VideoStreamStats with all
     * four counters equal matches, and null fails the instanceof test.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof VideoStreamStats) {
                VideoStreamStats other = (VideoStreamStats) o;
                return this.timeStamp == other.timeStamp && this.totalBytes == other.totalBytes && this.totalPackets == other.totalPackets && this.packetsLost == other.packetsLost;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "VideoStreamStats(timeStamp=" + this.timeStamp + ", totalBytes=" + this.totalBytes + ", totalPackets=" + this.totalPackets + ", packetsLost=" + this.packetsLost + ")";
    }

    /**
     * Folds the four field hashes with multiplier 31 in declaration order, consistent with equals;
     * for example, (1,0,0,0) gives 1*31*31*31 = 29791, and larger products wrap in int arithmetic.
     */
    @Override
    public int hashCode() {
        return ((((Long.hashCode(this.timeStamp) * 31 + Long.hashCode(this.totalBytes)) * 31 + Long.hashCode(this.totalPackets)) * 31 + Long.hashCode(this.packetsLost)));
    }
}
