// Stand-in for the listener interface of the billing SDK, which is not part of this project.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap fields);

	void onQueryFinish(int code, HashMap fields);

	void onUnsubscribeFinish(int code);
}
