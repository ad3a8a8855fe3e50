package cn.m4399.operate.recharge;

import cn.m4399.operate.support.app.AbsActivity;

/**
 * Hosts the recharge pages; RechargeManager starts it with ChannelFragment as the entry page.
 */
public class RechargeActivity extends AbsActivity {}
