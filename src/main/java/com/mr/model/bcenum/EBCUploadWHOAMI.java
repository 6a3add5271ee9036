package com.mr.model.bcenum;

/**
 * Roles an upload can fill. DEFAULT is the starting value when no role is chosen.
 */
public enum EBCUploadWHOAMI {
	ID_FRONT,
	ID_BACK,
	CORPORATE,
	DEFAULT
}
