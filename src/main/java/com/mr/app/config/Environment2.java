/*
 * Lists five server environments; the enum itself holds no addresses or settings.
 */
package com.mr.app.config;

/**
 * The server set the app talks to.
 */
public enum Environment2 {
	DEV, TEST, RELEASE, PRE_RELEASE, RELEASE_TEST
}
