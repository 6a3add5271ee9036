package com.mr.app.constants;

/**
 * How an order is paid.
 */
public enum PayType {
	/** From the wallet (cash account) balance. */
	WALLET_PAY
}
