/*
 * Reads a member's calendar events for one date and changes an event's state on that calendar,
 * both by POST. The read call maps into this class; the change call returns a plain BaseDao with
 * only the shared fields.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.CalendarEvent;
import hket.uhk.model.HTTPMethod;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class CalenderDao extends BaseDao {
    private final List<CalendarEvent> result;

    /**
     * Leaves the event list null and the total at 0.
     */
    protected CalenderDao(int success, String message) {
        this(success, message, 0, null);
    }
    protected CalenderDao(int success, String message, int total, List<CalendarEvent> result) {
        super(success, message, total);
        this.result = result;
    }

    public List<CalendarEvent> getCalenderEvents() {
        return result;
    }

    /**
     * userID and dateStr are sent as given, with no formatting or null check here.
     */
    public static CalenderDao getDao(final ApiService service, final Context context, String userID, String dateStr){
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("userid", userID));
        params.add(new Pair<>("date", dateStr));


        return service.getObject(
                context,
                context.getString(R.string.get_member_event_calendar),
                params,
                HTTPMethod.POST,
                CalenderDao.class);
    }

    /**
     * The action number is sent as status, and the reply is read only for BaseDao's success,
     * message and total.
     */
    public static BaseDao actionEventOnMemberCalender(final ApiService service, final Context context, int eventID, String memberID, int action) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("id", String.valueOf(eventID)));
        params.add(new Pair<>("user_id", memberID));
        params.add(new Pair<>("status", String.valueOf(action)));


        return service.getObject(
                context,
                context.getString(R.string.add_event_calendar),
                params,
                HTTPMethod.POST,
                BaseDao.class);
    }
}
