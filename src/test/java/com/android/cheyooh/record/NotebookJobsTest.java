package com.android.cheyooh.record;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.ChargeItem;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.record.BillRecordActivity;
import com.android.cheyooh.activity.record.RecordDetailActivity;
import com.android.cheyooh.activity.record.RecordDetailInfoActivity;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.license.TestUser;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.util.sync.AccountingSyncer;
import com.android.cheyooh.view.picker.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The expense notebook: saving a note, its totals, the month detail, deleting a note and the note backup. */
@RunWith(RobolectricTestRunner.class)
public class NotebookJobsTest {
    private StubServer server;
    private Application app;
    private AccountingDatabase db;
    /**
     * A fixed locale keeps the date format from depending on the device default.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Before
    public void setUp() throws Exception {
        // The database is emptied before and after each test, so notes never leak between tests.
        TestUser.freshDatabase();
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        db = AccountingDatabase.getInstance(app);
        // The static flag outlives any activity, so it is set again for every test.
        BillRecordActivity.needSync = true;
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
        TestUser.freshDatabase();
    }

    /**
     * Sets the day before going back, so the result is that day of the month that many months ago.
     * For example, on the 15th, monthsAgo(2, 1) is the 1st of the month two before. Day 1 exists
     * in every month, so no clamping occurs.
     */
    private String monthsAgo(int months, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.add(Calendar.MONTH, -months);
        return day.format(c.getTime());
    }

    /**
     * Writes a note straight into the local database for the test user, without the save screen or
     * a backup.
     */
    private void note(double amount, int type, String date, String remark) {
        AccountingModel m = new AccountingModel();
        m.setAmount(amount);
        m.setType(AccountingModel.ConsumptionType.getType(type));
        m.setDate(date);
        m.setRemark(remark);
        m.setUid(TestUser.UID);
        db.insert(m);
    }

    /**
     * The notes the stub holds for the test user, copied; an empty list when the user has none.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>> serverNotes() {
        Object l = server.state().area("notes", TestUser.UID).get("notes");
        return l == null ? new ArrayList<Map<String, String>>() : new ArrayList<>((List<Map<String, String>>) l);
    }

    /**
     * Backs up the local notes and fails unless the syncer reports success. The array holds the
     * result set by the callback; null means the callback has not run yet.
     */
    private void backUp() throws Exception {
        Boolean[] done = new Boolean[1];
        new AccountingSyncer(app, r -> done[0] = r).synData();
        assertTrue(Screens.waitFor(() -> done[0] != null, 10000));
        assertTrue(done[0]);
    }

    /**
     * The text of a TextView on the notebook screen; EditTexts are read this way too.
     */
    private static String text(BillRecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aSavedNoteIsStoredBackedUpAndCounted() throws Exception {
        TestUser.logIn(app);
        BillRecordActivity a = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        Screens.settle(300);
        ((EditText) a.findViewById(R.id.accounting_amount_et)).setText("120");
        a.findViewById(R.id.accounting_type_layout).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_dialog_list);
        // Option 1 is 停车, stored and sent as type "1".
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        assertEquals("停车", text(a, R.id.accounting_type_tv));
        a.findViewById(R.id.accounting_date_layout).performClick();
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.popup_datepicker_day)).setCurrentItem(0);
        picker.findViewById(R.id.popup_datepicker_confirm).performClick();
        assertEquals(monthsAgo(0, 1), text(a, R.id.accounting_date_tv));
        ((EditText) a.findViewById(R.id.accounting_remark_desc_et)).setText("机场停车");
        a.findViewById(R.id.accounting_save_btn).performClick();

        // The save is done when nothing is left unsynced, the server holds the note and the amount
        // field has been cleared.
        assertTrue(Screens.waitFor(() -> db.queryUnsynced(TestUser.UID).isEmpty() && !serverNotes().isEmpty()
                && text(a, R.id.accounting_amount_et).isEmpty(), 10000));
        Map<String, String> onServer = serverNotes().get(0);
        assertEquals("1", onServer.get("type"));
        assertEquals("机场停车", onServer.get("remark"));
        assertEquals(monthsAgo(0, 1), onServer.get("date"));
        AccountingModel local = db.queryMonth(monthsAgo(0, 1)).get(0);
        // The local note takes the id the server gave it, which links the two copies for later
        // deletes.
        assertEquals(onServer.get("server_id"), local.getServerId());
        // The month total counts the new note.
        assertEquals("120", text(a, R.id.accounting_amount_of_a_month_tv));
    }

    @Test
    public void anEmptyAmountIsRefused() throws Exception {
        BillRecordActivity a = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        a.findViewById(R.id.accounting_save_btn).performClick();
        Screens.settle(300);
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
        // Nothing was stored, so the overall total stays zero.
        assertEquals(0.0, db.sumAll(), 0.0);
    }

    @Test
    public void aLonePointAsTheAmountIsRefused() throws Exception {
        BillRecordActivity a = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.accounting_amount_et)).setText(".");
        a.findViewById(R.id.accounting_type_layout).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_dialog_list);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        a.findViewById(R.id.accounting_save_btn).performClick();
        Screens.settle(300);
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, db.sumAll(), 0.0);
    }

    @Test
    public void theTotalsCoverThisMonthThreeSixAndTwelveMonthsAndAll() throws Exception {
        // Amounts of 1, 10, 100, 1000 and 10000 give each period its own digit. For example, the
        // three-month total of 11 means only today's note and the one from 2 months ago count.
        // Totals show no decimals.
        note(1, 0, day.format(Calendar.getInstance().getTime()), null);
        note(10, 1, monthsAgo(2, 1), null);
        note(100, 2, monthsAgo(5, 1), null);
        note(1000, 3, monthsAgo(11, 1), null);
        note(10000, 4, monthsAgo(24, 1), null);
        BillRecordActivity a = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        assertEquals("1", text(a, R.id.accounting_amount_of_a_month_tv));
        assertEquals("11", text(a, R.id.accounting_amount_of_three_months_tv));
        assertEquals("111", text(a, R.id.accounting_amount_of_six_months_tv));
        assertEquals("1111", text(a, R.id.accounting_amount_of_a_year_tv));
        assertEquals("11111", text(a, R.id.accounting_amount_tv));
    }

    @Test
    public void openingTheNotebookRestoresTheNotesBackedUpFromAnotherPhone() throws Exception {
        TestUser.logIn(app);
        // The list is handed to the stub server, which may read it from another thread, hence
        // synchronized.
        List<Map<String, String>> notes = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        // Each row holds amount, type, date, remark and server_id, in the key order below.
        String[][] rows = {{"45", "0", monthsAgo(0, 1), "加满", "31"}, {"300", "6", monthsAgo(1, 1), "", "32"}};
        for (String[] r : rows) {
            Map<String, String> n = new LinkedHashMap<>();
            String[] keys = {"amount", "type", "date", "remark", "server_id"};
            for (int i = 0; i < keys.length; i++) {
                n.put(keys[i], r[i]);
            }
            notes.add(n);
        }
        server.state().area("notes", TestUser.UID).put("notes", notes);
        BillRecordActivity a = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        // Both restored notes count: 45 + 300 = 345.
        assertTrue(Screens.waitFor(() -> "345".equals(text(a, R.id.accounting_amount_tv)), 10000));
        // A restored note keeps its server id.
        assertEquals("32", db.queryMonth(monthsAgo(1, 1)).get(0).getServerId());
    }

    @Test
    public void theMonthDetailGroupsByDayFiltersByTypeAndDeletesANoteHereAndOnTheServer() throws Exception {
        TestUser.logIn(app);
        String thisMonth = monthsAgo(0, 1);
        note(50, 0, thisMonth, "加油");
        note(20, 1, thisMonth, null);
        note(200, 6, monthsAgo(1, 1), "小保养");
        backUp();
        RecordDetailActivity d = Robolectric.buildActivity(RecordDetailActivity.class).setup().get();
        TextView total = d.findViewById(R.id.charge_detail_total);
        assertTrue(Screens.waitFor(() -> total.getVisibility() == View.VISIBLE, 10000));
        ListView list = d.findViewById(R.id.charge_detail_listview);
        // Both notes of this month share a day: one day row plus two note rows.
        assertEquals(3, list.getAdapter().getCount());
        // This month only: 50 + 20 = 70.
        assertEquals("总支出：70", total.getText().toString());

        d.findViewById(R.id.charge_detail_prev_month).performClick();
        assertTrue(Screens.waitFor(() -> "总支出：200".equals(total.getText().toString()), 10000));
        d.findViewById(R.id.charge_detail_next_month).performClick();
        assertTrue(Screens.waitFor(() -> "总支出：70".equals(total.getText().toString()), 10000));

        d.findViewById(R.id.charge_detail_choose_type).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView types = (ListView) popup.getContentView();
        // The type filter leaves only the 50 note: one day row and one note row.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertTrue(Screens.waitFor(() -> "总支出：50".equals(total.getText().toString()), 10000));
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the note under the day row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(d).getNextStartedActivity();
        RecordDetailInfoActivity info = Robolectric.buildActivity(RecordDetailInfoActivity.class, open).setup().get();
        assertTrue(Screens.text(info).contains("加油"));
        info.findViewById(R.id.charge_info_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
        assertTrue(Screens.waitFor(info::isFinishing, 10000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Three notes were backed up; one is deleted on the server too.
        assertEquals(2, serverNotes().size());
        // Only the other note of this month, worth 20, remains locally.
        assertEquals(20.0, db.sumThisMonth(), 0.0);
    }

    @Test
    public void aFailedRemoteDeleteIsOfferedAgainAndTheRetryDeletesIt() throws Exception {
        TestUser.logIn(app);
        note(80, 3, monthsAgo(0, 1), null);
        backUp();
        ChargeItem item = new ChargeItem(db.queryMonth(monthsAgo(0, 1)).get(0), 1);
        Intent open = new Intent(app, RecordDetailInfoActivity.class).putExtra("charge_info", item);
        RecordDetailInfoActivity info = Robolectric.buildActivity(RecordDetailInfoActivity.class, open).setup().get();
        // With the server down, the remote delete is bound to fail.
        server.stop();
        info.findViewById(R.id.charge_info_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(info).contains("删除失败"), 15000));
        assertFalse(info.isFinishing());
        // The note is gone locally although the remote delete failed; only the server copy waits
        // for the retry.
        assertEquals(0.0, db.sumAll(), 0.0);

        server.start();
        // Points the app's server property at the restarted server's address before the retry is
        // clicked.
        System.setProperty("cheyooh.server", server.getBaseUrl());
        // After the failure, the newest dialog is the retry offer.
        Dialog retry = ShadowDialog.getLatestDialog();
        retry.findViewById(R.id.text_dialog_button1).performClick();
        assertTrue(Screens.waitFor(info::isFinishing, 10000));
        assertTrue(serverNotes().isEmpty());
    }
}
