/*
 * Empty marker type held by SharePresenter, which casts it to the share fragment.
 */
package cn.m4399.operate.main.share;

interface ShareView {}
