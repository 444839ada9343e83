/*
 * Stand-in for the YSDK sign-in and billing service: a friends / relation answer. The stand-in never
 * sends one.
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
