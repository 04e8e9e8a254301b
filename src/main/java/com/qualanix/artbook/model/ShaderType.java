/*
 * Four shader choices; black_white has ordinal 0 and comes first.
 */
package com.qualanix.artbook.model;

/**
 * Settings stores the ordinal, so the order of the constants must not change.
 */
public enum ShaderType {
    black_white,
    pattern1,
    pattern2,
    pattern3
}
