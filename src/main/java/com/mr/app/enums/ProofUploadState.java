/*
 * Two-state flag: the proof is either not uploaded or uploaded.
 */
package com.mr.app.enums;

/**
 * Whether the proof of an order has been uploaded.
 */
public enum ProofUploadState {
	NOT_UPLOAD, UPLOADED
}
