// Part of the stand-in backend: reports of activities, topics and articles, and the reasons offered.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Reports {

	/* Seed: the report reasons the server offers (reportLable.do); the app cannot create them. */
	static final List<Db.Dict> REASONS = new ArrayList<Db.Dict>();
	static {
		String[] names = { "色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "违法信息", "其他" };
		for (int i = 0; i < names.length; i++) {
			REASONS.add(new Db.Dict(i + 1, "reportLable", "举报原因", String.valueOf(i + 1), names[i]));
		}
	}

	static void routes(Map<String, Backend.Route> routes) {
		routes.put("/mobile/subject/reportLable.do", Reports::reportLable);
		routes.put("/mobile/ios/common/saveReport.do", Reports::saveReport);
		routes.put("/stub/reports", Reports::stubReports);
	}

	/** GET → {"status":"1","reportLable":[{paramId,paramType,paramCode,paramValue,description,typeName}]} */
	static Object reportLable(Req r) {
		JsonObject o = J.ok();
		o.add("reportLable", J.GSON.toJsonTree(REASONS));
		return o;
	}

	/** GET ?userId&key&reportValue(a reason's code)&targetType(activity|subject|article)&targetId → {"status":"1"} */
	static Object saveReport(Req r) {
		Db.User u = Db.auth(r);
		if (u == null) {
			return J.relogin();
		}
		boolean known = false;
		for (Db.Dict d : REASONS) {
			known |= d.paramCode.equals(r.p("reportValue"));
		}
		if (!known || r.p("targetId").isEmpty()) {
			return J.fail("4", "请选择举报原因");
		}
		Db.Report rep = new Db.Report();
		rep.reportId = Db.newId();
		rep.userId = u.userId;
		rep.reportValue = r.p("reportValue");
		rep.targetType = r.p("targetType");
		rep.targetId = r.p("targetId");
		rep.time = Db.now();
		Db.reports.add(rep);
		return J.ok("举报成功");
	}

	/** The stand-in's own path, for tests: GET ?targetId → {"reports":[Report]}, the reports of that target. */
	static Object stubReports(Req r) {
		JsonArray out = new JsonArray();
		for (Db.Report rep : Db.reports) {
			if (rep.targetId.equals(r.p("targetId"))) {
				out.add(J.tree(rep));
			}
		}
		JsonObject o = J.ok();
		o.add("reports", out);
		return o;
	}
}
