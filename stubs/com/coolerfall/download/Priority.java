package com.coolerfall.download;

/**
 * Part of the coolerfall download manager stand-in: waiting requests of a higher priority start
 * first.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
