// Part of the stand-in backend: keeps the XMPP stand-in (prosody, stubs/xmpp) in step with the backend's accounts and groups.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A user's XMPP account is userId@203.0.113.10 with the user's password (the app logs in with
 * both). A group's room is <id>@conference.203.0.113.10: the backend creates it through its own
 * account ("backend", which then owns it) as an unlocked, persistent room. A room that a client
 * creates by joining stays locked to everybody else until configured, which the app never does.
 */
public class Xmpp {

	public static final String DOMAIN = "203.0.113.10";
	public static final String MUC = "conference." + DOMAIN;
	static final String CONFIG = "stubs/xmpp/prosody.cfg.lua";
	/** prosody listens on this machine (the app gets the same address from -Dxmpp.host) */
	static final String HOST = "127.0.0.1";
	static final String SERVICE_USER = "backend";
	private static String servicePassword;

	/** Creates the account, or sets its password when it exists; false when prosodyctl fails. */
	public static boolean setPassword(String userId, String password) {
		try {
			ProcessBuilder pb = new ProcessBuilder("prosodyctl", "--config", CONFIG, "register", userId, DOMAIN, password);
			File root = new File("").getAbsoluteFile();
			pb.directory(root);
			pb.environment().put("PWD", root.getPath()); // the config finds its data folder from it
			pb.redirectErrorStream(true);
			Process p = pb.start();
			String out = new String(p.getInputStream().readAllBytes());
			int rc = p.waitFor();
			if (rc != 0) {
				System.out.println("prosodyctl register " + userId + " failed (" + rc + "): " + out);
			}
			return rc == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Makes the room <roomId>@conference.203.0.113.10 ready for the group's members; false when prosody refuses. */
	public static boolean createRoom(String roomId, String name) {
		String room = roomId + "@" + MUC;
		try (Session s = new Session()) {
			s.send("<presence to='" + room + "/" + SERVICE_USER + "'><x xmlns='http://jabber.org/protocol/muc'/></presence>");
			String joined = s.until("code=['\"]110['\"]|type=['\"]error['\"]");
			if (!joined.contains("110")) {
				return false;
			}
			s.send("<iq type='set' id='cfg' to='" + room + "'><query xmlns='http://jabber.org/protocol/muc#owner'>"
					+ "<x xmlns='jabber:x:data' type='submit'>"
					+ "<field var='FORM_TYPE'><value>http://jabber.org/protocol/muc#roomconfig</value></field>"
					+ "<field var='muc#roomconfig_roomname'><value>" + escape(name) + "</value></field>"
					+ "<field var='muc#roomconfig_persistentroom'><value>1</value></field>"
					+ "</x></query></iq>");
			Matcher reply = Pattern.compile("<iq[^>]*id=['\"]cfg['\"][^>]*>").matcher(s.until("<iq[^>]*id=['\"]cfg['\"][^>]*>"));
			boolean ok = reply.find() && reply.group().contains("result");
			s.send("<presence type='unavailable' to='" + room + "/" + SERVICE_USER + "'/>");
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Renames the room (its configured name); false when prosody refuses. */
	public static boolean renameRoom(String roomId, String name) {
		return roomIq(roomId, "muc#owner", "<x xmlns='jabber:x:data' type='submit'>"
				+ "<field var='FORM_TYPE'><value>http://jabber.org/protocol/muc#roomconfig</value></field>"
				+ "<field var='muc#roomconfig_roomname'><value>" + escape(name) + "</value></field></x>");
	}

	/** Destroys the room: its occupants are sent out; false when prosody refuses. */
	public static boolean destroyRoom(String roomId) {
		return roomIq(roomId, "muc#owner", "<destroy><reason>deleted</reason></destroy>");
	}

	/** Sends the occupant whose nick is the user's id (as the app joins) out of the room; false when not in it. */
	public static boolean kick(String roomId, String userId) {
		return roomIq(roomId, "muc#admin", "<item nick='" + escape(userId) + "' role='none'/>");
	}

	/** The room invites these users (a mediated invitation, from the room); the app joins the room on it. */
	public static boolean invite(String roomId, Iterable<String> userIds) {
		try (Session s = new Session()) {
			for (String userId : userIds) {
				s.send("<message to='" + roomId + "@" + MUC + "'><x xmlns='http://jabber.org/protocol/muc#user'>"
						+ "<invite to='" + escape(userId) + "@" + DOMAIN + "'/></x></message>");
			}
			s.ping();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** A system message to the user as the app reads one: groupId_<id>_actTitle_<title>_msg_<text>_isKick_<Y|N>_sendTime_<time>. */
	public static boolean systemMessage(String userId, String body) {
		try (Session s = new Session()) {
			s.send("<message type='chat' to='" + escape(userId) + "@" + DOMAIN + "'><body>" + escape(body) + "</body></message>");
			s.ping();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** an owner's or admin's query (ns muc#owner or muc#admin) to the room; true when it succeeds */
	private static boolean roomIq(String roomId, String ns, String payload) {
		try (Session s = new Session()) {
			s.send("<iq type='set' id='q' to='" + roomId + "@" + MUC + "'><query xmlns='http://jabber.org/protocol/" + ns + "'>"
					+ payload + "</query></iq>");
			Matcher reply = Pattern.compile("<iq[^>]*id=['\"]q['\"][^>]*>").matcher(s.until("<iq[^>]*id=['\"]q['\"][^>]*>"));
			return reply.find() && reply.group().contains("result");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}

	/** A logged-in client connection of the backend's own account (raw XMPP over a socket). */
	static class Session implements AutoCloseable {
		private final Socket socket = new Socket();
		private final OutputStream out;
		private final InputStreamReader in;
		private final StringBuilder buf = new StringBuilder();

		Session() throws IOException {
			if (servicePassword == null) {
				String pw = Db.newKey();
				if (!setPassword(SERVICE_USER, pw)) {
					throw new IOException("no XMPP account for the backend");
				}
				servicePassword = pw;
			}
			socket.connect(new InetSocketAddress(HOST, 5222), 5000);
			socket.setSoTimeout(5000);
			out = socket.getOutputStream();
			in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			open();
			String auth = Base64.getEncoder().encodeToString(("\0" + SERVICE_USER + "\0" + servicePassword).getBytes(StandardCharsets.UTF_8));
			send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + auth + "</auth>");
			if (!until("<success|<failure").contains("<success")) {
				throw new IOException("XMPP login of the backend refused");
			}
			open();
			send("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>");
			until("</iq>");
		}

		private void open() throws IOException {
			send("<stream:stream to='" + DOMAIN + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
			until("</stream:features>");
		}

		void send(String xml) throws IOException {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		/** reads until the text received so far matches; returns it and starts afresh */
		String until(String regex) throws IOException {
			Pattern p = Pattern.compile(regex);
			char[] chunk = new char[8192];
			while (!p.matcher(buf).find()) {
				int n = in.read(chunk);
				if (n < 0) {
					break;
				}
				buf.append(chunk, 0, n);
			}
			String text = buf.toString();
			buf.setLength(0);
			return text;
		}

		/** waits until the server has handled what was sent before (its reply to a ping) */
		void ping() throws IOException {
			send("<iq type='get' id='ping' to='" + DOMAIN + "'><ping xmlns='urn:xmpp:ping'/></iq>");
			until("<iq[^>]*id=['\"]ping['\"]");
		}

		@Override
		public void close() throws IOException {
			try {
				send("</stream:stream>");
			} finally {
				socket.close();
			}
		}
	}
}
