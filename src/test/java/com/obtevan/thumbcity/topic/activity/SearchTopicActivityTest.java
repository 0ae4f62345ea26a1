package com.obtevan.thumbcity.topic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Topics tab → search: a word of a topic's title finds it, and the word is kept in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class SearchTopicActivityTest {

	@Test
	public void wordOfTheTitleFindsTheTopicAndStaysInTheHistory() throws Exception {
		JSONObject user = AppHost.register(AppHost.newMobile(), "pw123456");
		// The title holds the word in its middle, so the search must match part of a title.
		String word = "桌游" + System.nanoTime() % 100000;
		String title = "周五" + word + "之夜";
		AppHost.publishTopic(user, title, "N");

		Activity page = AppHost.topicsTab();
		GridView grid = (GridView) page.findViewById(R.id.grid);
		// The last cell of the grid opens the search.
		grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0);
		Activity search = AppHost.start(shadowOf(page).getNextStartedActivity());
		// The test waits for the hot words so that the screen has finished loading before the
		// keyword is typed.
		AppHost.waitFor("the hot words", () -> AppHost.shownTexts(search.findViewById(R.id.topic_search_historytag)).size() > 0);
		((EditText) search.findViewById(R.id.topic_search_keyword)).setText(word);
		search.findViewById(R.id.topic_search_searchbutton).performClick();
		AppHost.waitFor("the topic among the results",
				() -> AppHost.shownTexts(search.findViewById(R.id.mListview)).contains(title));

		// Clearing the search brings back the history, where the word just searched must now be
		// listed.
		search.findViewById(R.id.topic_search_delete).performClick();
		AppHost.waitFor("the word in the history",
				() -> AppHost.shownTexts(search.findViewById(R.id.topic_search_history_listview)).contains(word));
	}
}
