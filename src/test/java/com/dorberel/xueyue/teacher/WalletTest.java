/*
 * Robolectric tests of the wallet pages: the wallet balance and account, setting the Alipay
 * account, withdrawals and the trade record list. wallet() puts the Alipay account into the
 * Backend user row, logs in, and opens the wallet from the mine tab. It then waits until the total
 * starts with "¥", a sign that the figures have loaded. next() clicks a button, checks the class
 * of the activity that the click started, and starts that activity. The wallet controller stays in
 * a field so that tests can replay its lifecycle and make the page reload after Backend data
 * changes. withdraw() types an amount, taps submit and waits for the toast that answers it.
 */
package com.dorberel.xueyue.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberel.xueyue.teacher.activity.MineWalletAty;
import com.dorberel.xueyue.teacher.activity.TradeRecordAty;
import com.dorberel.xueyue.teacher.activity.WithdrawalAty;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    /**
     * Set by wallet(), so a test can run pause/resume or stop/restart on the same page later.
     */
    ActivityController<MineWalletAty> wallet;

    // Logs in and opens 我的钱包 from the mine page, then waits for its figures.
    MineWalletAty wallet(String alipay) {
        // The account is written before login so the wallet reads it; null gives "暂无支付宝账号" and a
        // visible setting link.
        Backend.state().user(TEACHER).put("alipayAccount", alipay);
        Activity main = start(MainActivity.class, nextStarted(login(TEACHER, PASSWORD, false))).get();
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.tv_mine_wallet).performClick();
        wallet = start(MineWalletAty.class, nextStarted(main));
        MineWalletAty w = wallet.get();
        // Clears what the login and mine pages queued, so next() sees only the activity its own
        // click starts.
        shadowOf(w).clearNextStartedActivities();
        waitFor(() -> text(w, R.id.tv_total).startsWith("¥"));
        return w;
    }

    <T extends Activity> T next(Activity from, int button, Class<T> cls) {
        from.findViewById(button).performClick();
        android.content.Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent).get();
    }

    static String text(Activity a, int id) {
        // Goes through the decor view so the same View-based lookup serves both activities and
        // list rows.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void withdraw(WithdrawalAty w, String amount) {
        // Without the reset, a toast from an earlier step would end the wait below at once.
        ShadowToast.reset();
        ((EditText) w.findViewById(R.id.et_price)).setText(amount);
        w.findViewById(R.id.btn_withdrawal).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void walletShowsAccount() {
        MineWalletAty w = wallet("pay@example.com");
        // The figures come from the Backend state for TEACHER: a balance of 100.00, 20.00 pending
        // and nothing withdrawn yet.
        assertEquals("¥ 100.00", text(w, R.id.tv_total));
        assertEquals("¥ 20.00", text(w, R.id.tv_wait));
        assertEquals("已累计提现：¥ 0.00", text(w, R.id.tv_withdrawals));
        assertEquals("王芳", text(w, R.id.tv_teacher));
        assertEquals("支付宝账号：pay@example.com", text(w, R.id.tv_number));
        // The setting link is hidden whenever an account is present.
        assertEquals(View.INVISIBLE, w.findViewById(R.id.tv_setting).getVisibility());
    }

    @Test
    public void setAccountThenWithdraw() {
        MineWalletAty w = wallet(null);
        assertEquals("暂无支付宝账号", text(w, R.id.tv_number));
        w.findViewById(R.id.tv_setting).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("修改支付宝账号", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        d.findViewById(R.id.btn_submit).performClick();
        // An empty account is refused locally with a toast, and the dialog stays open for another
        // try.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_input)).setText("pay@example.com");
        d.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> text(w, R.id.tv_number).equals("支付宝账号：pay@example.com"));
        assertEquals("pay@example.com", Backend.state().user(TEACHER).get("alipayAccount"));
        assertEquals(View.INVISIBLE, w.findViewById(R.id.tv_setting).getVisibility());

        WithdrawalAty wd = next(w, R.id.btn_withdrawal, WithdrawalAty.class);
        // 3.456 is sent and becomes 3.46, so the balance drops from 100.00 to 96.54 and the
        // withdrawn total reads 3.46.
        withdraw(wd, "3.456");
        assertEquals("已向支付宝提交转账申请，请稍后...", ShadowToast.getTextOfLatestToast());
        assertTrue(wd.isFinishing());
        // Replaying stop/restart/resume makes the wallet fetch its figures again after the
        // withdrawal page closes.
        wallet.pause().stop().restart().start().resume();
        waitFor(() -> text(w, R.id.tv_total).equals("¥ 96.54"));
        assertEquals("已累计提现：¥ 3.46", text(w, R.id.tv_withdrawals));
    }

    @Test
    public void recordsListTheWithdrawal() {
        MineWalletAty w = wallet("pay@example.com");
        // the first load fails: pulling up asks for page 1
        stopServer();
        TradeRecordAty records = next(w, R.id.tv_record, TradeRecordAty.class);
        ListView lv = records.findViewById(R.id.lv_content);
        // Lets the failed first request finish before the server comes back, so the next load is
        // the one that succeeds.
        waitForRequests();
        Backend.start();
        records.onSwipeLoad();
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Row 0 is the newest bill, 40.00, of the 2 seeded ones.
        assertEquals("40.00", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("money"));
        // a withdrawal made meanwhile shows on top after pulling down
        withdraw(next(w, R.id.btn_withdrawal, WithdrawalAty.class), "5");
        long t = SystemClock.uptimeMillis();
        View srl = records.findViewById(R.id.srl);
        // A drag from y=20 to y=200 pulls the swipe layout down, which refreshes from the first
        // page.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        // The 2 seeded bills plus the new withdrawal make 3 rows, with the withdrawal on top.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("提现到支付宝", text(row, R.id.tv_name));
        assertEquals("¥ -5.00", text(row, R.id.tv_money));
        // 24 bills: pulling up again at the short page 2 reloads it in place
        for (int i = 10; i < 31; i++)
            Backend.state().table("bill").add(Map.of("id", "" + (100 + i), "teacherId", "1", "name", "课时费", "money", i + ".00", "addTime", "2024-01-" + i));
        records.onSwipeLoad();
        // 20 rows make a full first page, and the next pull-up adds the last 4: 20 + 4 = 24.
        waitFor(() -> lv.getAdapter().getCount() == 20);
        records.onSwipeLoad();
        waitFor(() -> lv.getAdapter().getCount() == 24);
        Object last = lv.getAdapter().getItem(23);
        records.onSwipeLoad();
        // Ends once the rows change in number or row 23 is a new object, which shows that page 2
        // was reloaded.
        waitFor(() -> lv.getAdapter().getCount() != 24 || lv.getAdapter().getItem(23) != last);
        Set<Object> ids = new HashSet<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) ids.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get("id"));
        // Still 24 rows with 24 distinct ids, so reloading the short page replaced its rows
        // instead of appending duplicates.
        assertEquals(24, lv.getAdapter().getCount());
        assertEquals(24, ids.size());
    }

    @Test
    public void amountChecksAndRounding() {
        WithdrawalAty wd = next(wallet("pay@example.com"), R.id.btn_withdrawal, WithdrawalAty.class);
        // Non-numeric text gives the same minimum-amount message as 0.094, which is below 0.10.
        String[][] cases = {{"", "提现金额为空"}, {"abc", "提现金额不能小于0.10元"}, {"0.094", "提现金额不能小于0.10元"}};
        for (String[] c : cases) {
            withdraw(wd, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(wd.isFinishing());
        // The Backend still holds the 2 seeded bills, so no refused amount reached the server.
        assertEquals(2, Backend.state().bills("1").size());
        // tapped twice before the answer: one order, one transfer
        ((EditText) wd.findViewById(R.id.et_price)).setText("0.095");
        View b = wd.findViewById(R.id.btn_withdrawal);
        long t = SystemClock.uptimeMillis();
        // Two full taps, with the main looper idled after each event so that both clicks run
        // before any server answer arrives.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            b.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
            shadowOf(getMainLooper()).idle();
        }
        // Exactly one bill is added (2 to 3) and one order is recorded, although the button was
        // tapped twice.
        waitFor(() -> Backend.state().bills("1").size() == 3);
        waitForRequests();
        assertTrue(wd.isFinishing());
        assertEquals("-0.10", Backend.state().bills("1").get(2).get("money"));
        assertEquals(1, Backend.state().table("order").size());
    }

    @Test
    public void refusals() {
        MineWalletAty w = wallet(null);
        w.findViewById(R.id.btn_withdrawal).performClick();
        assertEquals("您还未设置支付宝账号，无法提现！", ShadowToast.getTextOfLatestToast());
        // Without an account the withdrawal page is not started; only a toast appears.
        assertNull(nextStarted(w));
        Backend.state().user(TEACHER).put("alipayAccount", "pay@example.com");
        // pause/resume makes the wallet reload, which picks up the account written to the Backend.
        wallet.pause().resume();
        waitFor(() -> text(w, R.id.tv_number).equals("支付宝账号：pay@example.com"));
        WithdrawalAty wd = next(w, R.id.btn_withdrawal, WithdrawalAty.class);
        // 100.01 is above the 100.00 balance, so the server refuses it, the page stays open and
        // the balance is unchanged.
        withdraw(wd, "100.01");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(wd.isFinishing());
        assertEquals("100.00", Backend.state().user(TEACHER).get("myBalance"));
    }
}
