/*
 * Stand-in for the SDK's link to a vendor's anti-fraud device-id service, which this build does
 * not have: it starts nothing and gives no id, so the device json leaves DEVICE_IDENTIFIER_SM out
 * unless the demo's settings give a mock id (game_mock_sm_key). It is not the maker's code.
 */
package cn.m4399.operate.provider;

final class AntiFraudProvider {
    static void initSmSdk() {
    }

    String getDeviceId() {
        return "";
    }
}
