package model;

/**
 * Options of the vendor face check; the launch arguments fix every option, so it holds none.
 */
public final class VerifyConfig {
}
