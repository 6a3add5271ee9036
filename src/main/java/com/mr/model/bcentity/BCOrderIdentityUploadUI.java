package com.mr.model.bcentity;

import com.mr.model.bcenum.EBCUploadWHOAMI;

import java.io.Serializable;

/**
 * Serializable state for three upload slots. Each slot has a path, empty by default, and a chosen
 * flag, false by default. uploadWHOAMI records the slot role and starts as DEFAULT.
 */
public class BCOrderIdentityUploadUI implements Serializable{
	private static final long serialVersionUID = -448731113967286915L;
	public String file01Path = "";
	public String file02Path = "";
	public String file03Path = "";
	public boolean file01Choose = false;
	public boolean file02Choose = false;
	public boolean file03Choose = false;
	public EBCUploadWHOAMI uploadWHOAMI = EBCUploadWHOAMI.DEFAULT;
}
