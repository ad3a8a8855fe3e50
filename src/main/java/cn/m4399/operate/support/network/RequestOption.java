package cn.m4399.operate.support.network;

/**
 * Pairs a name with a flag that records which constructor built it.
 */
public final class RequestOption {
    // 1 when built from the name alone, 0 when built with the two-argument constructor
    final int variant;
    final String name;

    public RequestOption(String name) {
        variant = 1;
        this.name = name;
    }

    public RequestOption(String name, int variant) {
        this.variant = 0;
        this.name = name;
    }
}
