/*
 * Empty login-parameter type passed to loginEvent; it has no fields.
 */
package com.norteria.sdkpubliclib.cps;

public class LoginParameter {
}
