package cn.m4399.operate.component;

import cn.m4399.operate.support.app.AbsActivity;

/**
 * The SDK's host activity for fragment pages: AbsActivity as it is, declared in the manifest.
 */
public class OperateActivity extends AbsActivity {
}
