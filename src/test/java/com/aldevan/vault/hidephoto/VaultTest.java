/*
 * Robolectric tests that run each job of the file vault through the screens that lead to it. Jobs
 * covered are listing from a home tile, adding through the picker and the send screens, the video
 * folder picker, opening images and files, unhide and delete, shares keyed through the dialer, and
 * MainActivity's hide and unhide. The static helpers here, also used by VaultRulesTest, build
 * screens, write files, follow started intents, find views by text and serve a fake content
 * provider. prepare has to run before each test. Work posted to the main looper runs only on idle
 * or follow, so steps that start work are followed by one of them.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.provider.ContactsContract;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldevan.vault.hidephoto.utils.Preferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

/** The jobs of the file vault, each through the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * The app's context, used to build intents and resolve authorities.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared external storage, where source files are written and unhidden files land.
     */
    final File ext = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    /** Paid (no ads), background work run in line, storage permission granted. */
    static void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.setPayload(app, "paid");
        // AsyncTask work then runs at once on the thread that executes it, so results exist before
        // the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider caches the first test's files folder for good; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, hence the access override and the null owner passed to
        // get.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        // Runs everything queued on the main looper, for example the screen updates that follow
        // finished background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File write(File dir, String name) throws Exception {
        // Creates missing parents. Because the file's content is its own name, every file is
        // non-empty and tells which one it is.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(name.getBytes());
        }
        return f;
    }

    static File vault(String folder) {
        // For example, vault("fakeimages") is filesDir/DialerVault/fakeimages.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "DialerVault/" + folder);
    }

    static String[] names(File dir) {
        // File.list gives null when the folder does not exist, so Arrays.sort then throws and the
        // test fails there.
        String[] n = dir.list();
        // Sorting makes comparisons independent of the order of the file system.
        Arrays.sort(n);
        return n;
    }

    static ActivityController<HomeActivity> home(boolean fake) {
        // true opens the decoy vault's home, false the real one.
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("FakePasscode", fake)).setup();
    }

    /** The vault screen with the extras HomeActivity's tiles give it. */
    static ActivityController<VaultActivity> open(String type, boolean fake) {
        return Robolectric.buildActivity(VaultActivity.class, new Intent().putExtra("Type", type).putExtra("FakePasscode", fake)).setup();
    }

    /** Taps a tile of the home grid and starts the vault screen it asks for. */
    static ActivityController<VaultActivity> openTile(HomeActivity home, int tile) {
        home.findViewById(tile).performClick();
        // The intent the tile started is replayed into a new controller, so the extras come from
        // home as set and not from the test.
        return Robolectric.buildActivity(VaultActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    static GridView grid(Activity a) {
        return a.findViewById(R.id.grid_vault);
    }

    /** Starts the screen an intent names, as the system would, and lets its work finish. */
    static Activity follow(Intent in) throws Exception {
        // The intent must name its component; its class is loaded and run through create, start
        // and resume, then idle lets work posted during setup finish.
        Activity a = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
        idle();
        return a;
    }

    /** Long-presses the first file and taps an action of the selection bar. */
    static void select(GridView g, String action) {
        // Position 0 starts selection with the first file; the action is then found by its text
        // anywhere in the window.
        g.getOnItemLongClickListener().onItemLongClick(g, null, 0, 0);
        find(g.getRootView(), TextView.class, action).performClick();
        idle();
    }

    static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first search that returns the first view of the given type. If a text is given,
        // only a TextView whose text equals it matches. For example, find(decor, TextView.class,
        // "2 selected") returns the selection title.
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText())))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = find(((ViewGroup) v).getChildAt(i), type, text);
            if (r != null) return r;
        }
        return null;
    }

    /** The picker's answer with several Uris. */
    static Intent picked(Uri... uris) {
        // The first Uri starts a raw-Uri clip with an empty label, and the rest are added as
        // items, as a picker returns several choices. At least one Uri is needed.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++)
            clip.addItem(new ClipData.Item(uris[i]));
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /** Shares to the dialer of an installed app (passcode 1234, fake 5678), keys a code and calls. */
    static Intent share(Intent share, int... keys) {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the intro flag, a question and both passcodes, with the fake PIN on, as on a
        // set-up install.
        Preferences.setAppIntro(app, true);
        Preferences.savesecurityquestion(app, "Pet?");
        Preferences.savepasscode(app, "1234");
        Preferences.savefakepasscode(app, "5678");
        Preferences.setfakepin(app, true);
        // No rows, so the contacts store the dialer reads is empty.
        Media.paths = new String[0];
        Robolectric.setupContentProvider(Media.class, ContactsContract.AUTHORITY);
        // setClass keeps the share's action, type and extras and only retargets it at the dialer.
        DialerMainActivity dialer = Robolectric.buildActivity(DialerMainActivity.class, share.setClass(app, DialerMainActivity.class)).setup().get();
        idle();
        for (int key : keys)
            dialer.findViewById(key).performClick();
        dialer.findViewById(R.id.btn_call).performClick();
        Intent in;
        // Skips starts of SplashActivity and returns the first other screen the dialer started.
        do in = shadowOf(dialer).getNextStartedActivity(); while (in.getComponent().getClassName().endsWith("SplashActivity"));
        return in;
    }

    /** Stands in for the media store (and an empty contacts store): _data rows, _id = row index. */
    public static class Media extends ContentProvider {
        /**
         * Shared static state: each test that registers the provider sets it first.
         */
        static String[] paths = new String[0];

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // Uses the requested columns, or _data when none are given; each row holds one path.
            MatrixCursor c = new MatrixCursor(p != null ? p : new String[]{"_data"});
            String id = args != null ? args[0] : uri.getLastPathSegment();
            // A numeric id returns just that row; any other id returns every row, and an empty
            // array returns none.
            if (paths.length > 0 && id.matches("\\d+"))
                c.addRow(new Object[]{paths[Integer.parseInt(id)]});
            else
                for (String path : paths) c.addRow(new Object[]{path});
            return c;
        }

        /**
         * The remaining operations store nothing and report nothing.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listShowsTheFilesOfTheVaultAndTypeTheHomeTileOpens() throws Exception {
        write(vault("images"), "real.jpg");
        write(vault("fakeimages"), "decoy1.jpg");
        write(vault("fakeimages"), "decoy2.png");
        // The decoy home's image tile must list only the two files of fakeimages, and the title
        // counts them.
        VaultActivity v = openTile(home(true).get(), R.id.btn_maingrid_image).get();
        assertEquals(2, grid(v).getAdapter().getCount());
        assertEquals(View.GONE, v.findViewById(R.id.txt_vault_empty).getVisibility());
        assertEquals("Images (2)", v.getSupportActionBar().getTitle().toString());

        VaultActivity empty = openTile(home(false).get(), R.id.btn_maingrid_audio).get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_vault_empty).getVisibility());
        // android.R.id.home is the action bar's up button, which must close the vault.
        shadowOf(empty).clickMenuItem(android.R.id.home);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void addPicksFilesAndHidesThemThroughTheSendScreen() throws Exception {
        File a = write(new File(ext, "Music"), "a.mp3");
        // The space in the name checks that paths with spaces survive the move.
        File b = write(new File(ext, "Music"), "b b.mp3");
        ActivityController<HomeActivity> home = home(false);
        ActivityController<VaultActivity> vc = openTile(home.get(), R.id.btn_maingrid_audio);
        VaultActivity v = vc.get();
        v.findViewById(R.id.fab).performClick();
        // The add button starts a chooser for a result, wrapping a GET_CONTENT request typed by
        // the vault's type.
        Intent chooser = shadowOf(v).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        // The vault is paused while the send screen runs, as when it is left for that screen; the
        // resume below makes it reload the grid.
        vc.pause();
        shadowOf(v).receiveResult(chooser, Activity.RESULT_OK, picked(Uri.fromFile(a), Uri.fromFile(b)));

        Activity send = follow(shadowOf(v).getNextStartedActivity());
        // The send screen moves both files, shows the count, deletes the sources and finishes
        // itself.
        assertTrue(send instanceof SendAudioActivity && send.isFinishing());
        assertEquals("2 audio file(s) hidden", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"a.mp3", "b b.mp3"}, names(vault("audio")));
        assertFalse(a.exists() || b.exists());
        vc.resume();
        assertEquals(2, grid(v).getAdapter().getCount());
        // Pausing and resuming home makes it recount, so the audio tile's description starts with
        // the new count.
        home.pause().resume();
        assertTrue(((TextView) home.get().findViewById(R.id.txt_maingrid_audio_description)).getText().toString().startsWith("2"));
    }

    @Test
    public void addVideosGoesThroughTheFolderPicker() throws Exception {
        File v1 = write(new File(ext, "DCIM/Camera"), "v1.mp4");
        File v2 = write(new File(ext, "DCIM/Camera"), "v2.mp4");
        File m = write(new File(ext, "Movies"), "m.mp4");
        // Provider rows in this order make two folders, Camera with v1 and v2 and Movies with m.
        Media.paths = new String[]{v1.getPath(), m.getPath(), v2.getPath()};
        Robolectric.setupContentProvider(Media.class, "media");
        VaultActivity v = open("Video", true).get();
        v.findViewById(R.id.fab).performClick();
        // Lets the folder query finish and the dialog show.
        idle();
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rv = find(folders.getWindow().getDecorView(), RecyclerView.class, null);
        // OR-ing EXACTLY with the size forms a measure spec. Laying the list out at 800 by 1600
        // binds its rows so findViewByPosition can return them.
        rv.measure(800 | View.MeasureSpec.EXACTLY, 1600 | View.MeasureSpec.EXACTLY);
        rv.layout(0, 0, 800, 1600);
        assertEquals(2, rv.getAdapter().getItemCount());
        View camera = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_name)).getText().toString());
        // Camera holds two videos.
        assertEquals("2", ((TextView) camera.findViewById(R.id.tv_number)).getText().toString());
        // Choosing the folder opens a dialog of its videos.
        camera.performClick();
        idle();

        AlertDialog videos = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is v2, picked alone and confirmed; only it goes to the decoy vault, and v1
        // stays.
        find(videos.getWindow().getDecorView(), GridView.class, null).performItemClick(null, 1, 1);
        videos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        follow(shadowOf(v).getNextStartedActivity());
        assertArrayEquals(new String[]{"v2.mp4"}, names(vault("fakevideo")));
        assertFalse(v2.exists());
        assertTrue(v1.exists());
        assertEquals("1 video(s) hidden", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the photo for real, as the phone does
    public void openShowsImagesInAPagerAndOtherFilesInAViewer() throws Exception {
        vault("images").mkdirs();
        // Both are real JPEGs, so the pager has actual images to decode.
        BreakInTest.jpeg(new File(vault("images"), "a.jpg"));
        BreakInTest.jpeg(new File(vault("images"), "b.jpg"));
        VaultActivity images = open("Image", false).get();
        // Tapping the second image opens a dialog whose pager holds both images and starts at that
        // one.
        grid(images).performItemClick(null, 1, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ViewPager pager = find(d.getWindow().getDecorView(), ViewPager.class, null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        BreakInTest.assertShownPageLoads(pager);

        write(vault("file"), "notes.pdf");
        VaultActivity files = open("File", false).get();
        // A non-image opens an external viewer through a FileProvider Uri under the package's
        // provider authority, with the MIME type from the extension and read permission granted.
        grid(files).performItemClick(null, 0, 0);
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertNotEquals(0, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(app.getPackageName() + ".provider", view.getData().getAuthority());
        assertEquals("notes.pdf", view.getData().getLastPathSegment());
    }

    @Test
    public void longPressSelectsThenUnhideAndDeleteRefreshTheGrid() throws Exception {
        for (String n : new String[]{"a.jpg", "b.jpg", "c.jpg"})
            write(vault("fakeimages"), n);
        VaultActivity v = open("Image", true).get();
        GridView g = grid(v);
        View decor = v.getWindow().getDecorView();
        // A long press on a and a tap on c select two, leaving b.
        g.getOnItemLongClickListener().onItemLongClick(g, null, 0, 0);
        g.performItemClick(null, 2, 2);
        assertNotNull(find(decor, TextView.class, "2 selected"));
        find(decor, TextView.class, "Unhide").performClick();
        idle();
        // Unhidden images go to the external DialerVault/image folder and are passed to the media
        // scanner.
        File out = new File(ext, "DialerVault/image");
        assertArrayEquals(new String[]{"a.jpg", "c.jpg"}, names(out));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(out, "c.jpg").getPath()));
        assertArrayEquals(new String[]{"b.jpg"}, names(vault("fakeimages")));
        // The grid and its title drop to the one remaining file.
        assertEquals(1, g.getAdapter().getCount());
        assertEquals("Images (1)", v.getSupportActionBar().getTitle().toString());

        // Deleting the last file empties the folder and shows the empty-vault text.
        select(g, "Delete");
        assertEquals(0, vault("fakeimages").list().length);
        assertEquals(View.VISIBLE, v.findViewById(R.id.txt_vault_empty).getVisibility());
    }

    @Test
    public void sharedFilesAndTheFakePasscodeHideIntoTheDecoyVault() throws Exception {
        File a = write(new File(ext, "Pictures"), "x.jpg");
        File b = write(new File(ext, "Pictures"), "y.jpg");
        // Keys 5, 6, 7, 8 enter the fake passcode, so the shared images must land in fakeimages.
        Intent in = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)))),
                R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8);
        // A multiple share of images is handed to SendImageActivity.
        assertEquals(SendImageActivity.class.getName(), in.getComponent().getClassName());
        follow(in);
        assertArrayEquals(new String[]{"x.jpg", "y.jpg"}, names(vault("fakeimages")));
        assertFalse(a.exists());
        assertEquals("2 image(s) hidden", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainActivityHidesAPickedFileIntoTheFileFolder() throws Exception {
        File f = write(new File(ext, "Download"), "doc.txt");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.btn_hide).performClick();
        Intent chooser = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A Uri from an authority nobody serves gives no path, so the hide fails with a toast.
        shadowOf(m).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://no.such.provider/1")));
        idle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast()); // no path: nothing to copy
        // The same chooser answered with a file Uri is copied into the vault's file folder.
        shadowOf(m).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        assertArrayEquals(new String[]{"doc.txt"}, names(vault("file")));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Unhide moves every file of that folder to the external VaultDroid folder.
        m.findViewById(R.id.btn_unhide).performClick();
        assertTrue(new File(ext, "VaultDroid/doc.txt").isFile());
        assertEquals(0, vault("file").list().length);
    }
}
