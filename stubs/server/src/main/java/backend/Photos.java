// Part of the stand-in backend: the photo store that every upload and download path of the app shares.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Photos by id: uploads, logos, posters, later the stock galleries. Each photo also has a stored
 * path ("<owner>/<yyyy-MM-dd>/<id>.jpg") for bbgo/photodown.do?url=. Size hints (width, height,
 * cut) are accepted and the original is served.
 */
public class Photos {

	/*
	 * Seed: the stock poster gallery (getAllPhotos.do), kept under ids 2..N+1 of the store: the app
	 * counts them from the first id it is given. Plain drawn pictures, one colour each.
	 */
	static final int[] STOCK_COLOURS = { 0x3A8EE6, 0xE6683A, 0x4CAF50, 0x9C27B0, 0xF2B705, 0x00838F, 0xD81B60, 0x5D4037 };
	static final List<String> STOCK = new ArrayList<String>();
	static {
		for (int i = 0; i < STOCK_COLOURS.length; i++) {
			STOCK.add(store(String.valueOf(i + 2), picture(640, 500, STOCK_COLOURS[i], 0xFFFFFF), "stock", "0").id);
		}
	}

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/article/photoUpload.do", Photos::photoUpload);
		routes.put("/mobile/article/batchPhotoUpload.do", Photos::batchPhotoUpload);
		routes.put("/mobile/ios/photos/photoDown.do", Photos::byId);
		routes.put("/mobile/ios/user/photoDown.do", Photos::byId);
		routes.put("/mobile/ios/bbgo/photodown.do", Photos::byPath);
		routes.put("/mobile/ios/bbgo/getAllPhotos.do", Photos::allPhotos);
	}

	/** Keeps an image and gives it a new id and path. */
	public static Db.Photo store(byte[] bytes, String type, String owner) {
		return store(Db.newId(), bytes, type, owner);
	}

	/** Keeps an image under the given id. */
	static Db.Photo store(String id, byte[] bytes, String type, String owner) {
		Db.Photo p = new Db.Photo();
		p.id = id;
		p.type = type;
		p.owner = owner == null || owner.isEmpty() ? "0" : owner;
		p.bytes = bytes;
		p.contentType = contentType(bytes);
		String ext = p.contentType.equals("image/png") ? ".png" : p.contentType.equals("image/gif") ? ".gif" : ".jpg";
		p.path = p.owner + "/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/" + p.id + ext;
		Db.photos.put(p.id, p);
		Db.photosByPath.put(p.path, p);
		return p;
	}

	/** A Base64 picture of a JSON body (Android's Base64.DEFAULT breaks lines; they are skipped). */
	public static byte[] base64(String text) {
		byte[] bytes = Base64.getMimeDecoder().decode(text);
		if (bytes.length == 0) {
			throw new IllegalArgumentException("no picture in " + text.length() + " chars");
		}
		return bytes;
	}

	/** POST multipart ?userId&key&type=subject|vote|apply → {"status":"1","photoId":"…"} */
	static Object photoUpload(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		List<byte[]> files = r.files();
		if (files.isEmpty()) {
			return J.fail("0", "没有收到图片");
		}
		JsonObject o = J.ok("上传成功");
		o.addProperty("photoId", store(files.get(0), r.p("type"), u.userId).id);
		return o;
	}

	/** POST multipart ?userId&key&type=article&num → {"status":"1","photos":[id,…]} (numbers, in upload order) */
	static Object batchPhotoUpload(Req r) {
		Db.User u = Db.auth(r);
		JsonObject o = u == null ? J.relogin() : J.ok("上传成功");
		JsonArray ids = new JsonArray();
		if (u != null) {
			for (byte[] f : r.files()) {
				ids.add(Long.parseLong(store(f, r.p("type"), u.userId).id));
			}
			if (ids.size() == 0) {
				o = J.fail("0", "没有收到图片");
			}
		}
		o.add("photos", ids); // read even on failure
		return o;
	}

	/** GET ?userId&key → {"status":"1","photos":["2",…,"N+1"]} (strings: the app casts them) */
	static Object allPhotos(Req r) {
		if (Db.auth(r) == null) {
			return J.relogin();
		}
		JsonObject o = J.ok();
		o.add("photos", J.GSON.toJsonTree(STOCK));
		return o;
	}

	/** GET ?phid=<id> → the image, 404 when there is none */
	static Object byId(Req r) {
		return Db.photos.get(r.p("phid"));
	}

	/** GET ?url=<stored path> → the image, 404 when there is none */
	static Object byPath(Req r) {
		return Db.photosByPath.get(r.p("url"));
	}

	/** A PNG picture: a disc of one colour on another (the stand-in's stock images). */
	static byte[] picture(int width, int height, int back, int front) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(back));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(front));
		int d = Math.min(width, height) / 2;
		g.fillOval((width - d) / 2, (height - d) / 2, d, d);
		g.dispose();
		return png(img);
	}

	/** the picture encoded as PNG */
	static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static String contentType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		return "image/jpeg";
	}
}
