package com.mr.testing;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mr.ui.base.CommonBaseActivity;
import com.syrilix.okpayment.android.R;

import org.robolectric.Robolectric;

import server.BackendServer;
import server.State;

/**
 * What the recharge, transfer, withdrawal and bank card tests share: a bank card bound to a
 * user, the SMS code the backend sent for the last quick-pay step, typing it into the SMS popup,
 * and a screen opened with the extras of the screen that opens it.
 */
public class MoneySteps {

	public static State state() {
		return BackendServer.get().state;
	}

	/** A debit card of 中国工商银行 bound to the user, its reserved phone the user's mobile. */
	public static State.BankCard debitCard(State.User user, String crdNo) {
		State state = state();
		synchronized (state) {
			State.BankCard card = new State.BankCard();
			card.agrNo = state.newNo("AGR");
			card.userNo = user.userNo;
			card.crdNo = crdNo;
			card.bnkNo = "ICBC";
			card.bnkName = "中国工商银行";
			card.bankPhone = user.mobileNo;
			state.bankCards.put(card.agrNo, card);
			return card;
		}
	}

	/** The SMS code the backend sent to the card's phone for the last pre-transaction opened on the card. */
	public static String quickPayCode(State.BankCard card) throws Exception {
		State state = state();
		String[] ppdOutOrd = new String[1];
		TestSession.waitFor(() -> {
			synchronized (state) {
				for (int i = state.log.size() - 1; i >= 0 && ppdOutOrd[0] == null; i--) {
					BackendServer.Call call = state.log.get(i);
					if (card.agrNo.equals(call.fields.get("qpAgrNo")) || card.agrNo.equals(call.fields.get("agrNo"))) {
						ppdOutOrd[0] = (String) call.answer.get("ppdOutOrd");
					}
				}
				return ppdOutOrd[0] != null;
			}
		});
		synchronized (state) {
			return state.smsCodes.get(card.bankPhone + "/qp/" + ppdOutOrd[0]);
		}
	}

	/** Types the code into the SMS popup now shown and confirms it. */
	public static void confirmSms(String code) {
		View popup = CardTesting.lastPopup();
		((EditText) popup.findViewById(R.id.et_input_msg)).setText(code);
		popup.findViewById(R.id.btn_sure).performClick();
	}

	/** The screen of this type opened with the extras of the opening screen, as its menu opens it. */
	public static <T extends CommonBaseActivity> T openFrom(CommonBaseActivity opener, Class<T> type) {
		Intent intent = new Intent(opener, type).putExtras(opener.extras);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
