package cn.m4399.operate.provider;

/**
 * The result codes that the SDK's listeners receive.
 */
public interface OperateCode {
}
