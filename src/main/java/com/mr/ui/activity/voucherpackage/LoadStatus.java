/*
 * Two states, in order: loading first, then success.
 */
package com.mr.ui.activity.voucherpackage;

/**
 * What CustomStatusView draws: the spinning arc while loading, or the tick after success.
 */
public enum LoadStatus {
    Loading,
    LoadSuccess
}
