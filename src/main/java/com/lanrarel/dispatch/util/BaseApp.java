/*
 * Holds two static strings shared by all code, which stay null until assigned.
 */
package com.lanrarel.dispatch.util;

/**
 * The logged-in user, set by UiLogin.
 */
public class BaseApp {
	public static String DriverPhone;
	public static String TRUENAME;
}
