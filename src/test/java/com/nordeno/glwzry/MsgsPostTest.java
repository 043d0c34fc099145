/*
 * Robolectric tests that drive the post-writing flow. The tag comes from a popup, the emoji from
 * the emoji panel and the pictures from the album and gallery screens, and then the post is sent
 * and looked for on the king board. Media serves picture rows from its static list, and picture()
 * writes the PNG files those rows point at. startedFromKing() captures the intent that the king
 * board's post button fires, so PostActivity starts as the app starts it. The tests share static
 * state (Media.rows, Bimp.tempSelectBitmap, MyApplication.menuDatas), and each test resets the
 * parts it relies on before it uses them.
 */
package com.nordeno.glwzry;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordeno.glwzry.activity.AlbumActivity;
import com.nordeno.glwzry.activity.GalleryActivity;
import com.nordeno.glwzry.activity.KingSquareActivity;
import com.nordeno.glwzry.activity.PostActivity;
import com.nordeno.glwzry.application.MyApplication;
import com.nordeno.glwzry.entity.MenuData;
import com.nordeno.glwzry.util.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a new post with a tag, text, emoji and album pictures, uploaded, then shown on its board. */
@Config(qualifiers = "w360dp-h1200dp")
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgsPostTest {
    /** The phone's pictures: rows (_id, _data, bucket_display_name) of the media store. */
    public static class Media extends ContentProvider {
        /**
         * Every query reads this static list, so a test must fill it before the album screen
         * queries. It is cleared by the tests that use it, not by setUp.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created, so Robolectric can register it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are all ignored. Each query returns every row,
            // in list order, under these three columns; three rows added give an album grid of
            // three.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name"});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only serves reads: insert returns null, and delete and update report
            // zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Backend.start();
        stubserver.StubServer.reset();
        // tempSelectBitmap is static and outlives each test. Without this clear, the nine items
        // from atMostNinePictures would add cells to newPostWithPictures' grid.
        Bimp.tempSelectBitmap.clear();
    }

    /**
     * Writes a 64x48 single-colour PNG into the app's cache folder and returns its path, which the
     * tests store as the _data column of a Media row.
     */
    static String picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The post screen as the king board's post button starts it, once the board has loaded its topics. */
    static Intent startedFromKing() {
        KingSquareActivity king = Robolectric.buildActivity(KingSquareActivity.class).setup().get();
        // Tests set menuDatas to null first, so this wait sees the board's own topic load finish
        // before the post button is pressed.
        Backend.waitFor(() -> MyApplication.menuDatas != null);
        king.findViewById(R.id.king_actionButton).performClick();
        // getNextStartedActivity only hands back the intent. The caller builds PostActivity from
        // it.
        return shadowOf(king).getNextStartedActivity();
    }

    /** The king board, once its first rows (newest first) have loaded. */
    static KingSquareActivity kingBoard() {
        KingSquareActivity king = Robolectric.buildActivity(KingSquareActivity.class).setup().get();
        View list = king.findViewById(R.id.king_recycleView);
        // The list text turns up only after the server answer is bound, so this text appearing
        // marks the first page as shown.
        Backend.waitFor(() -> MsgsTest.texts(list).contains("#晒战绩#"));
        return king;
    }

    @Test
    public void newPostWithPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MsgsTest.login writes the login preferences for user 10001 before any screen is built.
        MsgsTest.login(10001);
        Media.rows.clear();
        Media.rows.add(new Object[]{1, picture("a.png", Color.RED), "Camera"});
        Media.rows.add(new Object[]{2, picture("b.png", Color.BLUE), "Screenshots"});
        Media.rows.add(new Object[]{3, picture("d.png", Color.YELLOW), "Screenshots"});
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared so that startedFromKing waits for a fresh topic load instead of passing at once
        // on a value left by another test.
        MyApplication.menuDatas = null;

        ActivityController<PostActivity> pc = Robolectric.buildActivity(PostActivity.class, startedFromKing()).setup();
        PostActivity post = pc.get();
        // tag from the board's menu
        post.findViewById(R.id.post_chosenTitle).performClick();
        ListView tags = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.titles_listview);
        // Position 1 is the second entry of the tag list, which the next line expects to be "求组队".
        tags.performItemClick(null, 1, 1);
        assertEquals("求组队", ((TextView) post.findViewById(R.id.post_titles)).getText().toString());
        // title, text and an emoji
        ((EditText) post.findViewById(R.id.post_name)).setText("周末开黑");
        EditText text = post.findViewById(R.id.post_content);
        text.setText("来人");
        // Puts the cursor after the two characters of "来人", so the emoji token is appended at the
        // end.
        text.setSelection(2);
        post.findViewById(R.id.post_emoJJ).performClick();
        // Runs the main-thread work queued by the click, so the emoji panel has its grid as child
        // 0 before it is read.
        ShadowLooper.idleMainLooper();
        GridView emoji = (GridView) ((ViewGroup) post.findViewById(R.id.post_emoJJLayout)).getChildAt(0);
        // Grid item 0 inserts the "[微笑]" token at the cursor.
        emoji.performItemClick(null, 0, 0);
        assertEquals("来人[微笑]", text.getText().toString());
        // three pictures from the album
        post.findViewById(R.id.post_Che).performClick();
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, next).setup().get();
        GridView pics = album.findViewById(R.id.album_grid);
        assertEquals(3, pics.getAdapter().getCount());
        // Selects all three rows, one click each, in album order.
        for (int i = 0; i < 3; i++) pics.performItemClick(null, i, i);
        album.findViewById(R.id.album_ok).performClick();
        assertTrue(album.isFinishing());
        // The pause and resume cycle is what brings the album's selection into the post grid.
        // Three pictures plus the add cell make the 4 counted next.
        pc.pause().resume();
        GridView grid = post.findViewById(R.id.post_ImgGridView);
        assertEquals(4, grid.getAdapter().getCount());
        // the first one viewed and removed
        grid.performItemClick(null, 0, 0);
        next = shadowOf(post).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        // Grid position 0 opens the gallery on its first picture, which shows "1/3".
        assertEquals("1/3", ((TextView) gallery.findViewById(R.id.gallery_count)).getText().toString());
        gallery.findViewById(R.id.gallery_del).performClick();
        // After the delete, two pictures remain and the gallery still shows the first, so it reads
        // "1/2".
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.gallery_count)).getText().toString());
        pc.pause().resume();
        // Two pictures plus the add cell give 3.
        assertEquals(3, grid.getAdapter().getCount());
        // upload (the https upload host, answered by the stand-in) and post
        post.findViewById(R.id.post_send).performClick();
        Backend.waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
        // The content field is emptied after a successful post. refusedPostKeepsItsText checks the
        // opposite case.
        assertEquals("", text.getText().toString());
        // the post on its board, with its two uploaded pictures
        KingSquareActivity king = kingBoard();
        RecyclerView list = king.findViewById(R.id.king_recycleView);
        View row = HomeScreens.findText(list, "周末开黑");
        while (row.getParent() != list) row = (View) row.getParent();
        String board = MsgsTest.texts(row);
        // texts() ends each TextView's text with "|", so "#求组队#周末开黑|" shows that tag and title
        // share one TextView.
        assertTrue(board, board.contains("#求组队#周末开黑|") && board.contains("来人[微笑]|"));
        row.findViewById(R.id.kingItem_content_ImgLeft).performClick();
        next = shadowOf(king).getNextStartedActivity();
        // Two, not three, because one picture was deleted in the gallery before sending.
        assertEquals(2, next.getIntExtra("size", 0));
        // Extra "1" is the second picture's address. It starts with the StubServer upload path,
        // not a local file path, which shows the upload happened.
        assertTrue(next.getStringExtra("1"), next.getStringExtra("1").startsWith(stubserver.StubServer.baseUrl() + "up/"));
    }

    /** A post the server refuses (logged out) keeps the title and text written. */
    @Test
    public void refusedPostKeepsItsText() {
        // userId 0 sends the post as a logged-out user, which the server refuses.
        MyApplication.userId = 0;
        MyApplication.menuDatas = null;
        PostActivity post = Robolectric.buildActivity(PostActivity.class, startedFromKing()).setup().get();
        EditText name = post.findViewById(R.id.post_name);
        EditText text = post.findViewById(R.id.post_content);
        name.setText("周末开黑");
        text.setText("来人");
        post.findViewById(R.id.post_send).performClick();
        okhttp3.Dispatcher calls = MyApplication.getOkhttp().getOkHttpClient().dispatcher();
        // The wait ends only when the progress label reads "上传成功" and OkHttp has no call running
        // or queued. The idle after it then handles the refusal on the main thread.
        Backend.waitFor(() -> "上传成功".equals(((TextView) post.findViewById(R.id.post_pro)).getText().toString())
                && calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        // Title and content stay as typed after the refusal.
        assertEquals("周末开黑", name.getText().toString());
        assertEquals("来人", text.getText().toString());
    }

    /** At most nine pictures: the grid has no add cell at nine and the album refuses a tenth. */
    @Test
    public void atMostNinePictures() throws Exception {
        Media.rows.clear();
        Media.rows.add(new Object[]{1, picture("c.png", Color.GREEN), "Camera"});
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Fills the static selection straight to nine empty ImageItems, skipping the album.
        for (int i = 0; i < 9; i++) Bimp.tempSelectBitmap.add(new com.nordeno.glwzry.util.ImageItem());
        // Nine pictures and no add cell: a full selection leaves out the extra cell that made the
        // counts above 4 and 3.
        assertEquals(9, new com.nordeno.glwzry.presenter.GalleyGridAdapter(RuntimeEnvironment.getApplication()).getCount());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.album_ok).performClick();
        // Confirming the album leaves the selection at nine; the refused pick was not added.
        assertEquals(9, Bimp.tempSelectBitmap.size());
    }
}
