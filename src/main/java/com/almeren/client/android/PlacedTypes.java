package com.almeren.client.android;

/**
 * The Placed Library types.
 */
public class PlacedTypes {

    /**
     * All the supported location accuracy modes.
     */
    public enum LocationAccuracy {
        DEFAULT,
        CONSERVATIVE,
        PRECISE,
        PASSIVE
    }

    /**
     * The Gender Enum.
     */
    public enum Gender {
        /**
         * fromMap parses these with valueOf, so input must match the names exactly.
         */
        UNSPECIFIED,
        MALE,
        FEMALE
    }
}
