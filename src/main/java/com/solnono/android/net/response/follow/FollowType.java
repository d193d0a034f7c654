/*
 * Two constants, each tied to an int: FOLLOW is 1 and UNFOLLOW is 0. valueOf(int) and getValue
 * convert between the constant and its number.
 */
package com.solnono.android.net.response.follow;

public enum FollowType {
    FOLLOW(1),
    UNFOLLOW(0);

    private FollowType(int value) {
        this.value = value;
    }

    /**
     * For any int other than 0 or 1, for example 2, no case matches and null is returned instead
     * of an exception, so callers must check the result.
     */
    public static FollowType valueOf(int value) {
        FollowType result = null;
        switch (value) {
            case 1:
                result = FOLLOW;
                break;
            case 0:
                result = UNFOLLOW;
                break;
        }
        return result;
    }

    public int getValue() {
        return value;
    }

    /**
     * Prints the number rather than the constant name, so FOLLOW becomes "1"; name() still gives
     * "FOLLOW".
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }

    private int value;
}
