// Stand-in for the helper that stands where ad SDK load and show calls were; those calls are gone, so it does nothing.
package com;

public final class PinkiePie {
    public static void DianePie() {
    }

    public static void DianePieNull() {
    }
}
