/*
 * Declares an empty type whose instances are handed to listeners and callbacks.
 */
package cn.m4399.operate.demo.service.friendship;

final class ActionHandle {

}
