/*
 * Stand-in for the YSDK sign-in and billing service: a wake-up notice (the game started from QQ or
 * WeChat). The stand-in never sends one.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
