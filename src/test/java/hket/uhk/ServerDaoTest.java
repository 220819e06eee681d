package hket.uhk;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import hket.uhk.dao.*;
import hket.uhk.model.*;
import hket.uhk.service.ApiService;
import hket.uhk.util.EnvironmentManager;
import hket.uhk.util.SecurityUtil;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's DAOs against the stub server (stubs/server/data.json). */
public class ServerDaoTest extends AppTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ApiService api = ApiService.getInstance();

    private static List<Integer> ids(BaseSearchDao dao) {
        List<Integer> ids = new ArrayList<>();
        for (Card c : dao.getResultList()) ids.add(c.getID());
        return ids;
    }

    private static SearchParams params(int type, String keyword, int district, int area) {
        SearchParams p = new SearchParams();
        p.setChannelId(type);
        p.setKeyword(keyword);
        p.setDistrictId(district);
        p.setLocationId(area);
        return p;
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Test
    public void eachSectionSearchesWithItsDao() {
        assertEquals(14, EventSearchDao.getDao(api, ctx).getTotal());
        assertEquals(9, SpotSearchDao.getDao(api, ctx).getTotal());
        assertEquals(asList(304, 301, 303, 302), ids(TourSearchDao.getDao(api, ctx)));
        assertEquals(4, TopicSearchDao.getDao(api, ctx).getResultList().size());
        GlobalSearchDao global = GlobalSearchDao.getDao(api, ctx);
        assertEquals(31, global.getTotal());
        assertEquals(10, global.getResultList().size());
    }

    @Test
    public void filtersOrderAndPaging() {
        assertEquals(asList(101), ids(EventSearchDao.getDao(api, ctx, params(0, "HARBOUR", 0, 0).getParams())));
        assertEquals(asList(409, 401), ids(SpotSearchDao.getDao(api, ctx, params(0, "lookout", 0, 0).getParams())));
        assertEquals(asList(406, 405), ids(SpotSearchDao.getDao(api, ctx, params(0, null, 4, 0).getParams())));
        assertEquals(asList(104, 114), ids(EventSearchDao.getDao(api, ctx, params(0, null, 0, 33).getParams())));
        SearchParams p = params(0, null, 0, 0);
        p.setDateFrom(day(0));
        p.setDateTo(day(0));
        assertEquals(asList(109, 102, 105, 101), ids(EventSearchDao.getDao(api, ctx, p.getParams())));
        p.setDateFrom(day(3));
        p.setDateTo(day(5));
        assertEquals(asList(104, 106, 113, 111, 101), ids(EventSearchDao.getDao(api, ctx, p.getParams())));
        p = params(0, null, 0, 0);
        p.setOrder(2);
        assertEquals(asList(101, 113, 104), ids(EventSearchDao.getDao(api, ctx, p.getParams())).subList(0, 3));
        p.setOrder(1);
        assertEquals(asList(112, 110, 107), ids(EventSearchDao.getDao(api, ctx, p.getParams())).subList(0, 3));
        p.setPage(2);
        EventSearchDao page2 = EventSearchDao.getDao(api, ctx, p.getParams());
        assertEquals(14, page2.getTotal());
        assertEquals(asList(103, 108, 114), ids(page2).subList(1, 4));
        p.setPage(4);
        assertEquals(1, GlobalSearchDao.getDao(api, ctx, p.getParams()).getResultList().size());
    }

    @Test
    public void globalSearchListsTypesOfAllMatches() {
        GlobalSearchDao dao = GlobalSearchDao.getDao(api, ctx, params(1, "festival", 0, 0).getParams());
        assertEquals(asList(107, 101), ids(dao));
        List<Integer> types = new ArrayList<>();
        for (PageType t : dao.getPagetypes()) types.add(t.getId());
        assertEquals(asList(0, 1, 2), types);
    }

    @Test
    public void detailsOfEachTypeAndUnknownIds() {
        EventDetailDao event = EventDetailDao.getDao(api, ctx, 101, "list", null);
        assertEquals("Harbour Lights Festival", event.getTitle());
        assertEquals(3, event.getTabs().size());
        assertEquals(day(-3), event.getDates().get(0).getStartDate());
        assertEquals("22.2845", event.getLatitude());
        assertEquals("128 Peak Road", SpotDetailDao.getDao(api, ctx, 401, "list").getAddress());
        assertEquals(2, TopicDetailDao.getDao(api, ctx, 201, "list").getRelated().size());
        TourDetailDao tour = TourDetailDao.getDao(api, ctx, 301, "list");
        assertEquals(3, tour.getSite().size());
        TourDetailSiteDao site = TourDetailSiteDao.getDao(api, ctx, tour.getSite().get(1).getId(), "list");
        assertEquals("Former Court", site.getPreSiteName());
        assertEquals(tour.getSite().get(2).getId(), site.getNextSiteID());
        assertEquals(0, TourDetailSiteDao.getDao(api, ctx, tour.getSite().get(0).getId(), "list").getPreSiteID());
        assertEquals(0, EventDetailDao.getDao(api, ctx, 999, "list", null).getSuccess());
        assertEquals(0, SpotDetailDao.getDao(api, ctx, 101, "list").getSuccess());
        assertEquals(0, TourDetailSiteDao.getDao(api, ctx, 9999, "list").getSuccess());
    }

    @Test
    public void selectionListsAndSlideshows() {
        List<Area> all = AreaDao.getDao(api, ctx, 0, 0).getAreas();
        assertEquals(12, all.size());
        for (Area a : all) assertEquals(a.getAreaID() / 10, a.getPos() / 1000);
        List<Area> spots = AreaDao.getDao(api, ctx, 4, 1).getAreas();
        assertEquals(2, spots.size());
        assertEquals(1003, spots.get(1).getPos());
        assertEquals(4, DistrictDao.getDao(api, ctx, 3).getDistricts().size());
        assertEquals("Free entry", CategoryDao.getDao(api, ctx, 1, 2).getCategories().get(0).getName());
        HomeSlideShowDao slides = HomeSlideShowDao.getDao(api, ctx);
        assertEquals(1, slides.getVersion());
        assertEquals(4, slides.getHomeSlideShows().get(1).getPagetype());
    }

    @Test
    public void locationGivesNearestDistrictAndSpots() {
        LocationDao lantau = LocationDao.getDao(api, ctx, "22.2665", "113.9418");
        assertEquals(4, lantau.getDistricts().get(0).getDistrictID());
        assertEquals(405, lantau.getSpots().get(0).getID());
        LocationDao mongKok = LocationDao.getDao(api, ctx, "22.3193", "114.1694");
        assertEquals(2, mongKok.getDistricts().get(0).getDistrictID());
        assertEquals(403, mongKok.getSpots().get(0).getID());
    }

    @Test
    public void calendarAddListRemoveForRegisteredMember() {
        String key = ctx.getString(R.string.key);
        String param = SecurityUtil.encryptToString(key, "cal" + System.nanoTime() + "@example.com||secret||Cal||0");
        String device = SecurityUtil.encryptToString(key, ctx.getString(R.string.os_id) + "||" + SecurityUtil.hash(EnvironmentManager.getUUID(ctx), "MD5"));
        CASDao member = CASDao.register(api, ctx, param, device);
        assertEquals("register_success", member.getStatus());
        String token = member.getToken();
        assertEquals(0, CalenderDao.actionEventOnMemberCalender(api, ctx, 101, "nobody", 1).getSuccess());
        BaseDao added = CalenderDao.actionEventOnMemberCalender(api, ctx, 101, token, 1);
        assertEquals("Added to your calendar.", added.getMessage());
        CalenderDao.actionEventOnMemberCalender(api, ctx, 110, token, 1);
        assertEquals(1, CalenderDao.getDao(api, ctx, token, day(0)).getCalenderEvents().size());
        assertEquals(1, EventDetailDao.getDao(api, ctx, 101, "list", token).getIsAdded());
        boolean found = false;
        for (CalendarEvent e : CalenderDao.getDao(api, ctx, token, day(12).substring(0, 6)).getCalenderEvents()) found |= e.getID() == 110;
        assertTrue(found);
        assertEquals(1, CalenderDao.actionEventOnMemberCalender(api, ctx, 101, token, 0).getSuccess());
        assertEquals(0, CalenderDao.getDao(api, ctx, token, day(0)).getCalenderEvents().size());
        assertEquals(0, EventDetailDao.getDao(api, ctx, 101, "list", token).getIsAdded());
    }
}
