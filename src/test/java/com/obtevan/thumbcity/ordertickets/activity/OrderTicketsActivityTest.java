/*
 * Exercises ticket ordering against the backend. Each test publishes an event with ticket items
 * built by AppHost.ticketItem, then a freshly registered user opens its advanced detail, ticks one
 * time row and presses participate. orderFrom returns the detail activity, the captured
 * start-for-result request and the started order screen, in that order, so callers cast by index.
 * Results flow back explicitly through AppHost.returnResult, first from the pay screen to the
 * order screen, then from the order screen to the detail.
 */
package com.obtevan.thumbcity.ordertickets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.payment.activity.ModeOfPaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Ordering tickets of an event with ticket items: the advanced detail, the order screen, the pay mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class OrderTicketsActivityTest {

	/** an event with two priced items on one day, published as the backend takes it; its ids */
	private static JSONObject ticketedEvent(String title, int firstItemSeats) throws Exception {
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		// Row 0 is the morning item at 30 with firstItemSeats seats, row 1 the evening item at 50
		// with five seats; the far-future start times keep both items open.
		JSONArray items = new JSONArray().put(AppHost.ticketItem("早场", 30, "2099-01-01 10:00:00", firstItemSeats, "0"))
				.put(AppHost.ticketItem("晚场", 50, "2099-01-01 19:00:00", 5, "0"));
		// Returns the ids JSON used to open the detail and, through "activityId", to enrol another
		// user directly.
		return AppHost.publishTicketedEvent(publisher, title, items);
	}

	/** logs a new user in, opens the detail, picks the time row and presses participate; the order screen and its request */
	private static Object[] orderFrom(JSONObject ids, String title, int row) throws Exception {
		String mobile = AppHost.newMobile();
		// Each call registers a new buyer, so repeated orders on one event come from different
		// users.
		AppHost.register(mobile, "pw123456");
		AppHost.logIn(mobile, "pw123456");
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		ViewGroup times = detail.findViewById(R.id.event_detailadvanced_ticketitems_container);
		times.getChildAt(row).findViewById(R.id.event_detail_advanced_timeitem_checkbox).performClick();
		detail.findViewById(R.id.participate).performClick();
		// Captures the start-for-result intent aimed at OrderTicketsActivity; it is started
		// separately so its result can later be returned to this detail.
		ShadowActivity.IntentForResult request = AppHost.awaitRequest(detail, OrderTicketsActivity.class.getName());
		return new Object[] { detail, request, AppHost.start(request.intent) };
	}

	@Test
	public void aNoonItemShowsItsTimeAsNoon() throws Exception {
		// The nanoTime suffix, 0 to 9999, makes the title unlikely to clash with other events on a
		// shared backend.
		String title = "午市" + System.nanoTime() % 10000;
		JSONObject publisher = AppHost.register(AppHost.newMobile(), "pw123456");
		JSONObject ids = AppHost.publishTicketedEvent(publisher, title,
				new JSONArray().put(AppHost.ticketItem("午场", 30, "2099-01-01 12:30:00", 5, "0")));
		Activity detail = AppHost.openEventDetail(ids);
		AppHost.waitFor("the detail", () -> AppHost.shownTexts(detail.getWindow().getDecorView()).contains(title));
		// The row text must contain 12:30 exactly as published.
		assertTrue(AppHost.shownTexts(detail.findViewById(R.id.event_detailadvanced_ticketitems_container)).contains("12:30"));
	}

	@Test
	public void twoTicketsOfOneItemArePaidAndTheDetailShowsThem() throws Exception {
		String title = "音乐节" + System.nanoTime() % 10000;
		JSONObject ids = ticketedEvent(title, 5);
		// Row 1 selects the evening item, priced 50 with five seats.
		Object[] started = orderFrom(ids, title, 1);
		Activity detail = (Activity) started[0];
		Activity order = (Activity) started[2];
		// One press raises the count from 1 to 2; 2 × 50 gives the ¥100.00 total awaited.
		order.findViewById(R.id.btn_increase).performClick();
		AppHost.waitFor("a count of 2", () -> AppHost.shownTexts(order.getWindow().getDecorView()).contains("¥100.00"));
		order.findViewById(R.id.btn_paybill_orderticket).performClick();

		ShadowActivity.IntentForResult toPay = AppHost.awaitRequest(order, ModeOfPaymentActivity.class.getName());
		Activity pay = AppHost.start(toPay.intent);
		// The pay screen names the evening item, confirming that row 1 was carried through the
		// order.
		assertTrue(AppHost.shownTexts(pay.getWindow().getDecorView()).contains("晚场"));
		pay.findViewById(R.id.cb_weixin_mode_payment).performClick();
		pay.findViewById(R.id.btn_confirmpay_mode_payment).performClick();
		AppHost.clickInDialog("确定");
		AppHost.waitFor("the pay screen to close", pay::isFinishing);
		// The pay screen's result goes to the order screen, which then finishes; the order
		// screen's result then goes to the detail.
		AppHost.returnResult(order, toPay.intent, pay);
		AppHost.waitFor("the order screen to close", order::isFinishing);
		AppHost.returnResult(detail, ((ShadowActivity.IntentForResult) started[1]).intent, order);

		AppHost.waitFor("the user in the enrolled grid", () -> {
			GridView grid = detail.findViewById(R.id.event_detailsimple_enrollpeople_table);
			// The null and visibility checks come first because the grid may not be shown until
			// the detail reloads after the order.
			return grid != null && grid.isShown() && grid.getAdapter().getCount() == 1;
		});
		ViewGroup times = detail.findViewById(R.id.event_detailadvanced_ticketitems_container);
		times.getChildAt(1).findViewById(R.id.event_detail_advanced_timeitem_checkbox).performClick();
		detail.findViewById(R.id.participate).performClick();
		// Five seats minus the two bought leaves 3, passed as "tickRemain" when the same row is
		// ordered again; 0 is only the default for a missing extra.
		assertEquals(3, AppHost.awaitRequest(detail, OrderTicketsActivity.class.getName()).intent.getIntExtra("tickRemain", 0));
	}

	@Test
	public void askingForMoreThanRemainShowsTheServersRefusal() throws Exception {
		String title = "话剧" + System.nanoTime() % 10000;
		// Here the morning item gets only two seats.
		JSONObject ids = ticketedEvent(title, 2);
		Activity order = (Activity) orderFrom(ids, title, 0)[2];
		order.findViewById(R.id.btn_increase).performClick();
		// Two tickets at 30 each give the ¥60.00 total.
		AppHost.waitFor("a count of 2", () -> AppHost.shownTexts(order.getWindow().getDecorView()).contains("¥60.00"));
		// meanwhile somebody else takes one of the two seats
		AppHost.enrol(AppHost.register(AppHost.newMobile(), "pw123456"), ids.getString("activityId"));
		// The enrolment above took one of the two seats, so paying for two asks for more than the
		// one left, and the server's refusal is shown in a dialog.
		order.findViewById(R.id.btn_paybill_orderticket).performClick();
		AppHost.waitFor("the server's refusal", () -> AppHost.dialogTexts().contains("余票不足，仅剩1张"));
	}
}
