/*
 * The kinds of change a thumbnail adapter can be told about: its elements, its stats or its size.
 */
package com.qualanix.artbook.ui;

/**
 * Payloads of the thumbnail adapters' change notifications.
 */
public enum ArtThumbChangeType {
    ElementsChanged,
    StatsChanged,
    SizeChanged
}
