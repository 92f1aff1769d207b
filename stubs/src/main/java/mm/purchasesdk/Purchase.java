// Stand-in for the billing SDK, which is not part of this project. It never bills: every order
// ends unpaid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {
	public static final int INIT_FINISHED = 100;
	public static final int NOT_PAID = 401;

	private static final Purchase instance = new Purchase();

	public static Purchase getInstance() {
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_FINISHED);
	}

	public String order(Context context, String paycode, int count, String desc, boolean repeat,
			OnPurchaseListener listener) {
		String tradeId = UUID.randomUUID().toString();
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("Paycode", paycode);
		fields.put("TradeID", tradeId);
		listener.onBillingFinish(NOT_PAID, fields);
		return tradeId;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_FINISHED:
			return "initialised";
		case NOT_PAID:
			return "not paid: this billing stand-in never bills";
		default:
			return "code " + code;
		}
	}
}
