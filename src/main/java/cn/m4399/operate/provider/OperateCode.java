package cn.m4399.operate.provider;

/**
 * Marker of the SDK's result listeners, whose codes are 0 for success, 3 for a failure the server
 * reports and 5 for an exception on the device.
 */
public interface OperateCode {
}
