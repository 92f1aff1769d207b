/*
 * Bridges callbacks from the MM purchase SDK to the game: each finished init, billing, query or
 * unsubscribe call becomes a text message posted to the IAPHandler with the matching what code.
 * Billing results also write into the Tombird activity's shared state. They store trade ID to
 * order ID pairs in hmBilling and raise bBillFinish, which Tombird.IsBillFinish later reads and
 * clears.
 */
package com.drarorex.tombird;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	final private String TAG = "IAPListener";
	private Tombird context;
	private IAPHandler iapHandler;
	

	
	public IAPListener(Context context,IAPHandler iapHandler) {
		// The cast requires the context to be the Tombird activity, whose public fields the
		// billing callback writes.
		this.context = (Tombird)context;
		this.iapHandler = iapHandler;
	}


	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onInitFinish(int code) {
		Message message=iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		message.obj="初始化："+Purchase.getReason(code);
		message.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap fields) {
		Message message=iapHandler.obtainMessage(IAPHandler.BILL_FINISH);
        String str = null;
		switch (code) {
		// 102 and 104 are the successful billing results
		case 102:
		case 104:
			str = "订购成功：";
			// fields may be null even on success; then str stays as just the success prefix and
			// nothing is recorded.
			if (null != fields) {
				String leftDay = (String) fields.get("LeftDay");
				if (null != leftDay && leftDay.trim().length() != 0) {
					str += ",剩余时间 ： " + leftDay;
				}
				
				String orderID = (String) fields.get("OrderId");
				if (null != orderID && orderID.trim().length() != 0) {
					str += ",OrderID ： " + orderID;
				}
				
				String paycode = (String) fields.get("Paycode");
				if (null != paycode && paycode.trim().length() != 0) {
					str += ",Paycode:" + paycode;
				}
				
				String tradeID = (String) fields.get("TradeID");
				if (null != tradeID && tradeID.trim().length() != 0) {
					str += ",TradeID:" + tradeID;
				} 
				
				String ordertype = (String) fields.get("OrderType");
				if (null != ordertype && ordertype.trim().length() != 0) {
					str += ",OrderType:" + ordertype;
				} 
				
				// A pair is stored only when both IDs are non-blank, so GetOrderID for a trade
				// lacking an order ID returns null; a repeated trade ID overwrites the earlier
				// entry.
				if(null != orderID && orderID.trim().length() != 0 && null != tradeID && tradeID.trim().length() != 0)
					context.hmBilling.put(tradeID, orderID);
			}
			break;
		default:
			str = "订购失败：" + Purchase.getReason(code);
			break;
		}
		
		// The flag is set for failures too, so a true from IsBillFinish means a result arrived,
		// not that it succeeded.
		context.bBillFinish = true;
		message.obj=str;
		message.sendToTarget();
		

	}
	


	@Override
	public void onQueryFinish(int code, HashMap fields) {
		Message message=iapHandler.obtainMessage(IAPHandler.QUERY_FINISH);
		String queryString="";
		// Only code 101 reads the fields map; any other code yields the reason text alone.
		if (code != 101) {
			queryString = "查询结果：" + Purchase.getReason(code);
		} 
		else {
			StringBuilder sb = new StringBuilder();
			sb.append("查询成功");
		String leftDay = (String) fields.get("LeftDay");
		if (null != leftDay && leftDay.trim().length() != 0) {
			sb.append(",剩余时间 ： " + leftDay);
		}
		
		String orderID = (String) fields.get("OrderId");
		if (null != orderID && orderID.trim().length() != 0) {
			sb.append(",OrderID ： " + orderID);
		}
		
		String paycode = (String) fields.get("Paycode");
		if (null != paycode && paycode.trim().length() != 0) {
			sb.append(",Paycode:" + paycode);
		}
		
		queryString=sb.toString();
		
		}

		message.obj=queryString;
		message.sendToTarget();
		
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String unsubString="退订结果："+Purchase.getReason(code);
        Message message=iapHandler.obtainMessage(IAPHandler.UNSUB_FINISH);
        message.obj=unsubString;
        message.sendToTarget();
	}

}
