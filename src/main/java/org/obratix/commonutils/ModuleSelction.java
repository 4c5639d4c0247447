/*
 * Turns a tapped item, described by a ViewPagerTagCustomObject, into the launch of a matching
 * detail screen. setSelectionModule switches on the item's nav type, and
 * setHeroShotModuleSelection switches on its lower-cased key name. Each case asks a
 * module-specific parser singleton to build a DTO from the item's JSON, then starts an activity
 * with that DTO, or its id and title, as extras. Polls, surveys and SaulsQuiz choose between two
 * screens based on the parsed state. Keys that match no case start nothing, and the class keeps no
 * per-call state.
 */
package org.obratix.commonutils;

import android.content.Context;
import android.content.Intent;

import org.obratix.dto.BallotsDTO;
import org.obratix.dto.BlogsDTO;
import org.obratix.dto.ConventionDTO;
import org.obratix.dto.EventsDTO;
import org.obratix.dto.GeneralDTO;
import org.obratix.dto.NewsData;
import org.obratix.dto.PollsDTO;
import org.obratix.dto.SaulsDTO;
import org.obratix.dto.SurveysDTO;
import org.obratix.jsonparser.BallotHeroShotJsonParser;
import org.obratix.jsonparser.BallotJsonParser;
import org.obratix.jsonparser.BlogJsonParser;
import org.obratix.jsonparser.ConventionHeroShotJsonParser;
import org.obratix.jsonparser.ConventionJsonParser;
import org.obratix.jsonparser.EventHeroShotJsonParser;
import org.obratix.jsonparser.EventJsonParser;
import org.obratix.jsonparser.GeneralHeroShotJsonParser;
import org.obratix.jsonparser.GeneralJsonParser;
import org.obratix.jsonparser.NewsHeroShotJsonParser;
import org.obratix.jsonparser.NewsJsonParser;
import org.obratix.jsonparser.PollHeroShotJsonParser;
import org.obratix.jsonparser.PollJsonParser;
import org.obratix.jsonparser.SaulsParser;
import org.obratix.jsonparser.SurveyHeroShotsJsonParser;
import org.obratix.jsonparser.SurveyJsonParser;
import org.obratix.nysconservativeparty.BallotDetailsActivity;
import org.obratix.nysconservativeparty.BlogDetailsActivity;
import org.obratix.nysconservativeparty.ConventionDetailsActivity;
import org.obratix.nysconservativeparty.EventsDetailsActivity;
import org.obratix.nysconservativeparty.GeneralDetailsActivity;
import org.obratix.nysconservativeparty.NewsDetailsActivity;
import org.obratix.nysconservativeparty.PollsDetailActivity;
import org.obratix.nysconservativeparty.PollsGraphsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SaulsGetQuizResultsActivity;
import org.obratix.nysconservativeparty.SaulsTakeQuizActivity;
import org.obratix.nysconservativeparty.SurveysDetailsActivity;
import org.obratix.nysconservativeparty.SurveysResultsActivity;

public class ModuleSelction {
	/**
	 * Created lazily on the first getInstance call; the creation is not synchronized.
	 */
	public static ModuleSelction moduleSelction;
	/**
	 * A public static flag starting at false that any caller can read or change; nothing in this
	 * class touches it.
	 */
	public static boolean enableRefreshData = false;

	private ModuleSelction() {

	}

	public static ModuleSelction getInstance() {
		if (moduleSelction == null) {
			moduleSelction = new ModuleSelction();

		}
		return moduleSelction;
	}

	public void setSelectionModule(Context context,
			ViewPagerTagCustomObject viewPagerTagCustomObject) {
		// String switch matching is case-sensitive, so the nav type must be exactly "SaulsQuiz" or
		// one of the lower-case names; a null nav type throws at the switch.
		String moduleNavKey = viewPagerTagCustomObject.getModuleNavType();
		String moduleName = viewPagerTagCustomObject.getModuleName();
		switch (moduleNavKey) {
		case "events":
			// Passing a DTO through putExtra needs the DTO class to be Serializable or Parcelable,
			// which holds for every DTO extra below.
			EventsDTO eventsDTO = EventJsonParser.getInstance()
					.getEventsObject(context, viewPagerTagCustomObject);
			Intent eventsIntent = new Intent(context,
					EventsDetailsActivity.class);
			eventsIntent
					.putExtra(context.getString(R.string.event_data), eventsDTO);
			context.startActivity(eventsIntent);
			break;
		case "blogs":
			BlogsDTO blogsDTO = BlogJsonParser.getInstance().getBlogsObject(
					context, viewPagerTagCustomObject);
			Intent blogsIntent = new Intent(context, BlogDetailsActivity.class);
			blogsIntent
					.putExtra(context.getString(R.string.blogs_data), blogsDTO);
			context.startActivity(blogsIntent);
			break;
		case "news":
			// The news parser receives only the item's JSON object, not the whole tag object; the
			// news type is then set from the module key name, and the module name travels as the
			// category extra.
			NewsData newsData = NewsJsonParser
					.getInstance()
					.getNewsData(context,
							viewPagerTagCustomObject.getModuleJsonObject());
			newsData.setNewsType(viewPagerTagCustomObject.getModuleKeyName());
			Intent newsIntent = new Intent(context, NewsDetailsActivity.class);
			newsIntent.putExtra(context.getString(R.string.key_news_dto),
					newsData);
			newsIntent.putExtra(context.getString(R.string.category_name),
					moduleName);
			context.startActivity(newsIntent);
			break;
		case "conventions":
			ConventionDTO conventionDTO = ConventionJsonParser.getInstance()
					.getConventionsObject(context, viewPagerTagCustomObject);
			Intent conventionIntent = new Intent(context,
					ConventionDetailsActivity.class);
			conventionIntent.putExtra(
					context.getString(R.string.convention_data), conventionDTO);
			context.startActivity(conventionIntent);
			break;
		case "ballots":
			BallotsDTO ballotsDTO = BallotJsonParser.getInstance()
					.getBallotObject(context, viewPagerTagCustomObject);
			Intent ballotsIntent = new Intent(context, BallotDetailsActivity.class);
			ballotsIntent.putExtra(context.getString(R.string.ballot_data),
					ballotsDTO);
			context.startActivity(ballotsIntent);
			break;
		// The results screen needs both the string "true" from getIsSurveyed, compared
		// case-sensitively, and isResultVisible; for example "True" or a hidden result opens the
		// details screen. Results get only the id and header, while details get the whole DTO.
		case "surveys":
			// Instantiating SurveysDTO
			SurveysDTO surveysDTO = SurveyJsonParser.getInstance()
					.getSurveysObject(context, viewPagerTagCustomObject);
			// If question attempted then it will show results
			if (surveysDTO.getIsSurveyed().equals("true")
					&& surveysDTO.isResultVisible()) {
				Intent surveysResultsIntent = new Intent(context,
						SurveysResultsActivity.class);
				surveysResultsIntent.putExtra(
						context.getString(R.string.key_surveys_id),
						surveysDTO.getSurveyId());
				surveysResultsIntent.putExtra(
						context.getString(R.string.results_header),
						surveysDTO.getHeaderTitle());
				context.startActivity(surveysResultsIntent);
			}
			// Otherwise shows detail page
			else {
				Intent surveysDetailsIntent = new Intent(context,
						SurveysDetailsActivity.class);
				surveysDetailsIntent.putExtra(
						context.getString(R.string.survey_ticker_id),
						surveysDTO);
				context.startActivity(surveysDetailsIntent);
			}
			break;
		// Uses the same two-way rule as surveys: an exact "true" polled flag plus visible results
		// opens the graphs screen with id and header, and anything else opens details with the
		// full DTO.
		case "polls":
			PollsDTO pollsDTO = PollJsonParser.getInstance().getPollsObject(
					context, viewPagerTagCustomObject);
			// If question attempted then it will show results
			if (pollsDTO.getIsPolled().equals("true")
					&& pollsDTO.isResultVisible()) {
				Intent pollsGraphsIntent = new Intent(context,
						PollsGraphsActivity.class);
				pollsGraphsIntent.putExtra(
						context.getString(R.string.key_poll_id),
						pollsDTO.getPollId());
				pollsGraphsIntent.putExtra(
						context.getString(R.string.results_header),
						pollsDTO.getHeaderTitle());
				context.startActivity(pollsGraphsIntent);
			}
			// Otherwise shows detail page
			else {
				Intent pollsDetailsIntent = new Intent(context,
						PollsDetailActivity.class);
				pollsDetailsIntent.putExtra(
						context.getString(R.string.poll_ticker_id), pollsDTO);
				context.startActivity(pollsDetailsIntent);
			}
			break;
		// The general parser receives the whole tag object plus the fixed argument "0", the same
		// call the hero-shot path makes for dynamicmenuslots.
		case "custommodule":
			GeneralDTO generalDTO = GeneralJsonParser.getInstance()
					.getGeneralObject(context, viewPagerTagCustomObject, "0");
			Intent generalIntent = new Intent(context, GeneralDetailsActivity.class);
			generalIntent.putExtra(context.getString(R.string.general_data),
					generalDTO);
			context.startActivity(generalIntent);
			break;
		// isHasQuiz true opens the take-quiz screen with only the quiz id; false opens the results
		// screen with the id and the quiz title.
		case "SaulsQuiz":
			SaulsDTO saulsDTO = SaulsParser.getInstance().getSaulsData(context,
					viewPagerTagCustomObject);
			if (saulsDTO.isHasQuiz()) {
				Intent tkeQuizIntent = new Intent(context,
						SaulsTakeQuizActivity.class);
				tkeQuizIntent.putExtra(context.getString(R.string.quiz_id),
						saulsDTO.getSaulsId());
				context.startActivity(tkeQuizIntent);
			} else {
				Intent getQuizIntent = new Intent(context,
						SaulsGetQuizResultsActivity.class);
				getQuizIntent.putExtra(context.getString(R.string.quiz_id),
						saulsDTO.getSaulsId());
				getQuizIntent.putExtra(
						context.getString(R.string.quiz_title_bundle),
						saulsDTO.getTitle());
				context.startActivity(getQuizIntent);
			}
			break;
		// Unmatched nav types fall through silently with no activity started.
		default:
			break;
		}
	}

	public void setHeroShotModuleSelection(Context context,
			ViewPagerTagCustomObject viewPagerTagCustomObject) {
		// The key is lower-cased before matching, so matching is case-insensitive, but the
		// spellings must still agree exactly, including "pollsslotmodel" with a singular "slot". A
		// null key name throws here.
		String moduleKey = viewPagerTagCustomObject.getModuleKeyName()
				.toLowerCase();
		switch (moduleKey) {
		case "newsslotsmodel":
			// Unlike the list path, the category extra here is the parsed news type rather than
			// the module name, and the type is not overwritten after parsing.
			NewsData newsData = NewsHeroShotJsonParser
					.getInstance()
					.getNewsData(context,
							viewPagerTagCustomObject.getModuleJsonObject());
			Intent newsIntent = new Intent(context, NewsDetailsActivity.class);
			newsIntent.putExtra(context.getString(R.string.key_news_dto),
					newsData);
			newsIntent.putExtra(context.getString(R.string.category_name),
					newsData.getNewsType());
			context.startActivity(newsIntent);
			break;
		case "conventionsslotsmodel":
			ConventionDTO conventionDTO = ConventionHeroShotJsonParser
					.getInstance().getConventionsObject(context,
							viewPagerTagCustomObject.getModuleJsonObject());
			Intent conventionIntent = new Intent(context,
					ConventionDetailsActivity.class);
			conventionIntent.putExtra(
					context.getString(R.string.convention_data), conventionDTO);
			context.startActivity(conventionIntent);
			break;
		case "eventsslotsmodel":
			EventsDTO eventsDTO = EventHeroShotJsonParser.getInstance()
					.getEventsObject(context,
							viewPagerTagCustomObject.getModuleJsonObject());
			Intent eventIntent = new Intent(context, EventsDetailsActivity.class);
			eventIntent
					.putExtra(context.getString(R.string.event_data), eventsDTO);
			context.startActivity(eventIntent);
			break;
		case "ballotsslotsmodel":
			BallotsDTO ballotsDTO = BallotHeroShotJsonParser.getInstance()
					.getBallotObject(context,
							viewPagerTagCustomObject.getModuleJsonObject());
			Intent ballotsIntent = new Intent(context, BallotDetailsActivity.class);
			ballotsIntent.putExtra(context.getString(R.string.ballot_data),
					ballotsDTO);
			context.startActivity(ballotsIntent);
			break;

		// Parsed by the hero-shot poll parser from the JSON object alone, then routed by the same
		// polled-and-visible rule as in setSelectionModule.
		case "pollsslotmodel":
			PollsDTO pollsDTO = PollHeroShotJsonParser.getInstance()
					.getPollsObject(context,
							viewPagerTagCustomObject.getModuleJsonObject());
			// If question attempted then it will show results
			if (pollsDTO.getIsPolled().equals("true")
					&& pollsDTO.isResultVisible()) {
				Intent pollsGraphsIntent = new Intent(context,
						PollsGraphsActivity.class);
				pollsGraphsIntent.putExtra(
						context.getString(R.string.key_poll_id),
						pollsDTO.getPollId());
				pollsGraphsIntent.putExtra(
						context.getString(R.string.results_header),
						pollsDTO.getHeaderTitle());
				context.startActivity(pollsGraphsIntent);
			}
			// Otherwise shows detail page
			else {
				Intent pollsDetailsIntent = new Intent(context,
						PollsDetailActivity.class);
				pollsDetailsIntent.putExtra(
						context.getString(R.string.poll_ticker_id), pollsDTO);
				context.startActivity(pollsDetailsIntent);
			}
			break;
		// Parsed by the hero-shot survey parser from the JSON object alone, then routed by the
		// same surveyed-and-visible rule as in setSelectionModule.
		case "surveysslotsmodel":
			SurveysDTO surveysDTO = SurveyHeroShotsJsonParser.getInstance()
					.getSurveysObject(context,
							viewPagerTagCustomObject.getModuleJsonObject());
			// If question attempted then it will show results
			if (surveysDTO.getIsSurveyed().equals("true")
					&& surveysDTO.isResultVisible()) {
				Intent surveysResultsIntent = new Intent(context,
						SurveysResultsActivity.class);
				surveysResultsIntent.putExtra(
						context.getString(R.string.key_surveys_id),
						surveysDTO.getSurveyId());
				surveysResultsIntent.putExtra(
						context.getString(R.string.results_header),
						surveysDTO.getHeaderTitle());
				context.startActivity(surveysResultsIntent);
			}
			// Otherwise shows detail page
			else {
				Intent surveysDetailsIntent = new Intent(context,
						SurveysDetailsActivity.class);
				surveysDetailsIntent.putExtra(
						context.getString(R.string.survey_ticker_id),
						surveysDTO);
				context.startActivity(surveysDetailsIntent);
			}
			break;
		// Only this hero-shot case hands the whole tag object to its parser, along with the same
		// "0" argument used for custommodule.
		case "dynamicmenuslots":
			GeneralDTO generalDTO = GeneralHeroShotJsonParser
					.getInstance()
					.getGeneralObject(context, viewPagerTagCustomObject, "0");
			Intent generalIntent = new Intent(context, GeneralDetailsActivity.class);
			generalIntent.putExtra(context.getString(R.string.general_data),
					generalDTO);
			context.startActivity(generalIntent);
			break;
		// Any other lower-cased key launches nothing.
		default:
			break;
		}
	}

}
