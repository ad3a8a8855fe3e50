package cn.m4399.operate.demo.flavor;

/**
 * Build settings of the flavor demos (single, ad, EA).
 */
public final class FlavorConfig {
    public static final CharSequence GAME_KEY = "game_key_flavor";

    private FlavorConfig() {
    }
}
