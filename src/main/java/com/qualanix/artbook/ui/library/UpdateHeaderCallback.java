/*
 * A single-method callback asking the implementer to refresh its header.
 */
package com.qualanix.artbook.ui.library;

public interface UpdateHeaderCallback {
    void updateHeader();
}
