/*
 * Abstract AbsFullScreenFragment subtype that adds no members of its own.
 */
package cn.m4399.operate.component;

public abstract class OperateFragment extends AbsFullScreenFragment {
}
