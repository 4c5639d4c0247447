/*
 * Maps a notification's module name and item id to an Intent for the matching detail screen, and
 * only does so when the stored registration-status preference is true. The name is lower-cased, so
 * "News" and "news" both match. Most branches put the id under a module-specific key plus the
 * module rename text. tumblelogs instead opens the dashboard without an id and with task flags,
 * and saulsquizzes adds a notification marker in place of the rename. An unregistered user or an
 * unrecognised name yields null, so callers must check the result before starting it.
 */
package org.obratix.commonutils;

import android.content.Context;
import android.content.Intent;

import org.obratix.nysconservativeparty.BallotDetailsActivity;
import org.obratix.nysconservativeparty.BlogDetailsActivity;
import org.obratix.nysconservativeparty.ConventionDetailsActivity;
import org.obratix.nysconservativeparty.DashboardActivity;
import org.obratix.nysconservativeparty.EventsDetailsActivity;
import org.obratix.nysconservativeparty.GeneralDetailsActivity;
import org.obratix.nysconservativeparty.NewsDetailsActivity;
import org.obratix.nysconservativeparty.PollsDetailActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SaulsTakeQuizActivity;
import org.obratix.nysconservativeparty.SurveysDetailsActivity;

public class NotificationModule {

	public Intent getSelectedModuleIntent(Context context, String moduleName,
			String id, String moduleRename) {
		Intent intent = null;
		// A null module name throws here, before the registration check.
		String key = moduleName.toLowerCase();
		// The preference defaults to false, so a device where it was never written gets a null
		// intent for every module.
		boolean regStatus = PreferenceConnector.readBoolean(context,
				context.getString(R.string.reg_status), false);
		if (regStatus) {
			if (key.equals("news")) {
				intent = new Intent(context, NewsDetailsActivity.class);
				intent.putExtra(context.getString(R.string.news_id), id);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				return intent;
			} else if (key.equals("events")) {
				intent = new Intent(context, EventsDetailsActivity.class);
				intent.putExtra(context.getString(R.string.events_id), id);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				return intent;
			} else if (key.equals("polls")) {
				intent = new Intent(context, PollsDetailActivity.class);
				intent.putExtra(context.getString(R.string.polls_id), id);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				return intent;
			} else if (key.equals("surveys")) {
				intent = new Intent(context, SurveysDetailsActivity.class);
				intent.putExtra(context.getString(R.string.surveys_id), id);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				return intent;
			} else if (key.equals("blogs")) {
				intent = new Intent(context, BlogDetailsActivity.class);
				intent.putExtra(context.getString(R.string.blog_id), id);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				return intent;
			} else if (key.equals("conventions")) {
				intent = new Intent(context, ConventionDetailsActivity.class);
				intent.putExtra(context.getString(R.string.conventions_id),
						id);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				return intent;
			} else if (key.equals("ballots")) {
				intent = new Intent(context, BallotDetailsActivity.class);
				intent.putExtra(context.getString(R.string.ballot_id), id);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				return intent;
			} else if (key.equals("custommodule")) {
				intent = new Intent(context, GeneralDetailsActivity.class);
				intent.putExtra(context.getString(R.string.general_id), id);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				return intent;
			} else if (key.equals("tumblelogs")) {
				intent = new Intent(context, DashboardActivity.class);
				intent.putExtra(context.getString(R.string.module_rename),
						moduleRename);
				// NEW_TASK allows launching outside an existing task, and CLEAR_TOP closes any
				// activities above a running dashboard instance; the other intents carry no flags,
				// so any launch flags are up to the caller.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				return intent;
			} else if (key.equals("saulsquizzes")) {
				intent = new Intent(context, SaulsTakeQuizActivity.class);
				intent.putExtra(context.getString(R.string.quiz_id), id);
				// The quiz intent carries a true notification marker instead of the module rename,
				// and the rename argument is ignored for this key.
				intent.putExtra(context.getString(R.string.notification_sauls),
						true);
				return intent;
			}
		}
		// Still null here when the user is not registered or no key matched.
		return intent;
	}

}
