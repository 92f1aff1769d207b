/*
 * Receives the purchase-result messages that IAPListener posts and drops them all, because its
 * switch has only a default branch; the four constants are the what codes those messages carry.
 */
package com.drarorex.tombird;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {
	public final static int INIT_FINISH=10000;
    public final static int BILL_FINISH=10001;
    public final static int QUERY_FINISH=10002;
    public final static int UNSUB_FINISH=10003;
    private Tombird context;
    
    public  IAPHandler (Activity context){
         // The cast throws ClassCastException unless the activity passed in is a Tombird.
         this.context=(Tombird)context;
         
    }       
    
    @Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		// Purchase results are not shown to the user
		switch (msg.what) {
		default:
			break;
		}
	}

	 private void showInfo(String msg) {
	        if (msg != null) {
	            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	        }
	    }
}
