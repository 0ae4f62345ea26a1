// Part of the stand-in backend: sharing an event, a topic or a post (template galleries, share pictures with a QR code, public pages).
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The share screens pick a template from a gallery; the server draws the share picture (the
 * template, the user's photos for the two-photo template, the thing's poster, and a QR code of
 * the thing's public page), keeps it in the photo store and answers its stored path.
 */
public class Share {

	/** The host of the public pages that QR codes and WeChat links point at (SharePostDialog's). */
	static final String HOST = "http://app.share-host.example";

	/** The share picture's layout: the pictures on top, the QR code below, in a frame of the template's colour. */
	static final int WIDTH = 640, MARGIN = 40, PICTURE_HEIGHT = 300, QR_SIZE = 330;

	/*
	 * Seed: the templates, plain drawn frames kept in the photo store. modelType "0" is a single
	 * picture; "2" is the template for two photos of the user's own, and the app always takes the
	 * third entry as that one.
	 */
	static final String[] TEMPLATE_TYPES = { "0", "0", "2", "0" };
	static final int[] TEMPLATE_COLOURS = { 0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00 };
	static final List<Db.Photo> TEMPLATES = new ArrayList<Db.Photo>();
	static {
		for (int i = 0; i < TEMPLATE_TYPES.length; i++) {
			TEMPLATES.add(Photos.store(Photos.png(frame(TEMPLATE_COLOURS[i])), "template", "share"));
		}
	}

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/activity/activitySharePhotos.do", Share::templates);
		routes.put("/mobile/subjectShare/subjectSharePhotos.do", Share::templates);
		routes.put("/mobile/activity/activityShare.do", Share::activityShare);
		routes.put("/mobile/subjectShare/subjectShare.do", Share::subjectShare);
		routes.put("/mobile/share/activityShare.do", Share::activityPage);
		routes.put("/mobile/share/subjectShare.do", Share::subjectPage);
		routes.put("/mobile/share/articleShare.do", Share::articlePage);
		routes.put("/mobile/share/friend.do", Share::friendPage);
	}

	/** GET → {"status":"1","photos":[{modelType,photoId}…]}: always 1 (the app toasts a failure off the main thread) */
	static Object templates(Req r) {
		JsonObject o = J.ok();
		JsonArray photos = new JsonArray();
		for (int i = 0; i < TEMPLATES.size(); i++) {
			JsonObject p = new JsonObject();
			p.addProperty("modelType", TEMPLATE_TYPES[i]);
			p.addProperty("photoId", TEMPLATES.get(i).id);
			photos.add(p);
		}
		o.add("photos", photos);
		return o;
	}

	/** The public page of an event: what its QR code holds (EventDetailActivity reads actid and conid). */
	static String activityUrl(Db.Activity a) {
		return HOST + "/mobile/share/activityShare.do?actid=" + a.activityId + "&conid=" + a.contentId;
	}

	/** The public page of a topic (TopicDetailActivity reads subjectId, subjectName, contentId, publishBy). */
	static String subjectUrl(Db.Subject s) {
		return HOST + "/mobile/share/subjectShare.do?subjectId=" + s.subjectId + "&subjectName="
				+ URLEncoder.encode(s.subjectName, StandardCharsets.UTF_8) + "&contentId=" + s.contentId + "&publishBy=" + s.publishBy;
	}

	/**
	 * GET ?userId&key&activityId&photoId(template)[&photoId1&photoId2] → {"status":"1","url":"<stored path>"};
	 * no url when it can't be made (the QR page reads url first and then stays quiet).
	 */
	static Object activityShare(Req r) throws Exception {
		if (Db.auth(r) == null) {
			return J.relogin();
		}
		Db.Activity a = Db.activities.get(r.p("activityId"));
		if (a == null) {
			return J.fail("0", "活动不存在");
		}
		Db.Photo poster = Db.photosByPath.get(a.posterUrl);
		return shared(r, poster == null ? null : poster.bytes, activityUrl(a), "share/activity/" + a.activityId);
	}

	/** GET ?userId&key&subjectId&photoId(template)[&photoId1&photoId2] → as activityShare.do, for a topic */
	static Object subjectShare(Req r) throws Exception {
		if (Db.auth(r) == null) {
			return J.relogin();
		}
		Db.Subject s = Db.subjects.get(r.p("subjectId"));
		if (s == null) {
			return J.fail("0", "话题不存在");
		}
		Db.Photo poster = s.photoPoster == null ? null : Db.photos.get(s.photoPoster);
		return shared(r, poster == null ? null : poster.bytes, subjectUrl(s), "share/subject/" + s.subjectId);
	}

	/** Draws and keeps the share picture of the template photoId; the two-photo template takes photoId1 and photoId2 instead of the poster. */
	private static Object shared(Req r, byte[] poster, String url, String owner) throws IOException, WriterException {
		Db.Photo template = Db.photos.get(r.p("photoId"));
		if (template == null || !TEMPLATES.contains(template)) {
			return J.fail("0", "没有这个模板");
		}
		List<byte[]> pictures = new ArrayList<byte[]>();
		if (TEMPLATE_TYPES[TEMPLATES.indexOf(template)].equals("2")) {
			for (String id : new String[] { r.p("photoId1"), r.p("photoId2") }) {
				Db.Photo p = Db.photos.get(id);
				if (p == null) {
					return J.fail("0", "请上传两张图片");
				}
				pictures.add(p.bytes);
			}
		} else if (poster != null) {
			pictures.add(poster);
		}
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(template.bytes));
		Graphics2D g = img.createGraphics();
		int w = img.getWidth(), slot = (w - 2 * MARGIN - (pictures.size() - 1) * MARGIN) / Math.max(1, pictures.size());
		for (int i = 0; i < pictures.size(); i++) {
			BufferedImage p = ImageIO.read(new ByteArrayInputStream(pictures.get(i)));
			if (p != null) {
				g.drawImage(p, MARGIN + i * (slot + MARGIN), MARGIN, slot, PICTURE_HEIGHT, null);
			}
		}
		BitMatrix qr = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
				Map.of(EncodeHintType.MARGIN, 2));
		int x0 = (w - QR_SIZE) / 2, y0 = MARGIN * 2 + PICTURE_HEIGHT;
		for (int y = 0; y < QR_SIZE; y++) {
			for (int x = 0; x < QR_SIZE; x++) {
				img.setRGB(x0 + x, y0 + y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		g.dispose();
		JsonObject o = J.ok();
		o.addProperty("url", Photos.store(Photos.png(img), "share", owner).path);
		return o;
	}

	/** A template: a frame of one colour around a light field. */
	private static BufferedImage frame(int colour) {
		BufferedImage img = new BufferedImage(WIDTH, MARGIN * 4 + PICTURE_HEIGHT + QR_SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(colour));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0xFAFAFA));
		g.fillRect(MARGIN / 2, MARGIN / 2, img.getWidth() - MARGIN, img.getHeight() - MARGIN);
		g.dispose();
		return img;
	}

	/** GET ?actid&conid → the event's public page (HTML) */
	static Object activityPage(Req r) {
		Db.Activity a = Db.activities.get(r.p("actid"));
		if (a == null || !a.deleteFlag.equals("N")) {
			return null;
		}
		return page(a.activityTitle, "<p>" + esc(a.startDate) + " " + esc(a.city) + esc(a.area) + esc(a.address) + "</p>"
				+ (a.posterUrl.isEmpty() ? "" : "<img src=\"/mobile/ios/bbgo/photodown.do?url=" + esc(a.posterUrl) + "\">")
				+ "<p>" + esc(a.description) + "</p>");
	}

	/** GET ?subjectId → the topic's public page (HTML) */
	static Object subjectPage(Req r) {
		Db.Subject s = Db.subjects.get(r.p("subjectId"));
		if (s == null || !s.deleteFlag.equals("N")) {
			return null;
		}
		return page(s.subjectName, "<img src=\"/mobile/ios/photos/photoDown.do?phid=" + esc(s.photoPoster) + "\">"
				+ "<p>" + esc(s.detail) + "</p><p>" + s.members.size() + " 人参与</p>");
	}

	/** GET ?articleId → a post's public page (HTML): its title, text, pictures and author, readable without login */
	static Object articlePage(Req r) {
		Db.Article a = Db.articles.get(r.p("articleId"));
		if (a == null || !a.deleteFlag.equals("N")) {
			return null;
		}
		Db.User u = Db.users.get(a.publishBy);
		StringBuilder body = new StringBuilder("<p>" + esc(u == null ? "" : u.nickName) + " " + esc(a.publishTime) + "</p>");
		body.append("<p>").append(esc(a.articleContent)).append("</p>");
		for (String id : a.photosList) {
			body.append("<img src=\"/mobile/ios/photos/photoDown.do?phid=").append(esc(id)).append("\">");
		}
		Db.Subject s = Db.subjects.get(a.subjectId);
		body.append("<p>来自话题「").append(esc(s == null ? "" : s.subjectName)).append("」</p>");
		return page(a.articleTitle.isEmpty() ? a.articleContent : a.articleTitle, body.toString());
	}

	/** GET ?userId → the card of a user's QR code (HTML) */
	static Object friendPage(Req r) {
		Db.User u = Db.users.get(r.p("userId"));
		if (u == null) {
			return null;
		}
		return page(u.nickName, (u.logoUrl.isEmpty() ? "" : "<img src=\"/mobile/ios/user/photoDown.do?phid=" + esc(u.logoUrl) + "\">")
				+ "<p>" + esc(u.signature) + "</p><p>在拇指城加我为好友</p>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
