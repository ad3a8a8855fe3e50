package cn.m4399.operate.anti;

/** Marker interface implemented by {@link AntiManager}. */
interface AntiHost {
}
