/*
 * Robolectric tests of the rules under the file vault. Each media type and each of the real and
 * decoy vaults has its own folder under files/DialerVault. FileUtils.getRealPath turns many Uri
 * forms into paths or null. A share keyed with the real passcode lands in the real vault.
 * Selection taps toggle items, and a failed copy or move leaves the file where it was. File,
 * screen and provider helpers come from the static import of VaultTest, and setUp calls its
 * prepare before each test.
 */
package com.aldevan.vault.hidephoto;

import static com.aldevan.vault.hidephoto.VaultTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.*;

import com.aldevan.vault.hidephoto.utils.FileUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.*;

/** The rules the vault rests on: folders per type and vault, real paths, unhide targets, failures. */
@RunWith(RobolectricTestRunner.class)
public class VaultRulesTest {

    /**
     * The app's context, shared by the intents built here.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared external storage: sources are written here, and unhidden files land under
     * DialerVault in it.
     */
    final File ext = Environment.getExternalStorageDirectory();
    /**
     * TYPES holds the values of the Type extra. REAL and FAKE hold the vault folder names at the
     * same index, for example index 2 pairs Audio with audio and fakeaudio.
     */
    static final String[] TYPES = {"Image", "Video", "Audio", "File"};
    static final String[] REAL = {"images", "video", "audio", "file"};
    static final String[] FAKE = {"fakeimages", "fakevideo", "fakeaudio", "fakefile"};

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @Test
    public void eachTypeHidesIntoListsFromAndUnhidesOutOfItsOwnFolders() throws Exception {
        // The folder under external DialerVault that unhide writes each type into, by the same
        // index.
        String[] out = {"image", "video", "audio", "file"};
        // Covers all eight pairs of vault and type.
        for (boolean fake : new boolean[]{false, true})
            for (int t = 0; t < 4; t++) {
                // A boolean appended to a string gives names such as "Videotrue", so every pair
                // uses its own file name and content.
                String name = TYPES[t] + fake;
                ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.fromFile(write(new File(ext, "src"), name))));
                ActivityController<VaultActivity> vc = open(TYPES[t], fake);
                VaultActivity v = vc.get();
                Intent send; // videos come from the folder dialog, which hands on the same extras
                if (t == 1)
                    send = new Intent(app, SendVideoActivity.class).putExtra("isMultiple", true).putExtra("URIs", uris).putExtra("FakePasscode", fake);
                else {
                    // The other types go through the add button. The picker's request is answered
                    // with the one file, and the vault then starts the send screen, which is taken
                    // as send.
                    v.findViewById(R.id.fab).performClick();
                    shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(uris.get(0)));
                    send = shadowOf(v).getNextStartedActivity();
                }
                // Pausing before the send screen runs and resuming after it lets the grid reload
                // on resume, as when the user comes back from it.
                vc.pause();
                follow(send);
                vc.resume();
                assertEquals(name, 1, grid(v).getAdapter().getCount());
                // The file must land only in the folder of the vault it was sent to, never in the
                // other vault's folder of the same type.
                assertTrue(name, new File(vault((fake ? FAKE : REAL)[t]), name).exists());
                assertFalse(name, new File(vault((fake ? REAL : FAKE)[t]), name).exists());
                // Selects the only file and unhides it; the grid must then be empty.
                select(grid(v), "Unhide");
                assertTrue(name, new File(ext, "DialerVault/" + out[t] + "/" + name).exists());
                assertEquals(0, grid(v).getAdapter().getCount());
            }
    }

    @Test
    public void realPathOfEachKindOfUri() throws Exception {
        // The name holds a space, so the encoded Uris below must decode it back.
        String pic = write(new File(ext, "Pictures"), "p 1.jpg").getPath();
        // The provider answers a numeric id with that row of this array, for example id 2 gives
        // /m/two.pdf.
        Media.paths = new String[]{"/m/zero.jpg", "/m/one.mp4", "/m/two.pdf"};
        // The same provider class is registered under both the media and downloads authorities.
        Robolectric.setupContentProvider(Media.class, "media");
        Robolectric.setupContentProvider(Media.class, "downloads");
        String doc = "content://com.android.externalstorage.documents/";
        String dl = "content://com.android.providers.downloads.documents/document/";
        String media = "content://com.android.providers.media.documents/document/";
        // A file Uri, a document Uri escaped or unescaped, and a tree Uri naming the same document
        // must all give the same path.
        assertEquals(pic, FileUtils.getRealPath(app, Uri.fromFile(new File(pic))));
        assertEquals(pic, FileUtils.getRealPath(app, Uri.parse(doc + "document/primary%3APictures%2Fp%201.jpg")));
        assertEquals(pic, FileUtils.getRealPath(app, Uri.parse(Uri.decode(doc + "document/primary%3APictures%2Fp%201.jpg"))));
        assertEquals(pic, FileUtils.getRealPath(app, Uri.parse(doc + "tree/primary%3APictures/document/primary%3APictures%2Fp%201.jpg")));
        // A volume other than primary maps under /storage followed by the volume id.
        assertEquals("/storage/1A2B-3C4D/DCIM/a.jpg", FileUtils.getRealPath(app, Uri.parse(doc + "document/1A2B-3C4D%3ADCIM%2Fa.jpg")));
        // A raw download id already holds the path, so no query is needed.
        assertEquals("/sdcard/Download/x.pdf", FileUtils.getRealPath(app, Uri.parse(dl + "raw%3A%2Fsdcard%2FDownload%2Fx.pdf")));
        // A plain numeric download id and an msf id are both answered from the provider rows.
        assertEquals("/m/two.pdf", FileUtils.getRealPath(app, Uri.parse(dl + "2")));
        assertEquals("/m/one.mp4", FileUtils.getRealPath(app, Uri.parse(dl + "msf%3A1")));
        // A media document id carries its type before the colon and the row after it.
        assertEquals("/m/zero.jpg", FileUtils.getRealPath(app, Uri.parse(media + "image%3A0")));
        assertEquals("/m/one.mp4", FileUtils.getRealPath(app, Uri.parse(media + "video%3A1")));
        assertEquals("/m/two.pdf", FileUtils.getRealPath(app, Uri.parse("content://media/external/images/media/2")));
        // An authority nobody serves and a web Uri both give null.
        assertNull(FileUtils.getRealPath(app, Uri.parse("content://no.such.provider/x/1")));
        assertNull(FileUtils.getRealPath(app, Uri.parse("https://example.com/a.jpg")));
    }

    @Test
    public void aFailedCopyKeepsTheOriginalAndTheOthersGoOn() throws Exception {
        // a.mp3 and b.mp3 are sent together with a Uri that has no provider; only b may succeed.
        File a = write(new File(ext, "Music"), "a.mp3");
        File b = write(new File(ext, "Music"), "b.mp3");
        assertTrue(new File(vault("audio"), "a.mp3").mkdirs()); // a.mp3 cannot be written there
        // The first Uri fails before the others are tried, so its failure must not stop them.
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.parse("content://no.such.provider/1"), Uri.fromFile(a), Uri.fromFile(b)));
        follow(new Intent(app, SendAudioActivity.class).putExtra("isMultiple", true).putExtra("URIs", uris));
        // The copy of a fails, so the original must stay, while b is moved and its source deleted.
        assertTrue(a.exists());
        assertFalse(b.exists());
        assertTrue(new File(vault("audio"), "b.mp3").isFile());

        write(vault("fakefile"), "c.txt");
        // write makes DialerVault/file/c.txt a directory that holds a file, so the unhide cannot
        // put c.txt there.
        write(new File(ext, "DialerVault/file/c.txt"), "in-the-way"); // the unhide target is taken
        select(grid(open("File", true).get()), "Unhide");
        // The failed unhide must keep the vault's copy, and the toast must report zero moved.
        assertTrue(new File(vault("fakefile"), "c.txt").isFile());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("0 item(s) moved"));
    }

    @Test
    public void aSingleSharedFileWithThePasscodeHidesIntoTheRealVault() throws Exception {
        File pic = write(new File(ext, "Pictures"), "p 1.jpg");
        // Keys 1, 2, 3, 4 enter the real passcode, and the document Uri is resolved to its path
        // before hiding.
        Intent in = share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.android.externalstorage.documents/document/primary%3APictures%2Fp%201.jpg")),
                R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4);
        // A single EXTRA_STREAM must be handed on as not multiple.
        assertFalse(in.getBooleanExtra("isMultiple", true));
        follow(in);
        assertArrayEquals(new String[]{"p 1.jpg"}, names(vault("images")));
        assertFalse(pic.exists());
        assertEquals("1 image(s) hidden", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsWhileSelectingToggleAndAnEmptySelectionEndsIt() throws Exception {
        write(vault("audio"), "a.mp3");
        write(vault("audio"), "b.mp3");
        VaultActivity v = open("Audio", false).get();
        GridView g = grid(v);
        // A long press selects item 0 and the tap on 1 adds it, giving two selected.
        g.getOnItemLongClickListener().onItemLongClick(g, null, 0, 0);
        g.performItemClick(null, 1, 1);
        assertNotNull(find(g.getRootView(), TextView.class, "2 selected"));
        // Tapping both items again empties the selection, which must end selection mode without
        // opening anything, and removes the Unhide action.
        g.performItemClick(null, 0, 0);
        g.performItemClick(null, 1, 1);
        // Runs the work posted by the taps before the checks.
        idle();
        assertNull(shadowOf(v).getNextStartedActivity());
        assertNull(find(g.getRootView(), TextView.class, "Unhide"));
        // Outside selection mode, a tap opens the file with ACTION_VIEW.
        g.performItemClick(null, 1, 1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(v).getNextStartedActivity().getAction());
    }

    @Test
    public void addAsksForStorageFirstAndAFileNoAppOpensIsReported() throws Exception {
        // Without write permission, the add button must only ask for it and open no picker.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write(vault("fakefile"), "x.unknownext");
        VaultActivity v = open("File", true).get();
        v.findViewById(R.id.fab).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(v).getNextStartedActivity().getAction());
        assertNull(shadowOf(v).getNextStartedActivity());

        // Makes Robolectric throw ActivityNotFoundException for intents that no installed app
        // resolves, so the unknown extension reaches the no-app toast.
        shadowOf(app).checkActivities(true);
        grid(v).performItemClick(null, 0, 0);
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
    }
}
