/*
 * Tests the Tombird activity under Robolectric, and its static billing, URL, version and
 * signing-key helpers. Each test launches a fresh activity in launch(). It wires an IAPListener to
 * a RecordingHandler, so billing-SDK result codes fed to the listener come back as message texts.
 * The texts are read through lastText(). Billing runs against the stub Purchase, which reports
 * every order as unpaid.
 */
package com.drarorex.tombird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TombirdTest {
	/** Records the text of each message IAPListener sends. */
	static class RecordingHandler extends IAPHandler {
		final List<Object> texts = new ArrayList<Object>();

		RecordingHandler(Tombird context) {
			super(context);
		}

		/**
		 * Overriding replaces IAPHandler's own handling, so each message's obj is only appended,
		 * in arrival order.
		 */
		@Override
		public void handleMessage(Message msg) {
			texts.add(msg.obj);
		}
	}

	private Tombird activity;
	private RecordingHandler handler;
	private IAPListener listener;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume, which
		// startReachesResumedState checks.
		activity = Robolectric.buildActivity(Tombird.class).setup().get();
		handler = new RecordingHandler(activity);
		// The listener gets the recording handler, so everything it sends lands in texts.
		listener = new IAPListener(activity, handler);
	}

	private Object lastText() {
		// The listener's messages wait in the main looper's queue until it idles; without this,
		// texts may be empty and get(-1) throws.
		shadowOf(Looper.getMainLooper()).idle();
		return handler.texts.get(handler.texts.size() - 1);
	}

	/**
	 * Arguments alternate key and value, e.g. fields("A", "1", "B", "2") gives {A=1, B=2}; an odd
	 * count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
	 */
	private static HashMap<String, String> fields(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void startReachesResumedState() {
		assertTrue(activity.isResumed());
		assertEquals("com.drarorex.tombird", activity.getPackageName());
	}

	@Test
	public void buyEndsUnpaidAndReportsFinishOnce() {
		// The stub Purchase calls onBillingFinish with 401 inside order, so the bill is already
		// finished, unpaid, when Buy returns.
		String tradeId = Tombird.Buy("30000001", "one egg");
		assertNotNull(tradeId);
		// The flag reads true only once and false on the next call, so reading it clears it.
		assertTrue(Tombird.IsBillFinish());
		assertFalse(Tombird.IsBillFinish());
		assertNull(Tombird.GetOrderID(tradeId));
	}

	@Test
	public void paidBillingRecordsOrderOnlyWithTradeId() {
		// The blank Paycode " " gets no part in the expected text, while OrderId and TradeID do.
		listener.onBillingFinish(102, fields("OrderId", "A1", "TradeID", "T9", "Paycode", " "));
		assertEquals("订购成功：,OrderID ： A1,TradeID:T9", lastText());
		assertEquals("A1", Tombird.GetOrderID("T9"));
		assertTrue(Tombird.IsBillFinish());

		// With a blank TradeID nothing is stored, so the map still holds only T9 mapped to A1.
		listener.onBillingFinish(104, fields("OrderId", "B2", "TradeID", " "));
		assertEquals(1, activity.hmBilling.size());
	}

	@Test
	public void otherResultsGiveTheirTexts() {
		listener.onInitFinish(100);
		assertEquals("初始化：" + Purchase.getReason(100), lastText());
		// The empty LeftDay gets no part in the expected text.
		listener.onQueryFinish(101, fields("LeftDay", "", "OrderId", "A1", "Paycode", "P1"));
		assertEquals("查询成功,OrderID ： A1,Paycode:P1", lastText());
		listener.onQueryFinish(5, null);
		assertEquals("查询结果：" + Purchase.getReason(5), lastText());
		listener.onUnsubscribeFinish(7);
		assertEquals("退订结果：" + Purchase.getReason(7), lastText());
		listener.onBillingFinish(401, null);
		assertEquals("订购失败：" + Purchase.getReason(401), lastText());
	}

	@Test
	public void openUrlStartsViewIntent() {
		assertTrue(Tombird.openUrl("http://example.com/tombird"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://example.com/tombird"), started.getData());
		assertFalse(Tombird.openUrl(null));
	}

	@Test
	public void versionComesFromManifest() {
		assertEquals(1, Tombird.getVersionCode());
		assertEquals("1.0", Tombird.getVersionName());
	}

	@Test
	public void publicKeyHashesSigningCertificate() throws Exception {
		// Robolectric's default package info has no signatures, and getPublicKey gives 0 then.
		assertEquals(0, Tombird.getPublicKey());

		byte[] cert = getClass().getResourceAsStream("cert.der").readAllBytes();
		// Replacing the signatures in the shadow package manager's package info makes getPublicKey
		// read this certificate.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.drarorex.tombird").signatures =
				new Signature[] { new Signature(cert) };
		int expected = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(cert)).getPublicKey().hashCode();
		assertEquals(expected, Tombird.getPublicKey());
	}
}
