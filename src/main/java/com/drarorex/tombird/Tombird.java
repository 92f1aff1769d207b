/*
 * Hosts the Cocos2d-x game activity, loads the native tombird library, and sets up ShareSDK and
 * the MM purchase SDK on creation. onCreate stores the instance, listener and Purchase object in
 * static fields. The static helpers use these fields to order items, poll for a billing result,
 * look up order IDs, open URLs and read the package version and signing key, so none of them works
 * until onCreate has run. Billing results flow back through IAPListener, which fills hmBilling and
 * sets bBillFinish.
 */
package com.drarorex.tombird;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import cn.sharesdk.ShareSDKUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Tombird extends Cocos2dxActivity {
	static {
	    System.loadLibrary("tombird");
	}
	
	private final static String APPID="YOUR_MM_APP_ID";
	private final static String APPKEY="YOUR_MM_APP_KEY";
	
	private static Tombird m_pActivity = null;
	private static IAPListener m_pMMListener=null;
	private static Purchase m_purchase=null;
	public HashMap hmBilling = new HashMap();
	public boolean bBillFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_pActivity = this;
		ShareSDKUtils.prepare();
		
		m_purchase = Purchase.getInstance();
		// A failure in setAppInfo or init is only printed; if setAppInfo throws, m_pMMListener
		// stays null and the SDK is left uninitialized for later Buy calls.
		try {
			m_purchase.setAppInfo(APPID, APPKEY);
			IAPHandler iapHandler= new IAPHandler(this);
			m_pMMListener=new IAPListener(this,iapHandler);
			m_purchase.init(this, m_pMMListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static String Buy(String paycode, String desc){
		String transactionID = null;
		try {
			// Orders quantity 1 of the paycode; any exception, including one from calling before
			// onCreate, makes the method return null instead of a transaction ID.
			transactionID = m_purchase.order(m_pActivity, paycode, 1, desc, false, m_pMMListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transactionID;
	}
	
	public static boolean IsBillFinish() {
		// Reading resets the flag, so one call sees true per raise; several results arriving
		// before the next poll collapse into a single true.
		if (m_pActivity.bBillFinish) {
			m_pActivity.bBillFinish = false;
			return true;
		}
		else
			return false;			
	}
	
	public static String GetOrderID(String tradeID){
		return (String)m_pActivity.hmBilling.get(tradeID);
	}
	
	
	public static boolean openUrl(String url)
	{
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			
			m_pActivity.startActivity(it);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	public static int getVersionCode() {
		try {
			PackageManager pckManager = m_pActivity.getPackageManager();
			PackageInfo packageInfo = pckManager.getPackageInfo(
					m_pActivity.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static String getVersionName() {
		try {
			PackageManager pckManager = m_pActivity.getPackageManager();
			PackageInfo packageInfo = pckManager.getPackageInfo(
					m_pActivity.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static int getPublicKey(){
		try{
		
			// If getSign finds no matching package it returns null, the ByteArrayInputStream
			// constructor then throws, and the method returns 0 like any other failure.
			byte[] cert = m_pActivity.getSign();
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
	        X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));
	        // The result is the public key object's hashCode, not the key bytes.
	        return c.getPublicKey().hashCode();	
		}catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	// Signing certificate of the installed com.drarorex.tombird package, or null if not found
	private byte[] getSign(){
		
		List<PackageInfo> infoList = getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = infoList.iterator();
		while(iter.hasNext()){
			PackageInfo pi =  iter.next();
			if(pi.packageName.equals("com.drarorex.tombird")){
				return pi.signatures[0].toByteArray();
			}
		}
		
		return null;
	}

}
