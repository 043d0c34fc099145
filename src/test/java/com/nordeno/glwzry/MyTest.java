/*
 * Robolectric tests of the "my" tab, hosted in a plain FragmentActivity. They cover register, log
 * out and log in, password reset, profile and avatar, settings, feedback, collections and sharing.
 * setUp clears the static login fields in MyApplication, the saved user rows, the ImageLoader
 * instance and FileProvider's cached roots, so each test starts logged out with nothing left from
 * before. The tests move through screens with next(), which checks the intent an activity fired
 * and builds its target. They log in through LoginActivity, and they seed or read StubServer state
 * with plain HttpURLConnection calls. Backend.waitFor covers every wait on asynchronous answers.
 */
package com.nordeno.glwzry;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.nordeno.glwzry.activity.AboutUsActivity;
import com.nordeno.glwzry.activity.ArticleDetailActivity;
import com.nordeno.glwzry.activity.CollectionActivity;
import com.nordeno.glwzry.activity.FeedBackActivity;
import com.nordeno.glwzry.activity.FoundPasswordActivity;
import com.nordeno.glwzry.activity.LoginActivity;
import com.nordeno.glwzry.activity.PersonalDataActivity;
import com.nordeno.glwzry.activity.RegistActivity;
import com.nordeno.glwzry.activity.SettingActivity;
import com.nordeno.glwzry.activity.VideoDetailActivity;
import com.nordeno.glwzry.activity.XieyiActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.model.SwipeLayout;
import com.nordeno.glwzry.util.DebUtils;
import com.nordeno.glwzry.view.CityPicker;
import com.nordeno.glwzry.view.MyFragment;
import com.nordeno.glwzry.view.MycollectionFragment;
import com.nordeno.glwzry.view.PagerSlidingTabStrip1;
import com.nordeno.glwzry.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab: account, profile, settings, feedback, collections and sharing, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    /**
     * Phone and password of the account that these tests log in as; its profile shows ID 10001.
     */
    private static final String USER = "13800000001", PW = "123456";
    /**
     * Set by hostMyTab and used by assertTab to pause and resume the tab. assertTab therefore
     * needs hostMyTab to run first.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() {
        Backend.start();
        StubServer.reset();
        MyApplication.isLogin = false;
        // These static fields would otherwise keep a login made before this test.
        MyApplication.result = false;
        MyApplication.userId = 0;
        MyApplication.headerbitmap = null;
        // Clears the stored user rows that avatarUrl reads.
        DebUtils.delete(RuntimeEnvironment.getApplication());
        // init on an ImageLoader that is already set up keeps the old configuration. Destroying it
        // lets the settings test init with its own context.
        ImageLoader.getInstance().destroy();
        try { // FileProvider keeps the roots of the first test's data folder in a static cache
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so setup fails instead of running
            // with stale roots.
            throw new AssertionError(e);
        }
    }

    // ---------- jobs ----------

    @Test
    public void registerLogOutAndLogIn() {
        FragmentActivity tab = hostMyTab();
        tab.findViewById(R.id.regist).performClick();
        RegistActivity regist = next(tab, RegistActivity.class);
        String phone = "13912345678";
        text(regist, R.id.regist_username, phone);
        regist.findViewById(R.id.regist_getcode).performClick();
        // The toast shows the first three and last four digits of 13912345678.
        waitToast("验证码已发送至139****5678");
        // StubServer.lastCode supplies the code sent to this phone, standing for the SMS the user
        // would read.
        text(regist, R.id.regist_VerificationCode, StubServer.lastCode(phone));
        text(regist, R.id.regist_password, "secret1");
        regist.findViewById(R.id.regist_bt).performClick();
        Backend.waitFor(regist::isFinishing);
        // The default nickname comes from the phone's last four digits: 13912345678 gives
        // "玩家5678".
        assertTab(true, "玩家5678  ID:");

        logOut(tab);
        assertTab(false, null);

        login(phone, "secret1");
        assertTab(true, "玩家5678  ID:");
    }

    @Test
    public void resetPasswordByCodeThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.my_forgotpassword).performClick();
        FoundPasswordActivity found = next(login, FoundPasswordActivity.class);
        text(found, R.id.forget_username, USER);
        found.findViewById(R.id.forget_getcode).performClick();
        // The mask of 13800000001 keeps 138 and 0001.
        waitToast("验证码已发送至138****0001");
        text(found, R.id.forget_VerificationCode, StubServer.lastCode(USER));
        text(found, R.id.forget_password, "newpass");
        found.findViewById(R.id.forget_bt).performClick();
        Backend.waitFor(found::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

        tryLogin(USER, PW);
        // The old password PW is refused once the reset has gone through.
        waitToast("密码错误");
        login(USER, "newpass");
    }

    @Test
    public void editProfileAndAvatar() throws Exception {
        login(USER, PW);
        FragmentActivity tab = hostMyTab();
        tab.findViewById(R.id.my_header).performClick();
        PersonalDataActivity p = next(tab, PersonalDataActivity.class);
        // The ID label is filled only after the profile answer arrives, which is why the test
        // waits for it.
        Backend.waitFor(() -> "ID: 10001".equals(textOf(p, R.id.personal_userid)));
        assertEquals("峡谷老玩家", textOf(p, R.id.personaldata_name));

        text(p, R.id.personaldata_name, "新昵称");
        text(p, R.id.personaldata_qianming, "新签名");
        p.findViewById(R.id.personal_sexlayout).performClick();
        popup().getContentView().findViewById(R.id.female).performClick();
        p.findViewById(R.id.personal_birthlayout).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) date.findViewById(R.id.wheel_year)).setValue(2000);
        ((android.widget.NumberPicker) date.findViewById(R.id.wheel_month)).setValue(2);
        ((android.widget.NumberPicker) date.findViewById(R.id.wheel_day)).setValue(29);
        date.findViewById(R.id.myalert_positive).performClick();
        p.findViewById(R.id.personal_citylayout).performClick();
        View city = popup().getContentView();
        ((CityPicker) city.findViewById(R.id.citypicker)).select(2, 0);
        city.findViewById(R.id.city_ok).performClick();
        assertEquals("女", textOf(p, R.id.personnaldata_sex));
        assertEquals("2000-2-29", textOf(p, R.id.personaldata_birthday));
        assertEquals("广东 广州", textOf(p, R.id.personaldata_city));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.findViewById(R.id.personaldata_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        // Only the pick intent is captured; no picker opens.
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File jpg = new File(p.getCacheDir(), "pick.jpg");
        try (OutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands back a file URI of the 40x40 JPEG written above, as the picker would.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        p.findViewById(R.id.personaldta_sava).performClick();
        waitToast("修改成功");
        // The saved user row's image address gains "/avatar/10001-" once the upload's answer is
        // stored.
        Backend.waitFor(() -> avatarUrl().contains("/avatar/10001-"));

        // A new screen reloads the saved profile, so its fields show what the server kept.
        PersonalDataActivity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        Backend.waitFor(() -> "广东 广州".equals(textOf(again, R.id.personaldata_city)));
        assertEquals("2000-2-29", textOf(again, R.id.personaldata_birthday));
        assertEquals("女", textOf(again, R.id.personnaldata_sex));
        // The tab refreshes its name line and signature on resume.
        host.pause().resume();
        assertTab(true, "新昵称  ID:10001");
        assertEquals("新签名", textOf(tab, R.id.my_user_oneword));
    }

    @Test
    public void settingsAboutCacheUpdateAndDataSaver() throws Exception {
        FragmentActivity tab = hostMyTab();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(tab));
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "img1"))) {
            // 3 * 1024 * 1024 zero bytes in the disk cache folder, which the settings screen shows
            // as "3M".
            out.write(new byte[3 * 1024 * 1024]);
        }
        tab.findViewById(R.id.my_setting_help).performClick();
        SettingActivity s = next(tab, SettingActivity.class);
        assertEquals("3M", textOf(s, R.id.setting_size));
        assertEquals("当前版本：V1.3", textOf(s, R.id.setting_checkvseiiontv));
        s.findViewById(R.id.setting_clear).performClick();
        assertEquals("0", textOf(s, R.id.setting_size));
        // Clearing both resets the label to "0" and empties the cache folder.
        assertEquals(0, dir.listFiles().length);

        s.findViewById(R.id.setting_switch).performClick();
        assertEquals("流量更节省哦", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.setting_switch).performClick();
        // Each click flips the data-saver switch, and each state has its own toast.
        assertEquals("你的流量够用吗？", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.setting_checkvseiion).performClick();
        // The version check is asynchronous, so the test waits until an intent has been started.
        Backend.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent install = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent is ACTION_VIEW with the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());

        s.findViewById(R.id.setting_aboutus).performClick();
        AboutUsActivity about = next(s, AboutUsActivity.class);
        WebView web = (WebView) about.findViewById(R.id.webview_discl);
        assertEquals("file:///android_asset/aboutus.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sendFeedback() {
        login(USER, PW);
        FragmentActivity tab = hostMyTab();
        tab.findViewById(R.id.my_FeedaandBack).performClick();
        FeedBackActivity f = next(tab, FeedBackActivity.class);
        f.findViewById(R.id.settingback_upback).performClick();
        // An empty content field is refused on the spot, with no request and no wait.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        text(f, R.id.settingback_editecontent, "希望增加更多英雄攻略");
        text(f, R.id.settingback_editecontact, "qq:12345");
        f.findViewById(R.id.settingback_upback).performClick();
        waitToast("反馈成功！");
        // StubServer's state JSON counts one stored feedback.
        assertTrue(control("state").contains("\"feedback\":1"));
    }

    @Test
    public void collectionsTabsPagingOpenAndRemove() {
        login(USER, PW);
        // Each triple is {first id, type, count}, and ids first to first+count-1 are collected
        // with that type. The totals add up to 5+3+3+3+3+6+2 = 25.
        int[][] posts = {{1001, 0, 5}, {1101, 2, 3}, {1201, 5, 3}, {1301, 5772, 3}, {1401, 5779, 3}, {2001, 13, 6}, {3001, 1, 2}};
        for (int[] p : posts) for (int k = 0; k < p[2]; k++) collect(p[0] + k, p[1]);
        FragmentActivity tab = hostMyTab();
        tab.findViewById(R.id.my_collection).performClick();
        CollectionActivity c = next(tab, CollectionActivity.class);
        ViewPager pager = (ViewPager) c.findViewById(R.id.collection_viewpager);
        PagerSlidingTabStrip1 strip = (PagerSlidingTabStrip1) c.findViewById(R.id.coolection_trip);
        assertEquals(6, strip.getTabsContainer().getChildCount());
        assertEquals("视频", ((TextView) strip.getTabsContainer().getChildAt(5)).getText().toString());

        View all = page(c, 0);
        XListView list = (XListView) all.findViewById(R.id.forall_listview);
        // The first page holds 20 of the 25 collected posts.
        Backend.waitFor(() -> rows(list) == 20);
        MycollectionFragment first = (MycollectionFragment) c.getSupportFragmentManager().getFragments().get(0);
        first.onLoadMore();
        // Advances the main looper clock by a second, so load-more work posted with a delay runs.
        later(1000);
        Backend.waitFor(() -> rows(list) == 25);
        first.onLoadMore();
        later(1000);
        long until = System.currentTimeMillis() + 800;
        // Gives any late answer to the second load-more 800 ms of real time to arrive before the
        // count is checked.
        Backend.waitFor(() -> System.currentTimeMillis() > until);
        // Only 25 exist, so the second load-more adds nothing.
        assertEquals(25, rows(list));
        assertEquals(View.GONE, all.findViewById(R.id.my_collection_nolayout).getVisibility());

        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // Expects 3002, the last id collected.
        assertEquals(3002, open.getIntExtra("ArticleId", 0));

        SwipeLayout row = (SwipeLayout) list.getChildAt(1);
        swipeLeft(list, row);
        assertTrue(row.isOpen());
        // Pressing the menu the swipe opened removes the collection, so the count and the
        // "共有24条结果" label both drop by one.
        row.findViewById(R.id.gn_swipmenu).performClick();
        waitToast("已取消收藏");
        assertEquals(24, rows(list));
        assertEquals("共有24条结果", textOf(all, R.id.totalNum_tv));

        strip.getTabsContainer().getChildAt(5).performClick();
        // A click on the sixth tab moves the pager to page 5.
        assertEquals(5, pager.getCurrentItem());
        // Tab 0 lists all collections, so it holds 25 before the removal above. Tab 5 holds the
        // six type-13 posts.
        int[] perType = {25, 2, 3, 3, 3, 6};
        for (int i = 1; i <= 5; i++) {
            ListView l = (ListView) page(c, i).findViewById(R.id.forall_listview);
            int want = perType[i];
            Backend.waitFor(() -> rows(l) == want);
        }
        ListView videos = (ListView) page(c, 5).findViewById(R.id.forall_listview);
        videos.performItemClick(null, 1, videos.getAdapter().getItemId(1));
        open = shadowOf(c).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        // Expects 2006, the last type-13 id collected.
        assertEquals(2006, open.getIntExtra("id", 0));
    }

    @Test
    public void shareSheetAndEntriesOpenWhenLoggedIn() {
        FragmentActivity tab = hostMyTab();
        tab.findViewById(R.id.my_collection).performClick();
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.my_message).performClick();
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // Logged out, both entries only toast and start no screen.
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertEquals(View.GONE, tab.findViewById(R.id.my_libao).getVisibility());

        tab.findViewById(R.id.my_shareTofriend).performClick();
        PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.share_QQ).performClick();
        // QQ is not installed on the test device, so the share sheet toasts "未安装该应用".
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());

        login(USER, PW);
        tab.findViewById(R.id.my_collection).performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.my_message).performClick();
        assertTrue(shadowOf(tab).getNextStartedActivity().getComponent().getClassName().endsWith("MyMessageActivity"));
    }

    // ---------- branches: login states and input checks ----------

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        tryLogin("", PW);
        // Empty fields are refused before any request, so the toast is checked without waiting.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        tryLogin(USER, "");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        tryLogin(USER, "wrong");
        // A wrong password needs the server's answer, so this waits for the toast.
        waitToast("密码错误");
        assertTrue(!MyApplication.isLogin);
    }

    @Test
    public void logOutWhenLoggedOutSaysNotLoggedIn() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.setting_loginout).performClick();
        assertEquals("还未登录", ShadowToast.getTextOfLatestToast());
        // Logged out, no confirm dialog appears; only the toast.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerRefusesWrongCodeAndTheAgreementOpens() {
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
        text(r, R.id.regist_username, "13700000009");
        text(r, R.id.regist_VerificationCode, "000000");
        text(r, R.id.regist_password, "pw");
        r.findViewById(R.id.regist_bt).performClick();
        // The server refuses a code it never sent.
        waitToast("验证码错误");
        r.findViewById(R.id.regist_getcode).performClick();
        waitToast("验证码已发送至137****0009");
        // Once a code is sent, the button counts down, its text ending in "S后重新获取".
        Backend.waitFor(() -> ((TextView) r.findViewById(R.id.regist_getcode)).getText().toString().endsWith("S后重新获取"));

        r.findViewById(R.id.regist_xieyi).performClick();
        XieyiActivity x = next(r, XieyiActivity.class);
        assertEquals("file:///android_asset/xieyi.html", shadowOf((WebView) x.findViewById(R.id.webview_discl)).getLastLoadedUrl());
    }

    // ---------- helpers ----------

    private FragmentActivity hostMyTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches MyFragment at once, so its views can be found as soon as this
        // returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        return host.get();
    }

    private void assertTab(boolean loggedIn, String nameLine) {
        // Pausing and resuming makes the tab redraw for the current login state. login_true and
        // login_false are then expected to show opposite visibility.
        host.pause().resume();
        FragmentActivity tab = host.get();
        assertEquals(loggedIn ? View.VISIBLE : View.GONE, tab.findViewById(R.id.login_true).getVisibility());
        assertEquals(loggedIn ? View.GONE : View.VISIBLE, tab.findViewById(R.id.login_false).getVisibility());
        if (nameLine != null) assertTrue(textOf(tab, R.id.my_login_regist).startsWith(nameLine));
    }

    private LoginActivity tryLogin(String user, String pw) {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(l, R.id.my_username, user);
        text(l, R.id.my_password, pw);
        // Returns right after the click, without waiting; callers wait for the toast or for the
        // screen to finish.
        l.findViewById(R.id.my_login).performClick();
        return l;
    }

    private void login(String user, String pw) {
        LoginActivity l = tryLogin(user, pw);
        // The login screen finishing marks success, and the toast is then checked to be "登录成功".
        Backend.waitFor(l::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    private void logOut(FragmentActivity tab) {
        tab.findViewById(R.id.my_setting_help).performClick();
        SettingActivity s = next(tab, SettingActivity.class);
        s.findViewById(R.id.setting_loginout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("已退出");
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails if the last started intent targets another screen.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void swipeLeft(ListView list, View row) {
        long t = android.os.SystemClock.uptimeMillis();
        // Starts 10 px in from the row's right edge, at half its height.
        int y = row.getTop() + row.getHeight() / 2, x = row.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 10 px, 10 ms apart, draw a 200 px left drag lasting 200 ms.
        for (int k = 1; k <= 20; k++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x - 10 * k, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 200, y, 0));
        // Advances the clock half a second, so the open animation finishes before isOpen is
        // checked.
        later(500);
    }

    private static void later(long ms) {
        // idleFor moves the looper's clock ahead and runs every task due in that span.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static View page(CollectionActivity c, int index) {
        // Index i of the fragment list is taken to be tab i.
        Fragment f = c.getSupportFragmentManager().getFragments().get(index);
        return f.getView();
    }

    private static int rows(ListView list) {
        // Counts data rows only. An adapter of 22 with one header and one footer gives 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String textOf(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void waitToast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String avatarUrl() {
        try {
            return DebUtils.query(RuntimeEnvironment.getApplication()).get(0).getImgUrl();
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    /** Fixture: user 10001 collects post `id` straight at the stand-in (collecting is another screen's job). */
    private static void collect(int id, int type) {
        // Sends the post id and its collection type as form fields.
        post("action/collect", "id=" + id + "&type=" + type);
    }

    private static String control(String what) {
        // A GET of stub/<what> on StubServer, used to read its counters.
        return get("stub/" + what);
    }

    private static String post(String path, String form) {
        try {
            // Proxy.NO_PROXY keeps any configured proxy from routing the request.
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection(Proxy.NO_PROXY);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The userId header makes the request act as user 10001.
            c.setRequestProperty("userId", "10001");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            // getInputStream sends the request and throws on an HTTP error status, which the catch
            // turns into an AssertionError.
            return read(c.getInputStream());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String path) {
        try {
            return read(new URL(StubServer.baseUrl() + path).openConnection(Proxy.NO_PROXY).getInputStream());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String read(InputStream in) {
        // The "\A" delimiter reads the whole stream as one token, and an empty body gives "".
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
