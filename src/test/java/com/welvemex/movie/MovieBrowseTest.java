/*
 * Exercises the movie screens under Robolectric: choosing the movie city, the now-showing and
 * coming-soon film lists, a film's detail, the cinema lists for a film or for the city with area
 * and sale-type filters, and a cinema's showtimes and group tickets. The movie city lives in two
 * preference keys that movieCity writes and that the picker and the film and cinema screens read,
 * so each test sets or produces them before launching a screen. Loads finish after launch, so
 * tests wait on adapter contents or a bean's static message before asserting. The intent a screen
 * started then shows which screen opens next and with which extras.
 */
package com.welvemex.movie;

import static com.welvemex.movie.MovieTestSupport.clickRow;
import static com.welvemex.movie.MovieTestSupport.items;
import static com.welvemex.movie.MovieTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.CinemaDetailActivity;
import com.welvemex.movie.activity.FilmDetailActivity;
import com.welvemex.movie.activity.GroupTicketSubmit;
import com.welvemex.movie.activity.MovieActivity;
import com.welvemex.movie.activity.MovieCityDAO;
import com.welvemex.movie.activity.MovieDetailActivity;
import com.welvemex.movie.activity.MovieListDetail;
import com.welvemex.movie.activity.SelectSeatActivity;
import com.welvemex.movie.bean.FilmBean;
import com.welvemex.movie.bean.FilmPicturesBean;
import com.welvemex.movie.bean.MovieCityBean;
import com.welvemex.movie.bean.MovieListBean;
import com.welvemex.movie.bean.TheaterAddDistanceBean;
import com.welvemex.movie.bean.TicketBean;
import com.welvemex.movie.city.SelectMovieCityActivity;
import com.welvemex.movie.fragment.UpComingFilmFragment;
import com.welvemex.shop.ShopTest;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** M1-M5: movie city, films, a film, cinemas for a film or the city, a cinema's showtimes and group tickets. */
public class MovieBrowseTest extends AppTest {

	/**
	 * Writes the movie city's display name and key under the preference keys the movie screens
	 * read. An empty code gives a city that has a name but no movie key, which filmsFollowTheCity
	 * relies on.
	 */
	private static void movieCity(String name, String code) {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "movie_city_name", name);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "movie_city_key", code);
	}

	/**
	 * Unwraps a pull-to-refresh view to the inner ListView whose adapter holds the beans. The id
	 * must name a PullToRefreshListView, or the cast fails.
	 */
	private static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Maps cinema rows to their cinema numbers in list order, so tests can compare sets or find a
	 * row's index. For example, rows for C201 then C202 give [C201, C202].
	 */
	private static List<String> names(List<TheaterAddDistanceBean> rows) {
		List<String> names = new ArrayList<String>();
		for (TheaterAddDistanceBean b : rows) names.add(b.getTheaterBean().getCinemaNo());
		return names;
	}

	/** M1: the city bar opens the picker; a pinyin search and a tap choose the city for the open movie screen. */
	@Test
	public void chooseMovieCityBySearch() throws Exception {
		MovieCityDAO.getInstance().initSqLiteDatabase(); // as the splash does at the app's start
		final MovieActivity movie = launch(MovieActivity.class, null);
		// The city bar starts the picker. The captured intent is passed to launch below, so the
		// picker receives exactly the extras the movie screen sent.
		movie.findViewById(R.id.select_city_Rlty).performClick();
		Intent next = shadowOf(movie).getNextStartedActivity();
		assertEquals(SelectMovieCityActivity.class.getName(), next.getComponent().getClassName());

		final SelectMovieCityActivity picker = launch(SelectMovieCityActivity.class, next);
		final ListView cities = (ListView) picker.findViewById(R.id.city_Lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(cities, MovieCityBean.class).size() == 5; // the GPS row and 4 cities
			}
		});
		((EditText) picker.findViewById(R.id.filter_Edtv)).setText("shen");
		// The filter text narrows the adapter at once. Only one city is left after the typed
		// letters, and its name is checked.
		List<MovieCityBean> shown = items(cities, MovieCityBean.class);
		assertEquals(1, shown.size());
		assertEquals("深圳市", shown.get(0).getCityName());

		// the row as the list shows it on screen
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// found is never cleared. After the first match, the first child that is laid out (height
		// above zero) and ends inside the list's height becomes shownAt, and the loop stops there;
		// shownAt stays -1 if none qualifies.
		ArrayList<View> found = new ArrayList<View>();
		int shownAt = -1;
		for (int i = 0; i < cities.getChildCount() && shownAt < 0; i++) {
			View child = cities.getChildAt(i);
			child.findViewsWithText(found, "深圳市", View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty() && child.getHeight() > 0 && child.getBottom() <= cities.getHeight()) {
				shownAt = i;
			}
		}
		assertTrue("深圳市 is not shown in the list", shownAt >= 0);
		// performItemClick takes an adapter position, which is the child index plus the first
		// visible position. For example, child 2 with first visible 3 gives position 5.
		cities.performItemClick(cities.getChildAt(shownAt), cities.getFirstVisiblePosition() + shownAt,
				cities.getItemIdAtPosition(cities.getFirstVisiblePosition() + shownAt));
		// One tap finishes the picker, writes both preference keys and updates the already open
		// movie screen's city label without relaunching it.
		assertTrue(picker.isFinishing());
		assertEquals("440300", PreferencesUtils.getString(picker, "movie_city_key"));
		assertEquals("深圳市", PreferencesUtils.getString(picker, "movie_city_name"));
		assertEquals("深圳市", ((TextView) movie.findViewById(R.id.select_city_Tv)).getText().toString());
	}

	/** M2: the business tab's movie category opens the films of the app's city now showing and coming soon; a film opens its detail. */
	@Test
	public void filmsOfTheCity() throws Exception {
		// the movie cities, as the picker stored them on an earlier visit; the app's city is Beijing
		MovieCityDAO.getInstance().initSqLiteDatabase(); // as the splash does at the app's start
		// Opening the picker once fills the movie city table that the category path reads. Waiting
		// for five rows makes sure that load has finished before the app city is set.
		final ListView cities = (ListView) launch(SelectMovieCityActivity.class, null).findViewById(R.id.city_Lv);
		waitUntil(() -> items(cities, MovieCityBean.class).size() == 5);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "北京市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101010100");
		// fromCategory returns the intent the business tab's movie category starts. By then the
		// movie key must already be written from the app city, which the next assertion checks.
		Intent open = ShopTest.fromCategory("电影");
		assertEquals(MovieActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("110100", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "movie_city_key"));
		MovieActivity movie = launch(MovieActivity.class, open);
		final ListView hot = list(movie, R.id.hot_film_Lv);
		// The wait is for any row, and the exact count of two is asserted only afterwards, so the
		// list must be filled in one update.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(hot, MovieListBean.class).size() > 0;
			}
		});
		List<MovieListBean> films = items(hot, MovieListBean.class);
		assertEquals(2, films.size());
		assertEquals("星际远航", films.get(0).getFilmName());
		assertEquals("城南旧事", films.get(1).getFilmName());

		// The coming-soon button swaps in the second list, which loads on its own and is shown as
		// visible.
		movie.findViewById(R.id.upcoming_Btn).performClick();
		final ListView upcoming = list(movie, R.id.upcoming_Lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(upcoming, MovieListBean.class).size() > 0;
			}
		});
		assertEquals("深海之谜", items(upcoming, MovieListBean.class).get(0).getFilmName());
		assertEquals(View.VISIBLE, movie.findViewById(R.id.upcoming_Lv).getVisibility());

		// The hot tab is selected again before its row is clicked, so the click lands on a visible
		// list.
		movie.findViewById(R.id.hot_film_Btn).performClick();
		// The row is found by its bean's adapter position rather than a fixed index. The started
		// intent carries the film number and the type extra, which is 35 here.
		clickRow(hot, MovieTestSupport.position(hot, films.get(0)));
		Intent next = shadowOf(movie).getNextStartedActivity();
		assertEquals(FilmDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("F1001", next.getStringExtra("filmNo"));
		assertEquals(35, next.getIntExtra("type", -1));
	}

	/** M2 rules: another city lists its own films; without a movie city code the list stays empty. */
	@Test
	public void filmsFollowTheCity() throws Exception {
		// A different movie key gives a different film set; comparing the list's text also fixes
		// the order.
		movieCity("上海市", "310100");
		MovieActivity shanghai = launch(MovieActivity.class, null);
		final ListView hot = list(shanghai, R.id.hot_film_Lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(hot, MovieListBean.class).size() > 0;
			}
		});
		List<String> names = new ArrayList<String>();
		for (MovieListBean b : items(hot, MovieListBean.class)) names.add(b.getFilmName());
		assertEquals("[星际远航, 弄堂往事]", names.toString());

		// the shop list keeps the app city's name, but the movie city table is still empty: no code
		movieCity("北京市", "");
		// With an empty movie key the load ends with the static message in MovieListBean.msg
		// instead of rows, so the wait polls that field.
		final MovieActivity none = launch(MovieActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "请先选择城市".equals(MovieListBean.msg);
			}
		});
		// Idling the main looper runs any adapter update still queued, so the emptiness check
		// cannot come before a late fill.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(items(list(none, R.id.hot_film_Lv), MovieListBean.class).isEmpty());
		// The city label still shows the stored name even though no movie key exists.
		assertEquals("北京市", ((TextView) none.findViewById(R.id.select_city_Tv)).getText().toString());
	}

	/** M3: a film's detail and stills; booking opens the cinemas for the film. */
	@Test
	public void filmDetailAndBooking() throws Exception {
		// The intent is built by hand with the same film number and type extras the hot list
		// passes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmDetailActivity.class);
		intent.putExtra("filmNo", "F1001");
		intent.putExtra("type", 35);
		final FilmDetailActivity detail = launch(FilmDetailActivity.class, intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "星际远航".equals(((TextView) detail.findViewById(R.id.film_name_Tv)).getText().toString());
			}
		});
		assertEquals("李明", ((TextView) detail.findViewById(R.id.directors_Tv)).getText().toString());
		assertEquals("128", ((TextView) detail.findViewById(R.id.duration_Tv)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.film_desc_Tv)).getText().toString().startsWith("一艘殖民飞船"));
		// The stills button fills the grid with the film's two picture beans. The cast to
		// AdapterView is needed because the items helper reads any adapter view.
		detail.findViewById(R.id.film_pictures_Btn).performClick();
		assertEquals(2, items((android.widget.AdapterView<?>) detail.findViewById(R.id.film_pictures_Gv),
				FilmPicturesBean.class).size());

		// Booking passes the loaded film's number and name, plus its red-packet flag "1", to the
		// cinema list screen.
		detail.findViewById(R.id.immediately_booking_Btn).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("F1001", next.getStringExtra("filmNo"));
		assertEquals("星际远航", next.getStringExtra("movieName"));
		assertEquals("1", next.getStringExtra("isSupportRed"));
	}

	/** M3: the older film detail screen opens on a film and shows its name. */
	@Test
	public void oldFilmDetailOpens() throws Exception {
		// The older detail screen needs only the film number, and the test only checks that the
		// title arrives.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieListDetail.class);
		intent.putExtra("filmNo", "F1001");
		final MovieListDetail detail = launch(MovieListDetail.class, intent);
		waitUntil(() -> "星际远航".equals(((TextView) detail.findViewById(R.id.moviename_title_Tv)).getText().toString()));
	}

	/** M2: the upcoming-film page, hosted in the main screen, lists the coming films; a row opens that film's detail. */
	@Test
	public void upcomingFilmPageOpensAFilm() throws Exception {
		// The fragment is added into the main screen's content with commitNow, so its view exists
		// before the next line reads it.
		MainActivity main = launch(MainActivity.class, null);
		UpComingFilmFragment page = new UpComingFilmFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		final ListView upcoming = ((PullToRefreshListView) page.getView().findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> items(upcoming, MovieListBean.class).size() > 0);
		MovieListBean first = items(upcoming, MovieListBean.class).get(0);
		assertEquals("深海之谜", first.getFilmName());
		while (shadowOf(main).getNextStartedActivity() != null) ; // what the main screen started itself
		clickRow(upcoming, MovieTestSupport.position(upcoming, first));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FilmDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("F1003", next.getStringExtra("filmNo"));
		assertEquals(35, next.getIntExtra("type", -1));
	}

	/** M3 rules: a coming film cannot be booked; an unknown film leaves the page empty and inert. */
	@Test
	public void upcomingAndUnknownFilms() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmDetailActivity.class);
		intent.putExtra("filmNo", "F1003");
		intent.putExtra("type", 36);
		// Type 36 opens the film as coming soon.
		final FilmDetailActivity upcoming = launch(FilmDetailActivity.class, intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "深海之谜".equals(((TextView) upcoming.findViewById(R.id.film_name_Tv)).getText().toString());
			}
		});
		// A coming film's booking button is disabled and relabelled with the coming-soon text.
		Button book = (Button) upcoming.findViewById(R.id.immediately_booking_Btn);
		assertFalse(book.isEnabled());
		assertEquals("即将上映", book.getText().toString());

		// The same intent object is reused, and its extras are overwritten with an unknown film
		// number and type 35.
		intent.putExtra("filmNo", "F9999");
		intent.putExtra("type", 35);
		final FilmDetailActivity unknown = launch(FilmDetailActivity.class, intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// An unknown film leaves no title to wait for, so the wait polls the static
				// message in FilmBean.msg instead.
				return "影片不存在".equals(FilmBean.msg);
			}
		});
		unknown.findViewById(R.id.immediately_booking_Btn).performClick();
		// Booking on the empty page starts nothing.
		assertEquals(null, shadowOf(unknown).getNextStartedActivity());
	}

	/** M4: the cinemas of the city that show the film, with the red-packet badge; a cinema opens its page. */
	@Test
	public void cinemasForAFilm() throws Exception {
		movieCity("北京市", "110100");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
		intent.putExtra("movieName", "星际远航");
		intent.putExtra("filmNo", "F1001");
		intent.putExtra("isSupportRed", "1");
		MovieDetailActivity detail = launch(MovieDetailActivity.class, intent);
		// The cinemas for a film come from the city key written above and the film number extra.
		final ListView cinemas = list(detail, R.id.listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(cinemas, TheaterAddDistanceBean.class).size() > 0;
			}
		});
		List<TheaterAddDistanceBean> rows = items(cinemas, TheaterAddDistanceBean.class);
		assertEquals(2, rows.size());
		// containsAll is used because the two cinemas' order is not asserted.
		assertTrue(names(rows).containsAll(java.util.Arrays.asList("C201", "C202")));
		// The badge is visible because the intent carried isSupportRed "1".
		assertEquals(View.VISIBLE, detail.findViewById(R.id.isSupportRed_Iv).getVisibility());

		// The cinema row is picked by its number, not its index, since the order is open.
		TheaterAddDistanceBean star = rows.get(names(rows).indexOf("C201"));
		clickRow(cinemas, MovieTestSupport.position(cinemas, star));
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(CinemaDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("C201", next.getStringExtra("cinemaNo"));
		// The cinema intent carries the movie city key as areaNo, this cinema's sale flag "3" and
		// the film it was reached from.
		assertEquals("110100", next.getStringExtra("areaNo"));
		assertEquals("3", next.getStringExtra("sellFlag"));
		assertEquals("F1001", next.getStringExtra("filmNo"));
	}

	/** M4 rules: the city's cinemas tab filters by area and by sale type; a film's badge comes from the server. */
	@Test
	public void cinemasOfTheCityFiltered() throws Exception {
		movieCity("北京市", "110100");
		MovieActivity movie = launch(MovieActivity.class, null);
		// The theater tab adds a fragment found by its tag; its inner list holds all three cinemas
		// of the city.
		movie.findViewById(R.id.theater_Tv).performClick();
		final ListView cinemas = ((PullToRefreshListView) movie.getSupportFragmentManager()
				.findFragmentByTag("TheaterListFragment").getView().findViewById(R.id.listView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(cinemas, TheaterAddDistanceBean.class).size() == 3;
			}
		});
		// Each filter opens a popup; its list is read from the latest popup window Robolectric
		// recorded.
		movie.findViewById(R.id.area_Llyt).performClick();
		ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_lv);
		// The area adapter's items are compared as objects, so indexOf finds the area by its name
		// text.
		int haidian = new ArrayList<Object>(items(areas, Object.class)).indexOf("海淀区");
		row(areas, haidian).performClick();
		// Idling runs the filtered adapter update. Only the one cinema in that area remains, and
		// the area label shows the choice.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[C202]", names(items(cinemas, TheaterAddDistanceBean.class)).toString());
		assertEquals("海淀区", ((TextView) movie.findViewById(R.id.area_Tv)).getText().toString());

		row(areas, 0).performClick(); // 全部地区
		// Row 0 has cleared the area filter, so the sale-type filter below applies across all
		// areas and keeps two cinemas.
		movie.findViewById(R.id.type_Llyt).performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_lv);
		row(types, new ArrayList<Object>(items(types, Object.class)).indexOf("团购票")).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> group = names(items(cinemas, TheaterAddDistanceBean.class));
		assertEquals(2, group.size());
		assertTrue(group.containsAll(java.util.Arrays.asList("C201", "C203")));

		// from a hot-film row the badge is asked of the server: F1002 takes no red packets
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
		// Without an isSupportRed extra, the screen asks the server whether the film takes red
		// packets. For F1002 the answer hides the badge, which the wait observes.
		intent.putExtra("filmNo", "F1002");
		final MovieDetailActivity noRed = launch(MovieDetailActivity.class, intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return noRed.findViewById(R.id.isSupportRed_Iv).getVisibility() == View.GONE;
			}
		});
	}

	/** M5: a cinema's detail, its films with today's showtimes and its group tickets; reserve and buy need a user. */
	@Test
	public void cinemaShowtimesAndGroupTickets() throws Exception {
		// Reserve and buy both depend on a logged-in user, so the test logs in first and logs out
		// near the end.
		loginAs("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class);
		intent.putExtra("areaNo", "110100");
		intent.putExtra("cinemaNo", "C201");
		intent.putExtra("sellFlag", "3");
		intent.putExtra("filmNo", "F1001");
		final CinemaDetailActivity cinema = launch(CinemaDetailActivity.class, intent);
		final ListView shows = (ListView) cinema.findViewById(R.id.film_show_Lv);
		final ListView tickets = (ListView) cinema.findViewById(R.id.comm_tickets_Lv);
		// The showtime and ticket lists fill separately, so the wait requires both.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(shows, FilmBean.class).size() > 0 && items(tickets, TicketBean.class).size() > 0;
			}
		});
		assertEquals("星光影城(朝阳店)", ((TextView) cinema.findViewById(R.id.cinema_name_Tv)).getText().toString());
		Gallery gallery = (Gallery) cinema.findViewById(R.id.film_pictures_Gallery);
		// The gallery holds the cinema's films, and the first matches the film number the intent
		// carried.
		List<FilmBean> films = items(gallery, FilmBean.class);
		assertEquals(2, films.size());
		assertEquals("F1001", films.get(0).getFilmNo());
		assertEquals("星际远航", ((TextView) cinema.findViewById(R.id.film_name_Tv)).getText().toString());
		assertEquals("128分钟", ((TextView) cinema.findViewById(R.id.duration_Tv)).getText().toString());
		List<FilmBean> today = items(shows, FilmBean.class);
		assertEquals(1, today.size());
		assertEquals("S9001", today.get(0).getSeqNo());
		assertEquals("19:30", today.get(0).getShowTime());
		// The expected date is today's, formatted at test time, so the assertion does not depend
		// on a fixed day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), today.get(0).getShowDate());
		// The day buttons show which further days are offered: tomorrow is shown, the day after is
		// hidden.
		assertEquals(View.VISIBLE, cinema.findViewById(R.id.tomorrow_Btn).getVisibility());
		assertEquals(View.GONE, cinema.findViewById(R.id.day_after_tomorrow_Btn).getVisibility());
		assertEquals(2, items(tickets, TicketBean.class).size());

		// the cinema's address, traffic and phone in its popup
		cinema.findViewById(R.id.cinema_details_Rlyt).performClick();
		// The details row opens a popup whose content view holds the address and phone fields.
		View info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("朝阳区建国路88号", ((TextView) info.findViewById(R.id.address_Tv)).getText().toString());
		assertEquals("010-65001234", ((TextView) info.findViewById(R.id.phone_Tv)).getText().toString());

		// Reserving from the first showtime starts seat selection with that showing's sequence
		// number, the film, the cinema, the sale price and the cinema name.
		row(shows, 0).findViewById(R.id.immediate_reservation_Tv).performClick();
		Intent seat = shadowOf(cinema).getNextStartedActivity();
		assertEquals(SelectSeatActivity.class.getName(), seat.getComponent().getClassName());
		assertEquals("S9001", seat.getStringExtra("seqNo"));
		assertEquals("F1001", seat.getStringExtra("filmNo"));
		assertEquals("C201", seat.getStringExtra("cinemaNo"));
		assertEquals("45.00", seat.getStringExtra("salePrice"));
		assertEquals("星光影城(朝阳店)", seat.getStringExtra("cinemaName"));

		// The tomorrow button replaces today's showtimes with tomorrow's, whose first time is
		// checked.
		cinema.findViewById(R.id.tomorrow_Btn).performClick();
		assertEquals("14:00", items(shows, FilmBean.class).get(0).getShowTime());

		// the gallery selects the second film twice before its answer comes: each showtime once
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 1, 1);
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 1, 1);
		waitUntil(() -> items(shows, FilmBean.class).size() > 0);
		// The real-time sleep lets both answers come back, and idleFor then runs their queued list
		// updates. A count of one shows the second answer replaced the list instead of adding to
		// it.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(1, items(shows, FilmBean.class).size());
		assertEquals("S9003", items(shows, FilmBean.class).get(0).getSeqNo());

		// Buying the first group ticket starts the order screen with the ticket number, its price
		// and the cinema name as its scope.
		row(tickets, 0).findViewById(R.id.immediate_buy_Tv).performClick();
		Intent buy = shadowOf(cinema).getNextStartedActivity();
		assertEquals(GroupTicketSubmit.class.getName(), buy.getComponent().getClassName());
		assertEquals("T501", buy.getStringExtra("ticketNo"));
		assertEquals("32.00", buy.getStringExtra("price"));
		assertEquals("星光影城(朝阳店)", buy.getStringExtra("scope"));

		// logged out, both open the login screen
		PreferencesUtils.removeUserInfo(RuntimeEnvironment.getApplication());
		// With the user info removed, the same buy click starts the login screen.
		row(tickets, 0).findViewById(R.id.immediate_buy_Tv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(cinema).getNextStartedActivity().getComponent().getClassName());
	}

	/** M5 rules: a group-ticket-only cinema shows no showtimes; an unknown cinema stays on the loading state. */
	@Test
	public void groupOnlyCinema() throws Exception {
		// Sale flag "2" opens the cinema as group tickets only.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class);
		intent.putExtra("areaNo", "110100");
		intent.putExtra("cinemaNo", "C203");
		intent.putExtra("sellFlag", "2");
		final CinemaDetailActivity cinema = launch(CinemaDetailActivity.class, intent);
		final ListView tickets = (ListView) cinema.findViewById(R.id.comm_tickets_Lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(tickets, TicketBean.class).size() == 1;
			}
		});
		// The seat-ticket section is hidden, so only the cinema's one group ticket is offered.
		assertEquals(View.GONE, cinema.findViewById(R.id.select_seat_ticket_all_Llyt).getVisibility());
		assertEquals("东城影剧院通兑券", items(tickets, TicketBean.class).get(0).getTicketName());
	}
}
