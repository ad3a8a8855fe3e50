/*
 * An activity with no members beyond those it inherits from AbsActivity.
 */
package cn.m4399.operate.demo.service;

import cn.m4399.operate.support.app.AbsActivity;

public class GameServiceActivity extends AbsActivity {}
