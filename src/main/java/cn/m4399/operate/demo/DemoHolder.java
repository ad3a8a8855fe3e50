/*
 * An empty final class with no fields or methods; PurchaseClickListener receives an instance and
 * stores it.
 */
package cn.m4399.operate.demo;

public final class DemoHolder {
}
