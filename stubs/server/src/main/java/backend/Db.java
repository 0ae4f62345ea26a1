// Part of the stand-in backend: its whole state, in memory (users, keys, photos, activities, groups, topics).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The tables every area shares. Field names of the records are the names the app reads, so a record
 * can go out through {@link J#tree}; transient fields stay inside. Requests run one at a time
 * (see {@link Backend}), so nothing here is synchronised.
 */
public class Db {

	/*
	 * Ids are digit strings from one sequence. It starts at the clock's seconds so that ids of a
	 * restarted backend do not meet the XMPP accounts an earlier run left in prosody's data; it
	 * stays below 2^31 because the app reads some ids into int fields. Ids 2..N+1 of the photo
	 * store are kept for the stock poster gallery (getAllPhotos.do).
	 */
	private static long seq = System.currentTimeMillis() / 1000;

	public static String newId() {
		return String.valueOf(seq++);
	}

	public static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static final Map<String, User> users = new HashMap<String, User>();
	public static final Map<String, User> usersByMobile = new HashMap<String, User>();
	public static final Map<String, User> usersByKey = new HashMap<String, User>();
	public static final Map<String, Photo> photos = new HashMap<String, Photo>();
	public static final Map<String, Photo> photosByPath = new HashMap<String, Photo>();
	public static final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
	public static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	public static final Map<String, Subject> subjects = new LinkedHashMap<String, Subject>();
	/** main posts of every topic, in publishing order */
	public static final Map<String, Article> articles = new LinkedHashMap<String, Article>();

	/** The caller when userId and key match, else null (the endpoint answers {@link J#relogin}). */
	public static User auth(Req r) {
		User u = users.get(r.p("userId"));
		return u != null && u.key.equals(r.p("key")) ? u : null;
	}

	/** The caller of an endpoint that sends only its key. */
	public static User byKey(Req r) {
		return usersByKey.get(r.p("key"));
	}

	/** Registration: a new user with its own key (the key changes only with changePass). */
	public static User addUser(String mobile, String password) {
		User u = new User();
		u.userId = newId();
		u.mobile = mobile;
		u.password = password;
		u.key = newKey();
		u.nickName = mobile; // a first name to show; the app's register flow then asks for a nickname
		users.put(u.userId, u);
		usersByMobile.put(mobile, u);
		usersByKey.put(u.key, u);
		return u;
	}

	public static void renewKey(User u) {
		usersByKey.remove(u.key);
		u.key = newKey();
		usersByKey.put(u.key, u);
	}

	public static class User {
		public String userId, mobile, key, nickName;
		public String userName = "", sex = "", signature = "", logoUrl = "";
		public String email = "", birthday = "", startYear = "", educationalSystem = "";
		public String frontalView = "", backView = "";
		public String certificationStatus = "未认证", refuseCause = "";
		/** the school's name (paramSchool) */
		public String school = "";
		transient String password;
		/** codes of the personal tags chosen in saveEtiqueta.do */
		transient List<String> tagCodes = new ArrayList<String>();
		/** accepted friends, and users this one asked to be friends with */
		transient Set<String> friends = new LinkedHashSet<String>();
		transient Set<String> friendRequestsSent = new LinkedHashSet<String>();
	}

	public static class Photo {
		public String id, path, type, owner, contentType;
		transient byte[] bytes;
	}

	/** One offer line (ticket item) of an activity. */
	public static class Item {
		public int itemId, maxEnroll, price;
		public String itemName = "", startTime = "", purchaseLimit = "1";
	}

	public static class Enrolment {
		public String userId, time;
		public int itemId, quantity;
		/** the order's id (interactId), the buyer's note, and whether it is paid: a priced order stays unpaid (no billing here) */
		public int enrollId;
		public String memo = "", payStatus = "N";
	}

	public static class Activity {
		public String activityId, contentId, groupId, activityTitle, startDate, activeCode, activeType;
		public String description = "", address = "", city = "", area = "", school = "", endDate = "";
		public String activeSlogan = "", customLable = "", systemLable = "", source = "来自个人", subjectId = "";
		public String isSimple = "Y", isFree = "Y", isEnroll = "Y", posterUrl = "", photoPoster = "";
		public String pictureName1 = "", pictureName2 = "", publishBy, publishTime;
		public String deleteFlag = "N", mainPush = "N", isFirst = "N";
		public int likeNum, commentNum;
		transient List<Item> items = new ArrayList<Item>();
		transient List<Enrolment> enrolments = new ArrayList<Enrolment>();
		/** users who keep it in their favourites */
		transient Set<String> collectors = new LinkedHashSet<String>();
		/** users the publisher barred: iospay.do refuses them */
		transient Set<String> blacklist = new LinkedHashSet<String>();
		/** newest last */
		transient List<Comment> comments = new ArrayList<Comment>();
	}

	/** A group chat; its id is also the MUC room <id>@conference.203.0.113.10. */
	public static class Group {
		public static final String MODULE_ACTIVITY = "activity", MODULE_SUBJECT = "subject";
		public String id, name, targetId, moduleType, administratorId, createdBy, createdDate, updatedDate;
		public String deleteFlag = "N";
		transient Set<String> members = new LinkedHashSet<String>();
	}

	public static class Subject {
		public String subjectId, contentId, subjectName, detail, photoPoster, publishBy, publishTime;
		public String subjectStyle = "Y", isPermit = "N", isCertified = "N", deleteFlag = "N";
		public int totalReadNum;
		/** by userId, in joining order */
		transient Map<String, Member> members = new LinkedHashMap<String, Member>();
		/** system labels (catalogue codes) and personal ones (labelType "P") */
		transient List<Label> labels = new ArrayList<Label>();
		/** pending join requests: userId → the applicant's message */
		transient Map<String, String> applications = new LinkedHashMap<String, String>();
		/** users shut out of the topic: they can neither join nor apply */
		transient Set<String> blacklist = new LinkedHashSet<String>();
	}

	public static class Member {
		public String userId, roleName = "", joinedAt;
		/** "Y" while something new was posted by others since the member last opened the topic */
		public String haveReply = "N";
		/** "Y": the member turned group-chat invitations down */
		public String groupInviteFlag = "N";
	}

	/** A row of a dictionary the server offers (types, labels, schools …). */
	public static class Dict {
		public int paramId;
		public String paramType, paramCode, paramValue, description, typeName;

		public Dict(int paramId, String paramType, String typeName, String paramCode, String paramValue) {
			this.paramId = paramId;
			this.paramType = paramType;
			this.typeName = typeName;
			this.paramCode = paramCode;
			this.paramValue = paramValue;
			this.description = paramValue;
		}
	}

	/** A comment on an activity's content, with its replies (oldest first). */
	public static class Comment {
		public int commentId, contentId, relationId;
		public String interactId, userId, commentText, commentTime;
		transient List<Reply> replies = new ArrayList<Reply>();
	}

	public static class Reply {
		public String interactId, userId, replyText, replyTime;
	}

	/** A report of an activity, topic or article (saveReport.do). */
	public static class Report {
		public String reportId, userId, reportValue, targetType, targetId, time;
	}

	public static final List<Report> reports = new ArrayList<Report>();

	/** pending friend requests by applyId (applyFriend.do; agreeFriend.do and refuseFriend.do settle them) */
	public static final Map<String, FriendApply> friendApplies = new LinkedHashMap<String, FriendApply>();

	public static class FriendApply {
		/** userId = the applicant, targetId = the user asked */
		public String applyId, userId, targetId, message = "", deleteFlag = "N";
	}

	/** A label of a topic (moduleType 10001); labelType "P" is a personal one, else labelCode is a catalogue code. */
	public static class Label {
		public String labelId, targetId, labelType, labelValue, labelCode, createdBy, updatedBy;
		public String moduleType = "10001";
	}

	/** A topic's main post (帖子), as the topic page and the post's detail read it. */
	public static class Article {
		public String articleId, contentId, subjectId, publishBy, publishTime;
		public String articleTitle = "", articleContent = "", articleType = "1", photos = "";
		public String isTop = "N", deleteFlag = "N";
		public int readNum, likeNum, storeNum, commentNum;
		/** the photo ids of photos, in order */
		transient List<String> photosList = new ArrayList<String>();
		/** users who liked it, and users who keep it in their collection */
		transient Set<String> likers = new LinkedHashSet<String>();
		transient Set<String> collectors = new LinkedHashSet<String>();
		/** a floor (回帖): the main post's articleId, and its number ("1" is the main post itself) */
		public String mainArticleId = "", floor = "1";
		/** the main post's floors in publishing order (deleted ones kept, flagged), and the last floor number given */
		transient List<Article> floors = new ArrayList<Article>();
		transient int lastFloor = 1;
		/** comments on this post or floor (oldest first), with their replies */
		transient List<Comment> comments = new ArrayList<Comment>();
		/** the main post's poll, or null */
		transient Vote vote;
	}

	/** floors of every post, by articleId */
	public static final Map<String, Article> floors = new LinkedHashMap<String, Article>();

	/** collected posts: [userId, articleId], oldest collect first */
	public static final List<String[]> articleCollects = new ArrayList<String[]>();

	/** A post's poll; contentId is numeric (the app reads it into an int too). */
	public static class Vote {
		public int voteId;
		public String contentId, createdBy, multiselect, title, endTime;
		public String deleteFlag = "N";
		public List<VoteItem> items = new ArrayList<VoteItem>();
		/** userId → the itemIds the user chose */
		transient Map<String, List<Integer>> ballots = new LinkedHashMap<String, List<Integer>>();
	}

	public static class VoteItem {
		public int itemId, voteId, number;
		public String itemName, photoId, createdBy;
		public String deleteFlag = "N";
	}
}
