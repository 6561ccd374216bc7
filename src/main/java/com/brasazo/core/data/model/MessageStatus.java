/*
 * Immutable value holding a user id plus read and acknowledged flags, which is compared, hashed
 * and printed by those three fields only; only the user id has a getter.
 */
package com.brasazo.core.data.model;

import org.jetbrains.annotations.Nullable;

public final class MessageStatus {
    private final boolean isAcknowledged;
    private final boolean isRead;
    private final long userId;
    
    public final long getUserId() {
        return this.userId;
    }
    
    public MessageStatus(long userId, boolean isRead, boolean isAcknowledged) {
        this.userId = userId;
        this.isRead = isRead;
        this.isAcknowledged = isAcknowledged;
    }
    
    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference returns true at once; otherwise null or another type fails
        // instanceof, and any field mismatch returns false.
        if (this != other) {
            if (other instanceof MessageStatus) {
                MessageStatus status = (MessageStatus)other;
                if (this.userId == status.userId) {
                    if (this.isRead == status.isRead) {
                        if (this.isAcknowledged == status.isAcknowledged) {
                            return true;
                        }
                        
                        return false;
                    }
                    
                    return false;
                }
                
                return false;
            }
            
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // The hash folds the fields with multiplier 31, e.g. userId 5, read true, acknowledged
        // false: 5*31=155, (155+1)*31=4836, plus 0 gives 4836; overflow wraps silently.
        int result = Long.hashCode(this.userId) * 31;
        result = (result + (this.isRead ? 1 : 0)) * 31;
        return result + (this.isAcknowledged ? 1 : 0);
    }
    
    @Override
    public String toString() {
        long userId = this.userId;
        boolean isRead = this.isRead;
        boolean isAcknowledged = this.isAcknowledged;
        // Prints e.g. MessageStatus(userId=5, isRead=true, isAcknowledged=false).
        return "MessageStatus(userId=" + userId + ", isRead=" + isRead + ", isAcknowledged=" + isAcknowledged + ")";
    }
}
