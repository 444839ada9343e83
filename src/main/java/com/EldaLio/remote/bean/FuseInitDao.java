package com.EldaLio.remote.bean;

/**
 * Init parameters a game hands FuseSDK.init. The SDK takes its settings from AppConfig and the
 * manifest meta-data, so this carries none yet.
 */
public class FuseInitDao {
}
